/* Stand-in for the host program's AbstractStateSpecification: a specification telling its editors of changes. */
package mimosa.state;

import mimosa.util.ObjectChangeSupport;
import mimosa.util.ObjectEditor;

/**
 * A state specification that tells its listeners of its changes.
 */
public abstract class AbstractStateSpecification implements StateSpecification {

	/** Fires the changes to the listeners */
	protected ObjectChangeSupport ocs = new ObjectChangeSupport();

	public void addSpecificationListener(ObjectEditor listener) {
		ocs.addListener(listener);
	}

	public void removeSpecificationListener(ObjectEditor listener) {
		ocs.removeListener(listener);
	}
}
