package language;

import mimosa.io.XMLReadException;
import mimosa.io.XMLReader;
import mimosa.io.XMLRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler to produce a ScriptInitializerSpecification from its XML description.
 * 
 */

public class ScriptInitializerHandler extends XMLRecursiveHandler {
	/* the initializer being read by the handler */
	private ScriptInitializerSpecification initInfo;

	/* current tag for character data reading */
	private String currentTag;

	/* text in the code tag */
	private StringBuffer code;

	/**
	 * Creates an uninitialized XMLHandler.
	 */
	public ScriptInitializerHandler() {
		super();
	}

	/**
	 * Creates an XMLHandler and initializes it. This is a convenience method
	 * made to keep almost the same syntax to create a new handler in all
	 * handlers, a new handler shall do the following:
	 * 
	 * <pre> 
	 * 	public NewObjectHandler() {
	 * 	  super();
	 * 	}
	 * 	
	 * 	public XMLHandler getNewHandler(XMLHandler previous) {
	 * 	  return new NewObjectHandler(getXMLReader(), previous, atts, context);
	 * 	}
	 * 
	 * 	protected void initialize() throws XMLReadException {
	 * 	  super.initialize();
	 * 	  // INITIALISATION SPECIFIC TO THE NEW HANDLER
	 * 	  if ( context != null ) {
	 * 			newObject = (NewObjectClass) context;
	 * 		} else {
	 * 			newObject = new NewObjectClass();
	 * 		}
	 * 	}
	 * </pre>
	 * 
	 * @param xmlReader
	 *      the XMLReader calling the handler
	 * @param previous
	 *      a reference to the previous handler in the stack
	 * @param atts
	 *      the attributes of the calling tag
	 * @param context
	 *      an object referencing the object to initialize
	 * @exception XMLReadException
	 *          in case of an error in the XML structure
	 */
	public ScriptInitializerHandler(XMLReader xmlReader, XMLRecursiveHandler previous,
			Attributes atts, Object context) throws XMLReadException {
		super(xmlReader, previous, atts, context);
	}

	/**
	 * Initializes the handler.
	 * 
	 * @param xmlReader
	 *      the XMLReader calling the handler
	 * @param previous
	 *      a reference to the previous handler in the stack
	 * @param atts
	 *      the attributes of the calling tag
	 * @param context
	 *      an object referencing the object to initialize
	 * @exception XMLReadException
	 *          in case of an error in the XML structure
	 */
	public void initialize(XMLReader xmlReader, XMLRecursiveHandler previous, Attributes atts,
			Object context) throws XMLReadException {
		super.initialize(xmlReader, previous, atts, context);
		if (context != null) {
			// An existing specification passed by the reader is filled in place; otherwise a new
			// one is built and handed back when the element closes.
			initInfo = (ScriptInitializerSpecification) context;
		} else {
			initInfo = new ScriptInitializerSpecification();
		}
	}

	/**
	 * Reacts to the startElement method of SAX by updating the different
	 * attributes describing the script initializer being read.
	 * 
	 * @param namespaceURI
	 *      the namespace URI (if any) of the tag
	 * @param lName
	 *      the local name of the tag
	 * @param qName
	 *      the namespace qualified name of the tag
	 * @param attrs
	 *      the attributes of the calling tag
	 * @exception SAXException
	 *          in case of an error in the XML structure or an error while
	 *          calling the appropriate methods for creation
	 */
	public void startElement(String namespaceURI, String lName, String qName, Attributes attrs)
			throws SAXException {
		// A parser that is not namespace aware reports an empty local name, so the qualified name
		// is used instead.
		String tag = (lName.equals("")) ? qName : lName;
		if (tag.equals("code")) {
			// Each code element starts a fresh buffer, so text from an earlier code element is
			// discarded.
			code = new StringBuffer();
			currentTag = tag;
		}
	}

	/**
	 * Procedure to call when characters are read from the XML file.
	 * 
	 * @param ch
	 *      the array of caracters to add
	 * @param start
	 *      the first character in the array to add
	 * @param length
	 *      the number of character in the array to add
	 * @exception SAXException
	 *          in case of an error in the XML structure
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text is kept only between the start and end of code, so whitespace between other tags is
		// ignored. SAX may deliver one element's text over several calls, hence the append.
		if ((currentTag != null) && currentTag.equals("code")) {
			code.append(ch, start, length);
		}
	}

	/**
	 * Reacts when a tag is finished and the associated handler is being removed
	 * from the stack.
	 * 
	 * @param namespaceURI
	 *      the namespace URI (if any) of the tag
	 * @param lName
	 *      the local name of the tag
	 * @param qName
	 *      the namespace qualified name of the tag
	 * @exception SAXException
	 *          in case of an error in the XML structure
	 */
	public void endElement(String namespaceURI, String lName, String qName) throws SAXException {
		String tag = (lName.equals("")) ? qName : lName;
		if (tag.equals("code")) {
			// Drops one character at each end, the line breaks that toXML places around the CDATA
			// section: "\nx = 1\n" gives "x = 1". The element must hold at least two characters,
			// or substring throws.
			initInfo.setCode(code.substring(1, code.length() - 1));
			currentTag = null;
		} else {
			// Any other closing tag, normally the specification's own, ends this handler and hands
			// back the built object.
			buildObject = initInfo;
			popHandler(tag);
		}
	}
}
