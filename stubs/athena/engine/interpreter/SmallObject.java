/* Stand-in for the Athena Smalltalk engine's SmallObject: an object, its class and its slots. */
package athena.engine.interpreter;

/**
 * A Smalltalk object: its class and its slots.
 */
public class SmallObject {

	/** The class of the object */
	public SmallObject objClass;

	/** The slots of the object */
	public SmallObject[] data;

	public SmallObject(SmallObject objClass, int size) {
		this.objClass = objClass;
		data = new SmallObject[size];
	}
}
