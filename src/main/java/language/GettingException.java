package language;

import mimosa.scheduler.Entity;
import mimosa.scheduler.EntityException;

/**
 * An exception thrown when value cannot be got
 *
 */
@SuppressWarnings("serial")
public class GettingException extends EntityException {
	
	/** The name of the variable that was not retrieved */
	private String variableName;
	
	/**
	 * Creates a new GettingException.
	 * @param entity The entity that throws the exception.
	 * @param name The name of the variable that was not retrieved
	 */
	public GettingException(Entity entity, String name) {
		// EntityException keeps the entity. This class adds only the name, which
		// JavaInterpreter.getParameter passes when the bsh lookup fails.
		super(entity);
		variableName = name;
	}
	
	/**
	 * @return The name of the variable that was not retrieved.
	 */
	public String getVariableName() {
		return variableName;
	}
	
}
