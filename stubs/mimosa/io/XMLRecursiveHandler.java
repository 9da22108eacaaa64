/* Stand-in for the host program's XMLRecursiveHandler: reads one element of a model file. */
package mimosa.io;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A handler that the XMLReader pushes for an element: it gets the events that follow, until it
 * pops itself and hands back the object it built.
 */
public class XMLRecursiveHandler extends DefaultHandler {

	/** The reader calling the handler */
	protected XMLReader xmlReader;

	/** The object built by the handler */
	protected Object buildObject;

	/**
	 * Creates an uninitialized handler.
	 */
	public XMLRecursiveHandler() {
	}

	/**
	 * Creates a handler and initializes it.
	 * 
	 * @param xmlReader
	 *            the XMLReader calling the handler
	 * @param previous
	 *            the previous handler in the stack
	 * @param atts
	 *            the attributes of the calling tag
	 * @param context
	 *            the object to initialize
	 * @exception XMLReadException
	 *                in case of an error in the XML structure
	 */
	public XMLRecursiveHandler(XMLReader xmlReader, XMLRecursiveHandler previous, Attributes atts,
			Object context) throws XMLReadException {
		initialize(xmlReader, previous, atts, context);
	}

	/**
	 * Initializes the handler.
	 * 
	 * @param xmlReader
	 *            the XMLReader calling the handler
	 * @param previous
	 *            the previous handler in the stack
	 * @param atts
	 *            the attributes of the calling tag
	 * @param context
	 *            the object to initialize
	 * @exception XMLReadException
	 *                in case of an error in the XML structure
	 */
	public void initialize(XMLReader xmlReader, XMLRecursiveHandler previous, Attributes atts,
			Object context) throws XMLReadException {
		this.xmlReader = xmlReader;
		buildObject = null;
	}

	/**
	 * Removes the handler from the stack and hands back its object.
	 * 
	 * @param tag
	 *            the closing tag
	 */
	protected void popHandler(String tag) {
		xmlReader.pop(buildObject);
	}
}
