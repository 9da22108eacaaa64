/* Stand-in for the host program's DefaultStorage: holds one object. */
package mimosa.util;

/**
 * Holds one object.
 */
public class DefaultStorage implements Storage {

	/** The object held */
	private Object object;

	public DefaultStorage(Object object) {
		this.object = object;
	}

	public Object retrieve() {
		return object;
	}
}
