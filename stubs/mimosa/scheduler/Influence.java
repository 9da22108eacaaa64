/* Stand-in for the host program's Influence: a named message with arguments. */
package mimosa.scheduler;

import java.util.Arrays;

/**
 * An influence: a name and its arguments.
 */
public class Influence {

	/** The name of the influence */
	private String name;

	/** The arguments of the influence */
	private Object[] arguments;

	/**
	 * Creates an influence.
	 * 
	 * @param name
	 *            the name
	 * @param arguments
	 *            the arguments, none when null
	 */
	public Influence(String name, Object[] arguments) {
		this.name = name;
		this.arguments = arguments == null ? new Object[0] : arguments;
	}

	/**
	 * @return the name of the influence
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the arguments of the influence
	 */
	public Object[] getArguments() {
		return arguments;
	}

	/**
	 * Is this influence of the given name.
	 * 
	 * @param name
	 *            the name
	 * @return {@code true} if the influence has that name
	 */
	public boolean is(String name) {
		return this.name.equals(name);
	}

	public String toString() {
		return name + Arrays.deepToString(arguments);
	}
}
