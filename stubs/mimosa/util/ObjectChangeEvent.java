/* Stand-in for the host program's ObjectChangeEvent: what changed in an object. */
package mimosa.util;

import java.util.EventObject;

/**
 * The change of an object.
 */
@SuppressWarnings("serial")
public class ObjectChangeEvent extends EventObject {

	/** What changed */
	private String what;

	public ObjectChangeEvent(Object source, String what) {
		super(source);
		this.what = what;
	}

	/**
	 * @return what changed
	 */
	public String getWhat() {
		return what;
	}
}
