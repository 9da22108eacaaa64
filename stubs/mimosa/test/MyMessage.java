/* Stand-in for the host program's MyMessage: a message holding a string. */
package mimosa.test;

/**
 * A message holding a string.
 */
public class MyMessage {

	/** The content of the message */
	private String string;

	/**
	 * Creates a message.
	 * 
	 * @param string
	 *            the content of the message
	 */
	public MyMessage(String string) {
		this.string = string;
	}

	/**
	 * @return the content of the message
	 */
	public String getString() {
		return string;
	}
}
