/* Stand-in for the host program's Storage: holds the object an editor edits. */
package mimosa.util;

/**
 * Holds an object.
 */
public interface Storage {

	/**
	 * @return the object held
	 */
	Object retrieve();
}
