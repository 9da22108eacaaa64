/*
 * Stand-in for the host program's XMLReader: reads a model file with SAX and hands its events to
 * a stack of handlers.
 */
package mimosa.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads XML: the handler set for an element is pushed when the element opens and gets the
 * following events until it pops itself.
 */
public class XMLReader extends DefaultHandler {

	/** The handlers by element name */
	private Map<String, XMLRecursiveHandler> handlers = new HashMap<String, XMLRecursiveHandler>();

	/** The objects the handlers initialize, by element name */
	private Map<String, Object> contexts = new HashMap<String, Object>();

	/** The active handlers */
	private Deque<XMLRecursiveHandler> stack = new ArrayDeque<XMLRecursiveHandler>();

	/** The objects built by the handlers */
	private List<Object> built = new ArrayList<Object>();

	/**
	 * Sets the handler of an element.
	 * 
	 * @param element
	 *            the name of the element
	 * @param handler
	 *            the handler
	 * @param context
	 *            the object the handler fills, or null for a new one
	 */
	public void setHandler(String element, XMLRecursiveHandler handler, Object context) {
		handlers.put(element, handler);
		contexts.put(element, context);
	}

	/**
	 * Reads XML.
	 * 
	 * @param in
	 *            the XML
	 * @return the objects built by the handlers, in their order
	 * @throws IOException
	 *             if the stream fails
	 * @throws SAXException
	 *             if the XML is wrong
	 */
	public List<Object> read(InputStream in) throws IOException, SAXException {
		built.clear();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, this);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
		return new ArrayList<Object>(built);
	}

	void pop(Object buildObject) {
		stack.pop();
		built.add(buildObject);
	}

	public void startElement(String uri, String lName, String qName, Attributes atts)
			throws SAXException {
		String name = lName.equals("") ? qName : lName;
		XMLRecursiveHandler handler = handlers.get(name);
		if (handler != null) {
			handler.initialize(this, stack.peek(), atts, contexts.get(name));
			stack.push(handler);
		} else if (!stack.isEmpty())
			stack.peek().startElement(uri, lName, qName, atts);
	}

	public void endElement(String uri, String lName, String qName) throws SAXException {
		if (!stack.isEmpty())
			stack.peek().endElement(uri, lName, qName);
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		if (!stack.isEmpty())
			stack.peek().characters(ch, start, length);
	}
}
