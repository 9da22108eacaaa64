/*
 * Opens a window that shows the file named by the first argument in a JEditTextArea. The file is
 * highlighted by a token marker chosen from the text after the last dot in its name, and closing
 * the window exits the JVM.
 */
package test;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JFrame;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.tokenmarker.TokenMarker;

import evritec.BatchFileTokenMarker;
import evritec.PatchTokenMarker;
import evritec.TeXTokenMarker;
import evritec.XMLTokenMarker;

/**
 * Shows a file in a syntax-highlighting text area, with the token marker
 * chosen from its extension: .bat, .diff or .patch, .tex, .xml.
 */
public class TokenMarkerTest {

    public static void main(String[] args) throws IOException {
	String name = args[0];
	// For "notes.tex" this gives "tex"; a name with no dot gives the whole name, because
	// lastIndexOf returns -1.
	String extension = name.substring(name.lastIndexOf('.') + 1);
	// Any extension not listed leaves the marker null.
	TokenMarker marker = extension.equals("bat") ? new BatchFileTokenMarker()
	    : extension.equals("diff") || extension.equals("patch") ? new PatchTokenMarker()
	    : extension.equals("tex") ? new TeXTokenMarker()
	    : extension.equals("xml") ? new XMLTokenMarker() : null;
	JFrame fenApp = new JFrame("Test of " + name);
	fenApp.setSize(500,300);
	fenApp.addWindowListener(
				 new WindowAdapter() {
				     public void windowClosing(WindowEvent evt) {
					 System.exit(0);
				     }
				 });
	JEditTextArea textArea = new JEditTextArea();
	textArea.setTokenMarker(marker);
	// new String(byte[]) decodes the bytes with the platform's default charset.
	textArea.setText(new String(Files.readAllBytes(Paths.get(name))));
	textArea.setCaretPosition(0);
	fenApp.getContentPane().add(textArea);
	fenApp.setVisible(true);
    }
}
