/* Stand-in for the host program's StateSpecification: what a state is made from, with its editors listening. */
package mimosa.state;

import mimosa.util.ObjectEditor;

/**
 * The specification of a state.
 */
public interface StateSpecification {

	/**
	 * Registers an editor to be told of changes.
	 * 
	 * @param listener
	 *            the editor
	 */
	void addSpecificationListener(ObjectEditor listener);

	/**
	 * Unregisters an editor.
	 * 
	 * @param listener
	 *            the editor
	 */
	void removeSpecificationListener(ObjectEditor listener);
}
