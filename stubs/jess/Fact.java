/* Stand-in for the Jess rule engine's Fact: an ordered fact of working memory. */
package jess;

/**
 * An ordered fact: a name and its fields.
 */
public class Fact {

	/** The number of the fact */
	int id;

	/** The fact's name, then its fields */
	ValueVector fields;

	Fact(int id, ValueVector fields) {
		this.id = id;
		this.fields = fields;
	}

	public String toString() {
		return "(" + fields + ")";
	}
}
