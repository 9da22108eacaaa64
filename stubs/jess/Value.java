/*
 * Stand-in for the Jess rule engine's Value: a typed value. A variable or a function call is
 * resolved in the context given to the accessors.
 */
package jess;

import java.util.Objects;

/**
 * A value of the engine.
 */
public class Value {

	/** The type code, one of RU's */
	private int type;

	/** The content: a String, Long, Double, ValueVector, Fact or Java object */
	Object value;

	/** The line a function call starts on */
	int line;

	Value(int type, Object value) {
		this.type = type;
		this.value = value;
	}

	public Value(Object object) {
		this(RU.EXTERNAL_ADDRESS, object);
	}

	public Value(String string, int type) throws JessException {
		this(type, string);
	}

	public Value(int number, int type) throws JessException {
		this((long) number, type);
	}

	public Value(long number, int type) throws JessException {
		this(type, type == RU.FLOAT ? (Object) (double) number : (Object) number);
	}

	public Value(double number, int type) throws JessException {
		this(type, type == RU.FLOAT ? (Object) number : (Object) (long) number);
	}

	public Value(ValueVector list, int type) throws JessException {
		this(type, list);
	}

	public Value(boolean bool) {
		this(RU.ATOM, bool ? "TRUE" : "FALSE");
	}

	Value(Fact fact) {
		this(RU.FACT, fact);
	}

	public int type() {
		return type;
	}

	/**
	 * Gives the value itself, the value of a variable, or the result of a function call.
	 */
	Value resolve(Context c) throws JessException {
		if (type == RU.VARIABLE)
			return c.getVariable((String) value);
		if (type == RU.FUNCCALL)
			return c.engine.eval(this, c);
		return this;
	}

	private Object content(Context c, int types) throws JessException {
		Value resolved = resolve(c);
		if ((resolved.type & types) == 0)
			throw new JessException("Wrong type: " + resolved, line);
		return resolved.value;
	}

	public String atomValue(Context c) throws JessException {
		return (String) content(c, RU.ATOM | RU.STRING);
	}

	public String stringValue(Context c) throws JessException {
		return (String) content(c, RU.ATOM | RU.STRING);
	}

	public int intValue(Context c) throws JessException {
		return (int) longValue(c);
	}

	public long longValue(Context c) throws JessException {
		return ((Number) content(c, RU.INTEGER | RU.FLOAT)).longValue();
	}

	public double floatValue(Context c) throws JessException {
		return ((Number) content(c, RU.INTEGER | RU.FLOAT)).doubleValue();
	}

	public ValueVector listValue(Context c) throws JessException {
		return (ValueVector) content(c, RU.LIST);
	}

	public Fact factValue(Context c) throws JessException {
		return (Fact) content(c, RU.FACT);
	}

	/**
	 * Gives the Java object held, null for nil.
	 */
	public Object externalAddressValue(Context c) throws JessException {
		Value resolved = resolve(c);
		if (resolved.type == RU.ATOM && resolved.value.equals("nil"))
			return null;
		return resolved.content(c, RU.EXTERNAL_ADDRESS);
	}

	public boolean equals(Object other) {
		return other instanceof Value && ((Value) other).type == type
				&& Objects.equals(((Value) other).value, value);
	}

	public int hashCode() {
		return Objects.hashCode(value);
	}

	public String toString() {
		switch (type) {
		case RU.STRING:
			return '"' + (String) value + '"';
		case RU.VARIABLE:
			return "?" + value;
		case RU.FUNCCALL:
			return "(" + value + ")";
		case RU.FACT:
			return "<Fact-" + ((Fact) value).id + ">";
		case RU.EXTERNAL_ADDRESS:
			return "<External-Address:" + (value == null ? null : value.getClass().getName()) + ">";
		default:
			return String.valueOf(value);
		}
	}
}
