/* Stand-in for the Jess rule engine's ValueVector: a list of values. */
package jess;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of values.
 */
public class ValueVector {

	/** The values */
	private List<Value> values = new ArrayList<Value>();

	public ValueVector add(Value value) {
		values.add(value);
		return this;
	}

	public Value get(int index) {
		return values.get(index);
	}

	public int size() {
		return values.size();
	}

	public boolean equals(Object other) {
		return other instanceof ValueVector && values.equals(((ValueVector) other).values);
	}

	public int hashCode() {
		return values.hashCode();
	}

	public String toString() {
		StringBuilder res = new StringBuilder();
		for (Value value : values)
			res.append(res.length() == 0 ? "" : " ").append(value);
		return res.toString();
	}
}
