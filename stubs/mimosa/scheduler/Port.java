/* Stand-in for the host program's Port: a named, indexed port of an entity. */
package mimosa.scheduler;

/**
 * A port of an entity.
 */
public class Port {

	/** The name of the port */
	private String name;

	/** The index of the port among the ports of that name */
	private int index;

	/**
	 * Creates a port.
	 * 
	 * @param name
	 *            its name
	 * @param index
	 *            its index
	 */
	public Port(String name, int index) {
		this.name = name;
		this.index = index;
	}

	public String toString() {
		return name + "[" + index + "]";
	}
}
