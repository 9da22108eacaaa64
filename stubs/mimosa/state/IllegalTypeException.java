/* Stand-in for the host program's IllegalTypeException: an operation given a value of the wrong type. */
package mimosa.state;

import mimosa.scheduler.Entity;
import mimosa.scheduler.EntityException;

/**
 * An exception raised when an operation is given a value of the wrong type.
 */
@SuppressWarnings("serial")
public class IllegalTypeException extends EntityException {

	/**
	 * Creates a new IllegalTypeException.
	 * 
	 * @param entity
	 *            the entity
	 * @param operation
	 *            the operation
	 * @param expected
	 *            the expected type
	 * @param value
	 *            the value given
	 */
	public IllegalTypeException(Entity entity, String operation, Class<?> expected, Object value) {
		super(entity, operation + ": " + expected.getSimpleName() + " expected, got "
				+ (value == null ? "null" : value.getClass().getSimpleName() + " " + value));
	}
}
