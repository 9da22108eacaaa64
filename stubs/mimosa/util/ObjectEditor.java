/* Stand-in for the host program's ObjectEditor: a panel editing an object held in a storage. */
package mimosa.util;

import javax.swing.JPanel;

/**
 * A panel editing an object.
 */
@SuppressWarnings("serial")
public abstract class ObjectEditor extends JPanel {

	/**
	 * Sets the edited object.
	 * 
	 * @param object
	 *            the storage holding the object
	 */
	public abstract void setModel(Storage object);

	/**
	 * Stores the edits in the object.
	 * 
	 * @return {@code true} if they were valid
	 */
	public abstract boolean validateAndStore();

	/**
	 * @param editable
	 *            whether the object may be edited
	 */
	public abstract void setEditable(boolean editable);

	/**
	 * Shows a change of the object.
	 * 
	 * @param evt
	 *            the change
	 */
	public abstract void objectChanged(ObjectChangeEvent evt);
}
