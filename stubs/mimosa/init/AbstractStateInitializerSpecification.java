/* Stand-in for the host program's AbstractStateInitializerSpecification: tied to a state's specification. */
package mimosa.init;

import mimosa.state.StateSpecification;
import mimosa.util.ObjectChangeSupport;

/**
 * The specification of an initializer, tied to the specification of the state it initializes.
 */
public abstract class AbstractStateInitializerSpecification {

	/** The specification of the initialized state */
	protected StateSpecification stateSpecification;

	/** Fires the changes to the listeners */
	protected ObjectChangeSupport ocs = new ObjectChangeSupport();

	/**
	 * Ties the initializer to a state specification, as the host does from the model.
	 * 
	 * @param stateSpecification
	 *            the state specification
	 */
	public void setStateSpecification(StateSpecification stateSpecification) {
		this.stateSpecification = stateSpecification;
	}

	/**
	 * @return the specification of the initialized state
	 */
	public StateSpecification getStateSpecification() {
		return stateSpecification;
	}
}
