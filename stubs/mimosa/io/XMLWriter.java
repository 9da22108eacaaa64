/* Stand-in for the host program's XMLWriter: writes a model as XML. */
package mimosa.io;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes XML to a stream.
 */
public class XMLWriter {

	/** The stream written to */
	private Writer writer;

	public XMLWriter(Writer writer) {
		this.writer = writer;
	}

	/**
	 * Writes a string and a line break.
	 * 
	 * @param string
	 *            the string
	 * @throws IOException
	 *             if the stream fails
	 */
	public void writeStringLn(String string) throws IOException {
		writer.write(string);
		writer.write('\n');
	}
}
