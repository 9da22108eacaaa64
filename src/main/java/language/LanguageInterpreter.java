package language;

import java.util.Collection;

import mimosa.scheduler.EntityException;
import mimosa.scheduler.Influence;
import mimosa.state.State;

/**
 * An interpreter of a scripting language, running the scripts of a state.
 * 
 */
public interface LanguageInterpreter {

	/**
	 * Converts a Java value to the interpreter's own.
	 * 
	 * @param javaObject
	 *            the Java value
	 * @return the value in the interpreter
	 */
	Object convertFromJava(Object javaObject);

	/**
	 * Converts a value of the interpreter to Java.
	 * 
	 * @param object
	 *            the value in the interpreter
	 * @return the Java value
	 */
	Object convertToJava(Object object);

	/**
	 * Sets a parameter of the scripts.
	 * 
	 * @param parameterName
	 *            the name of the parameter
	 * @param parameterValue
	 *            its value, in the interpreter's own terms
	 */
	void setParameter(String parameterName, Object parameterValue) throws EntityException;

	/**
	 * Gets a parameter of the scripts.
	 * 
	 * @param parameterName
	 *            the name of the parameter
	 * @return its value
	 */
	Object getParameter(String parameterName) throws EntityException;

	/**
	 * Sets the duration, seen by the scripts as {@code time}.
	 * 
	 * @param duration
	 *            the duration
	 */
	void setDuration(long duration) throws EntityException;

	/**
	 * Gives the scripts the external influences received; an interpreter whose scripts read
	 * them through the state ignores them.
	 */
	default void setExternalInfluences(Collection<Influence> externalInfluences)
			throws EntityException {
	}

	/**
	 * Gives the scripts the logical influences received, or ignores them.
	 */
	default void setLogicalInfluences(Collection<Influence> logicalInfluences)
			throws EntityException {
	}

	/**
	 * Gives the scripts the internal influence received, or ignores it.
	 */
	default void setInternalInfluence(Influence internalInfluence) throws EntityException {
	}

	/**
	 * Binds the state the scripts run for.
	 * 
	 * @param state
	 *            the state
	 */
	void setState(State state) throws EntityException;

	/**
	 * Runs a program.
	 * 
	 * @param program
	 *            the program
	 * @return its value
	 */
	Object execute(Object program) throws EntityException;

	/**
	 * Runs the definition code of the state.
	 * 
	 * @param initialization
	 *            the definition code
	 */
	void initialize(Object initialization) throws EntityException;
}
