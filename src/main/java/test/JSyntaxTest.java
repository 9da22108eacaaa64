/*
 * Opens a frame holding two syntax-highlighting text areas, each given its own SyntaxDocument, and
 * exits the JVM when the window is closed.
 */
package test;

import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JFrame;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.SyntaxDocument;

public class JSyntaxTest {
    static private JEditTextArea t1, t2; 

    public static void main(String[] args) {
	
	JFrame fenApp = new JFrame("Test of SchemeEditorPanel");
	fenApp.setSize(400,200);
	fenApp.addWindowListener(
				 new WindowAdapter() {
				     public void windowClosing(WindowEvent evt) {
					 System.exit(0);
				     }
				 });
      Container contentPane = fenApp.getContentPane();
      // The Y_AXIS box layout stacks the areas in the order they are added, so t1 sits above t2.
      contentPane.setLayout(new BoxLayout(contentPane,BoxLayout.Y_AXIS));
      contentPane.add((t1 = new JEditTextArea()));
      t1.setDocument(new SyntaxDocument());
      t1.requestFocusInWindow();
      contentPane.add((t2 = new JEditTextArea()));
      t2.setDocument(new SyntaxDocument());

      fenApp.setVisible(true);
    }
}
