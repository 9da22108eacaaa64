package language;

import mimosa.Mimosa;
import mimosa.io.XMLReadException;
import mimosa.io.XMLReader;
import mimosa.io.XMLRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler to produce a ScriptStateSpecification from its XML description.
 * 
 */

public class ScriptStateHandler extends XMLRecursiveHandler {
	/* the script state specification being read by the handler */
	private ScriptStateSpecification stateInfo;

	/* current tag for character data reading */
	private String currentTag;

	/* text in the code tag */
	private StringBuffer code;

	/**
	 * Creates an uninitialized XMLHandler.
	 */
	public ScriptStateHandler() {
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
	 * 
	 * </pre>
	 * 
	 * @param xmlReader
	 *            the XMLReader calling the handler
	 * @param previous
	 *            a reference to the previous handler in the stack
	 * @param atts
	 *            the attributes of the calling tag
	 * @param context
	 *            an object referencing the object to initialize
	 * @exception XMLReadException
	 *                in case of an error in the XML structure
	 */
	public ScriptStateHandler(XMLReader xmlReader, XMLRecursiveHandler previous, Attributes atts,
			Object context) throws XMLReadException {
		super(xmlReader, previous, atts, context);
	}

	/**
	 * Initializes the handler.
	 * 
	 * @param xmlReader
	 *            the XMLReader calling the handler
	 * @param previous
	 *            a reference to the previous handler in the stack
	 * @param atts
	 *            the attributes of the calling tag
	 * @param context
	 *            an object referencing the object to initialize
	 * @exception XMLReadException
	 *                in case of an error in the XML structure
	 */
	public void initialize(XMLReader xmlReader, XMLRecursiveHandler previous, Attributes atts,
			Object context) throws XMLReadException {
		super.initialize(xmlReader, previous, atts, context);
		if (context != null) {
			// An existing specification passed by the reader is filled in place; otherwise a new
			// one is created and returned when the element closes.
			stateInfo = (ScriptStateSpecification) context;
		} else {
			stateInfo = new ScriptStateSpecification();
		}
	}

	/**
	 * Reacts to the startElement method of SAX by updating the different
	 * attributes describing the script state specification being read.
	 * 
	 * @param namespaceURI
	 *            the namespace URI (if any) of the tag
	 * @param lName
	 *            the local name of the tag
	 * @param qName
	 *            the namespace qualified name of the tag
	 * @param attrs
	 *            the attributes of the calling tag
	 * @exception SAXException
	 *                in case of an error in the XML structure or an error while
	 *                calling the appropriate methods for creation
	 */
	public void startElement(String namespaceURI, String lName, String qName, Attributes attrs)
			throws SAXException {
		// Parsers that are not namespace aware give an empty local name; fall back to the
		// qualified name.
		String tag = (lName.equals("")) ? qName : lName;
		if (tag.equals("interpreterClass")) {
			try {
				// The class named in the class attribute is loaded and initialized with Mimosa's
				// class loader, so that it registers its predefined code. If it cannot be found,
				// the trace is printed and the interpreter stays as it was.
				Class<?> interpreterClass = Class.forName(attrs.getValue("class"), true,
						Mimosa.getClassLoader());
				// toXML writes this element before code, so setCode already knows the interpreter
				// when the code arrives.
				stateInfo.setInterpreterClass(interpreterClass);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else if (tag.equals("code")) {
			// Each code element starts a new buffer.
			code = new StringBuffer();
			currentTag = tag;
		}
	}

	/**
	 * Procedure to call when characters are read from the XML file.
	 * 
	 * @param ch
	 *            the array of caracters to add
	 * @param start
	 *            the first character in the array to add
	 * @param length
	 *            the number of character in the array to add
	 * @exception SAXException
	 *                in case of an error in the XML structure
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Only text inside code is kept; SAX may split it over several calls, hence the append.
		if ((currentTag != null) && currentTag.equals("code")) {
			code.append(ch, start, length);
		}
	}

	/**
	 * Reacts when a tag is finished and the associated handler is being removed
	 * from the stack.
	 * 
	 * @param namespaceURI
	 *            the namespace URI (if any) of the tag
	 * @param lName
	 *            the local name of the tag
	 * @param qName
	 *            the namespace qualified name of the tag
	 * @exception SAXException
	 *                in case of an error in the XML structure
	 */
	public void endElement(String namespaceURI, String lName, String qName) throws SAXException {
		String tag = (lName.equals("")) ? qName : lName;
		if (tag.equals("code")) {
			// Removes one character at each end, the line breaks toXML places around the CDATA
			// section: "\nx = 1\n" becomes "x = 1". Fewer than two characters make substring
			// throw. When the interpreter predefines code, setCode ignores the value.
			stateInfo.setCode(code.substring(1, code.length() - 1));
			currentTag = null;
		} else if (!tag.equals("interpreterClass")) {
			buildObject = stateInfo;
			popHandler(tag);
		}
	}
}
