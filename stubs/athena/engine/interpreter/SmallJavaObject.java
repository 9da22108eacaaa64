/* Stand-in for the Athena Smalltalk engine's SmallJavaObject: a Java object seen from Smalltalk. */
package athena.engine.interpreter;

/**
 * A Java object seen from Smalltalk: a float of the Float class, or any other object.
 */
public class SmallJavaObject extends SmallObject {

	/** The Java object */
	public Object value;

	public SmallJavaObject(SmallObject objClass, Object value) {
		super(objClass, 0);
		this.value = value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
