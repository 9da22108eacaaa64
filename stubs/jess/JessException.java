/* Stand-in for the Jess rule engine's JessException: an error, with the program and its line. */
package jess;

/**
 * An error of the engine.
 */
@SuppressWarnings("serial")
public class JessException extends Exception {

	/** The program that failed */
	String programText;

	/** The line that failed, counted from 1, or 0 when unknown */
	int lineNumber;

	/**
	 * Creates an exception.
	 * 
	 * @param message
	 *            the message
	 * @param lineNumber
	 *            the failing line, or 0
	 */
	public JessException(String message, int lineNumber) {
		super(message);
		this.lineNumber = lineNumber;
	}

	/**
	 * @return the program that failed
	 */
	public String getProgramText() {
		return programText;
	}

	/**
	 * @return the line that failed, counted from 1
	 */
	public int getLineNumber() {
		return lineNumber;
	}
}
