/* Stand-in for a host entity: it prints each operation its state asks of it. */
package mimosa.scheduler;

import java.util.Arrays;

import mimosa.state.State;

/**
 * An entity that prints every operation its state asks of it.
 */
public class TracingEntity extends Entity {

	/**
	 * Creates the entity and binds it to its state.
	 * 
	 * @param behaviour
	 *            the state simulating the entity
	 */
	public TracingEntity(State behaviour) {
		super(behaviour);
	}

	public void perform(String operation, Object... arguments) {
		String args = Arrays.deepToString(arguments);
		System.out.println(operation + " " + args.substring(1, args.length() - 1));
	}
}
