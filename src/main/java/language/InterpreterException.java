package language;

import mimosa.scheduler.Entity;
import mimosa.scheduler.EntityException;

/**
 * An exception thrown when an unknown interpreter is requested.
 * 
 */
@SuppressWarnings("serial")
public class InterpreterException extends EntityException {

	/** The unknown interpreter */
	private Class<?> interpreterClass;

	/**
	 * Creates a new InterpreterException.
	 * 
	 * @param entity
	 *            The entity that throws the exception.
	 * @param interpreterClass
	 *            The unknown interpreter.
	 */
	public InterpreterException(Entity entity, Class<?> interpreterClass) {
		// EntityException keeps the entity. This class adds only the interpreter class that caused
		// the failure.
		super(entity);
		this.interpreterClass = interpreterClass;
	}

	/**
	 * @return The interpreter that caused the exception.
	 */
	public Class<?> getInterpreterClass() {
		return interpreterClass;
	}

}
