/* Stand-in for the Jess rule engine's RU: the type codes of values. */
package jess;

/**
 * The type codes of values.
 */
public class RU {
	public static final int ATOM = 1;
	public static final int STRING = 2;
	public static final int INTEGER = 4;
	public static final int FLOAT = 32;
	public static final int VARIABLE = 8;
	public static final int FACT = 16;
	public static final int FUNCCALL = 64;
	public static final int LIST = 512;
	public static final int EXTERNAL_ADDRESS = 2048;
}
