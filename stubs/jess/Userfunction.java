/* Stand-in for the Jess rule engine's Userfunction: a function added to the engine in Java. */
package jess;

/**
 * A function added to the engine.
 */
public interface Userfunction {

	/**
	 * @return the name the function is called by
	 */
	String getName();

	/**
	 * Calls the function.
	 * 
	 * @param vv
	 *            the call: its name, then its arguments
	 * @param context
	 *            the context resolving the arguments
	 * @return the value of the call, null for nil
	 * @throws JessException
	 *             if the call fails
	 */
	Value call(ValueVector vv, Context context) throws JessException;
}
