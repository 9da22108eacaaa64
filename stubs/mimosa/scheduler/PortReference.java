/* Stand-in for the host program's PortReference: the path to a port. */
package mimosa.scheduler;

import java.util.Arrays;

/**
 * A reference to a port, given by its path.
 */
public class PortReference {

	/** The path to the port */
	private Object[] path;

	/**
	 * Creates a port reference.
	 * 
	 * @param path
	 *            the path to the port
	 */
	public PortReference(Object[] path) {
		this.path = path;
	}

	public String toString() {
		return "ref" + Arrays.deepToString(path);
	}
}
