/* Stand-in for the host program's AbstractStateInitializer: sets up a state from a specification. */
package mimosa.init;

import mimosa.scheduler.EntityException;
import mimosa.state.State;

/**
 * An initializer of states.
 */
public abstract class AbstractStateInitializer {

	/** The specification of the initializer */
	protected AbstractStateInitializerSpecification initializerSpecification;

	/**
	 * Gives the initializer its specification, as the host does from the model.
	 * 
	 * @param initializerSpecification
	 *            the specification
	 */
	public void setInitializerSpecification(
			AbstractStateInitializerSpecification initializerSpecification) {
		this.initializerSpecification = initializerSpecification;
	}

	/**
	 * Initializes the given state.
	 * 
	 * @param state
	 *            the state
	 * @throws EntityException
	 *             if the state cannot be initialized
	 */
	public abstract void initialize(State state) throws EntityException;
}
