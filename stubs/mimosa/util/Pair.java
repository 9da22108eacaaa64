/* Stand-in for the host program's Pair: two values. */
package mimosa.util;

/**
 * Two values.
 */
public class Pair<T1, T2> {

	/** The first value */
	public T1 obj1;

	/** The second value */
	public T2 obj2;

	public Pair(T1 obj1, T2 obj2) {
		this.obj1 = obj1;
		this.obj2 = obj2;
	}

	public String toString() {
		return "(" + obj1 + ", " + obj2 + ")";
	}
}
