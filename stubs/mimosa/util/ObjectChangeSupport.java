/* Stand-in for the host program's change support: tells listening editors of a change. */
package mimosa.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered editors of the changes of an object.
 */
public class ObjectChangeSupport {

	/** The listening editors */
	private List<ObjectEditor> listeners = new ArrayList<ObjectEditor>();

	public void addListener(ObjectEditor listener) {
		listeners.add(listener);
	}

	public void removeListener(ObjectEditor listener) {
		listeners.remove(listener);
	}

	/**
	 * Tells every listener of a change.
	 * 
	 * @param source
	 *            the changed object
	 * @param what
	 *            what changed
	 * @param oldValue
	 *            the old value
	 * @param newValue
	 *            the new value
	 */
	public void fireChangedObject(Object source, String what, Object oldValue, Object newValue) {
		ObjectChangeEvent event = new ObjectChangeEvent(source, what);
		for (ObjectEditor listener : new ArrayList<ObjectEditor>(listeners))
			listener.objectChanged(event);
	}
}
