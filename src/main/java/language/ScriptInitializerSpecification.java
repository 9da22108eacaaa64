package language;

import java.io.IOException;
import java.io.Writer;

import mimosa.init.AbstractStateInitializerSpecification;
import mimosa.io.XMLWriter;

/**
 * This class is a simple container for a scripted initialization procedure
 * 
 */
public class ScriptInitializerSpecification extends AbstractStateInitializerSpecification {

    /*--------------------------------------------------------------
    |  Attributes
    */

    /** Script initialisation code */
    private String initCode = null;

    /*--------------------------------------------------------------
    |  Methods
    */

    /**
     * Sets the initialization code, unless the interpreter predefines it
     * 
     * @param code
     *            the initialization code
     */
    public void setCode(String code) {
        // Ignored while the interpreter predefines the initialization code, so edits to a
        // predefined script are dropped without notice.
        if (!InterpreterFactory.isPredefined(getInterpreterClass(), InterpreterFactory.INITIALIZE)) {
            String oldCode = initCode;
            initCode = code;
            ocs.fireChangedObject(this, "code", oldCode, initCode);
        }
    }

    /**
     * Returns the interpreter's predefined code when there is one, not the stored text.
     */
    public String getCode() {
        if (InterpreterFactory.isPredefined(getInterpreterClass(), InterpreterFactory.INITIALIZE))
            return InterpreterFactory.getPredefinedCode(
                getInterpreterClass(),
                InterpreterFactory.INITIALIZE);
        else
            return initCode;
    }

    public Class<?> getInterpreterClass() {
        // The interpreter is chosen on the state specification, so stateSpecification must be a
        // ScriptStateSpecification.
        return ((ScriptStateSpecification) stateSpecification).getInterpreterClass();
    }

    /**
     * Generate a XML description of the ScriptInitializerSpecification
     * 
     * @param stream
     *            the stream to which the XML should be generated
     * @param objectRef
     *            a unique key to identify the model
     * @exception IOException
     *                if an unexpected error with the stream occurs
     */
    public void toXML(XMLWriter stream, String objectRef) throws IOException {
        stream.writeStringLn("<ScriptInitializerSpecification idref=\"" + objectRef + "\">");
        stream.writeStringLn("<code>");
        // Writes the stored text, not getCode(), so predefined code is never saved. Null code is
        // written as an empty section.
        stream.writeStringLn("<![CDATA[" + (initCode == null ? "" : initCode) + "]]>");
        stream.writeStringLn("</code>");
        stream.writeStringLn("</ScriptInitializerSpecification>");
    }

    /**
     * Write the documentation
     * 
     * @param writer
     *            the stream to which the doc should be written
     */
    public void writeDocumentation(Writer writer) throws IOException {
        writer.write("<h5>State initialization code</h5>\n");
        writer.write("<blockquote><pre>\n");
        // Angle brackets are escaped so the script shows literally inside the HTML pre block. Null
        // code is written as an empty block, as in toXML.
        writer.write((initCode == null ? "" : initCode).replaceAll("<", "&lt;")
            .replaceAll(">", "&gt;"));
        writer.write("</pre></blockquote>\n");
    }

    /**
     * Dump the content of the ScriptInitializerSpecification
     */
    public void printContent() {
        System.out.println("        code for initialisation:");
        System.out.println(initCode);
    }

}
