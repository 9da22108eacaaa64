/* Stand-in for the host program's XMLReadException: an error in the structure of a model file. */
package mimosa.io;

import org.xml.sax.SAXException;

/**
 * An error in the structure of an XML model.
 */
@SuppressWarnings("serial")
public class XMLReadException extends SAXException {
}
