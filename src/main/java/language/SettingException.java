package language;

import mimosa.scheduler.Entity;
import mimosa.scheduler.EntityException;

/**
 * An exception thrown when a value cannot be set
 *
 */
@SuppressWarnings("serial")
public class SettingException extends EntityException {

	/**
	 * Creates a new SettingException.
	 * @param entity The entity that throws the exception.
	 * @param name The name of the variable that was not set.
	 * @param value The value that was not set.
	 */
	public SettingException(Entity entity, String name, Object value) {
		super(entity, "Cannot set " + name + " to " + value);
	}
}
