/* Stand-in for the host program's InternalInfluence: an influence an entity sends itself after a delay. */
package mimosa.scheduler;

/**
 * An influence an entity sends to itself after a delay.
 */
public class InternalInfluence extends Influence {

	/** The delay before the influence is received */
	private long delay;

	private InternalInfluence(long delay, String name, Object[] arguments) {
		super(name, arguments);
		this.delay = delay;
	}

	/**
	 * Creates an internal influence.
	 * 
	 * @param entity
	 *            the entity that sends it
	 * @param delay
	 *            the delay before it is received
	 * @param name
	 *            its name
	 * @param arguments
	 *            its arguments
	 * @return the influence
	 */
	public static InternalInfluence create(Entity entity, long delay, String name,
			Object[] arguments) {
		return new InternalInfluence(delay, name, arguments);
	}

	public String toString() {
		return delay + ":" + super.toString();
	}
}
