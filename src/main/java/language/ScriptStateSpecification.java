package language;

import java.io.IOException;
import java.io.Writer;

import mimosa.io.XMLWriter;
import mimosa.state.AbstractStateSpecification;

/**
 * This class is a simple container for a scripted state
 * 
 */
public class ScriptStateSpecification extends AbstractStateSpecification {
	/*--------------------------------------------------------------
	 |  Attributes
	 */

	/** Script construction code */
	private String definitionCode = null;

	/** Interpreter for the code */
	private Class<?> interpreterClass = null;

	/*--------------------------------------------------------------
	 |  Methods
	 */

	/**
	 * Sets the construction code
	 * 
	 * @param code
	 *            the construction code
	 */
	public void setCode(String code) {
		// The stored code stays unchanged while the interpreter predefines the definition code,
		// and listeners are notified only when a value is stored.
		if (!InterpreterFactory.isPredefined(interpreterClass, InterpreterFactory.DEFINITION)) {
			String oldCode = definitionCode;
			definitionCode = code;
			ocs.fireChangedObject(this, "code", oldCode, definitionCode);
		}
	}

	/**
	 * Gets the construction code if any
	 * 
	 * @return the construction code
	 */
	public String getCode() {
		// Predefined definition code replaces the stored text on reads; toXML still writes the
		// stored value.
		if (InterpreterFactory.isPredefined(interpreterClass, InterpreterFactory.DEFINITION))
			return InterpreterFactory.getPredefinedCode(
					interpreterClass,
					InterpreterFactory.DEFINITION);
		else
			return definitionCode;
	}

	/**
	 * Changes to the given interpreter
	 * 
	 * @param interpreterClass
	 *            the interpreter
	 */
	public void setInterpreterClass(Class<?> interpreterClass) {
		// Listeners such as the editor get an "interpreter" event only when the class actually
		// changes; Class objects compare by identity.
		Class<?> oldInterpreter = this.interpreterClass;
		this.interpreterClass = interpreterClass;
		if (oldInterpreter != interpreterClass)
			ocs.fireChangedObject(this, "interpreter", oldInterpreter, interpreterClass);
	}

	/**
	 * Gets the interpreter for the different scripts
	 * 
	 * @return the interpreter
	 */
	public Class<?> getInterpreterClass() {
		return interpreterClass;
	}

	/***************************************************************************
	 * Write the documentation
	 * 
	 * @param writer
	 *            the stream to which the doc should be written
	 */
	public void writeDocumentation(Writer writer) throws IOException {
		// Needs an interpreter class; a null one throws here, in printContent and in toXML.
		writer.write("<p><b>Interpreter</b>: " + interpreterClass.getSimpleName() + "</p>\n");
		writer.write("<h5>State construction code</h5>\n");
		writer.write("<blockquote><pre>\n");
		// Null code is written as an empty block, as in toXML.
		writer.write((definitionCode == null ? "" : definitionCode).replaceAll("<", "&lt;")
				.replaceAll(">", "&gt;"));
		writer.write("</pre></blockquote>\n");
	}

	/***************************************************************************
	 * Dump the content of the ScriptStateSpecification
	 */
	public void printContent() {
		System.out.println("        interpreter: " + interpreterClass.getSimpleName());
		System.out.println("        code for definition:");
		System.out.println(definitionCode);
	}

	/***************************************************************************
	 * Generate a XML description of the ScriptStateSpecification
	 * 
	 * @param stream
	 *            the stream to which the XML should be generated
	 * @param objectRef
	 *            a unique key to identify the model
	 * @exception IOException
	 *                if an unexpected error with the stream occurs
	 */
	public void toXML(XMLWriter stream, String objectRef) throws IOException {
		stream.writeStringLn("<ScriptStateSpecification idref=\"" + objectRef + "\">");
		// Written before code, so the reader sets the interpreter before setCode checks for
		// predefined code.
		stream.writeStringLn("<interpreterClass class=\""
				+ interpreterClass.getName()
				+ "\"/>");
		stream.writeStringLn("<code>");
		// Null code is saved as an empty CDATA section.
		stream.writeStringLn("<![CDATA[" + (definitionCode == null ? "" : definitionCode) + "]]>");
		stream.writeStringLn("</code>");
		stream.writeStringLn("</ScriptStateSpecification>");
	}
}
