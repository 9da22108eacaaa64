/* Stand-in for the host program's DebugInstaller: a plug-in adds its items to the debug menu. */
package mimosa;

import javax.swing.JMenu;

/**
 * Adds items to the host's debug menu.
 */
public interface DebugInstaller {

	/**
	 * Adds the items to the debug menu.
	 * 
	 * @param menu
	 *            the debug menu
	 */
	void addDebugitems(JMenu menu);
}
