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
	 * @param unknowContent
	 *            The unknown interpreter.
	 */
	public InterpreterException(Entity entity, Class<?> unknowContent) {
		// EntityException keeps the entity. This class adds only the interpreter class that caused
		// the failure.
		super(entity);
		this.interpreterClass = unknowContent;
	}

	/**
	 * @return The interpreter that caused the exception.
	 */
	public Class<?> getInterpreterClass() {
		return interpreterClass;
	}

}
