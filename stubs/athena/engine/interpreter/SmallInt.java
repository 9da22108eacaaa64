/* Stand-in for the Athena Smalltalk engine's SmallInt: an integer. */
package athena.engine.interpreter;

/**
 * A Smalltalk integer.
 */
public class SmallInt extends SmallObject {

	/** The value */
	public int value;

	public SmallInt(SmallObject objClass, int value) {
		super(objClass, 0);
		this.value = value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
