/* Stand-in for the host program's State: the behaviour of an entity, with its parameters. */
package mimosa.state;

import java.util.Collection;

import mimosa.scheduler.EntityException;

/**
 * The behaviour of an entity.
 */
public interface State {

	/**
	 * @return the names of the parameters of the state
	 */
	Collection<String> getParameters();

	/**
	 * @param name
	 *            the name of a parameter
	 * @return its value
	 * @throws EntityException
	 *             if the parameter cannot be read
	 */
	Object getParameter(String name) throws EntityException;
}
