/*
 * Evaluates Scheme expressions typed in a text area with Kawa, in one environment shared by every
 * click. The constructor makes Scheme the default language, creates the environment and builds the
 * area and button. It then loads and evaluates a Scheme source resource from the classpath and
 * binds the panel as self. Clicks go through actionPerformed to evalBuffer, which prints the
 * result.
 */
package test;

import gnu.expr.Language;
import gnu.mapping.Environment;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import kawa.standard.Scheme;

/**
 * The <code>SchemeEditorPanel</code> class evaluates Scheme expressions
 * typed in a text area.
 */
public class SchemeEditorPanel extends JPanel implements ActionListener 
{
    private Scheme               r   = new Scheme();
    private Environment          env;
    private JTextArea inputArea;
    private JButton     evalButton;

    public SchemeEditorPanel() {
	Language.setDefaults(Language.getInstance("scheme"));
	env = r.getNewEnvironment();
	System.out.println(env);

	add((inputArea = new JTextArea()));
	inputArea.setText("(define (square x) (* x x))\n"+
			  "(square (* 5 8))\n(define m (new-message \"toto\"))\n"+
			  "m\n"+
			  "(get-string-message-content m)\n"+
			  "(print-string \"titi\")");
	add((evalButton = new JButton("Eval")));
	evalButton.addActionListener(this);

	// Import of the scheme library from the classpath:
	StringBuffer libsource = new StringBuffer();
	try {
	    String rsrc = "/mimosa/test/SchemeEditorPanel.scm";
	    InputStream defs = SchemeEditorPanel.class.getResourceAsStream(rsrc);
	    BufferedReader dip = new BufferedReader(new InputStreamReader(defs));
	    String s = null;
	    while((s = dip.readLine()) != null) {
		// Each line is preceded by a newline so lines stay separate once joined into one buffer.
		libsource.append('\n');
		libsource.append(s);
	    }
	    dip.close();
	} catch (Exception eofe) {
	    System.err.println(
			       "Load:" + eofe.getMessage()
			       );
	    eofe.printStackTrace();
	}
	
	try { 
	    Scheme.eval(libsource.toString(),env);
	} catch(Throwable e) {
	    e.printStackTrace();
	}
	
	// Bound last, after the library is evaluated, so code typed in the area can reach this panel
	// through self.
	env.put("self", this);
    }

    public void printMessage(String s) {
	System.out.println(s);
    }

    void evalBuffer() {
	String s = inputArea.getText();
	try {
	    // Catching Throwable keeps errors in typed code inside the button handler, which only
	    // prints their stack trace.
	    System.out.println(Scheme.eval(s,env));
	} catch (Throwable e) {
	    e.printStackTrace();
	}
    }

    public void actionPerformed(ActionEvent event) {
	if (event.getSource() == evalButton)
	    evalBuffer();
    }

    /**
     * main for class <code>SchemeEditorPanel</code>
     */
    public static void main(String args[])
    {
	
	JFrame fenApp = new JFrame("Test of SchemeEditorPanel");
	fenApp.setSize(400,200);
	fenApp.addWindowListener(
				 new WindowAdapter() {
				     public void windowClosing(WindowEvent evt) {
					 System.exit(0);
				     }
				 });
      Container contentPane = fenApp.getContentPane();
      contentPane.setLayout(new BorderLayout());
      SchemeEditorPanel p = new SchemeEditorPanel();
      contentPane.add(p,BorderLayout.CENTER);

      fenApp.setVisible(true);
    }
} // fin de SchemeEditorPanel
