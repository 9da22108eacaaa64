/* Stand-in for the Athena Smalltalk engine's SmallByteArray: a string or a symbol. */
package athena.engine.interpreter;

/**
 * A Smalltalk string or symbol.
 */
public class SmallByteArray extends SmallObject {

	/** The text */
	private String text;

	public SmallByteArray(SmallObject objClass, String text) {
		super(objClass, 0);
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
