/* Stand-in for the host program's EntityException: an error raised for an entity. */
package mimosa.scheduler;

/**
 * An exception raised for an entity.
 */
@SuppressWarnings("serial")
public class EntityException extends Exception {

	/** The entity that raised the exception */
	private Entity entity;

	/**
	 * Creates a new EntityException.
	 * 
	 * @param entity
	 *            the entity that raises the exception
	 */
	public EntityException(Entity entity) {
		this(entity, null);
	}

	/**
	 * Creates a new EntityException with a message.
	 * 
	 * @param entity
	 *            the entity that raises the exception
	 * @param message
	 *            the message
	 */
	protected EntityException(Entity entity, String message) {
		super(message);
		this.entity = entity;
	}

	/**
	 * @return the entity that raised the exception
	 */
	public Entity getEntity() {
		return entity;
	}

	/**
	 * @return the message, or the name of the exception when there is none
	 */
	public String getMessage() {
		String message = super.getMessage();
		return message != null ? message : getClass().getSimpleName();
	}
}
