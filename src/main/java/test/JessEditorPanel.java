/*
 * Runs Jess commands typed in a text area on one Rete engine when the Eval button is clicked. The
 * constructor routes "out" to standard output, registers the myPrint user function, and asserts
 * and retracts a trial fact. It then builds the area with a sample program and the button. Clicks
 * go through actionPerformed to evalBuffer.
 */
package test;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import jess.Context;
import jess.JessException;
import jess.Rete;
import jess.Userfunction;
import jess.Value;
import jess.ValueVector;

/**
 * The <code>JessEditorPanel</code> class executes Jess commands
 * typed in a text area.
 */
class JessEditorPanel extends JPanel implements ActionListener 
{
    private Rete r = new Rete();

    private JTextArea inputArea;
    private JButton     evalButton;

    /**
     * A Jess function named myPrint that prints its first argument as a string and returns null;
     * element 0 of the vector holds the function name, so index 1 is the first argument.
     */
    public class myPrint implements Userfunction {
	public String getName() {
	    return "myPrint";
	}
	public Value call(ValueVector vv, Context context) throws JessException{
	    System.out.println(vv.get(1).stringValue(context));
	    return null;
	}
    }

    public JessEditorPanel() {
	r.addOutputRouter("out", new PrintWriter(System.out));
	r.addUserfunction(new myPrint());
	try {
	    // The assert returns the new fact, whose class and value are printed; the fact is then
	    // retracted so no leftover fact is in the engine when the sample runs.
	    Value res = r.executeCommand("(assert (this is a try))");
	    System.out.println(res.getClass().getName()+": "+res);
	    System.out.println(res.factValue(r.getGlobalContext()));
	    r.retract(res.factValue(r.getGlobalContext()));
	} catch (JessException e) {
	    e.printStackTrace();
	}

	add((inputArea = new JTextArea()));
	// In the sample, rule foo-1 matches only (foo bar), not (foo bidule). So (run) fires it once,
	// printing the message and calling myPrint with "toto".
	inputArea.setText("(watch all)\n"+
			  "(defrule foo-1\n"+
                          "         (foo bar)\n"+
                          "         =>\n"+
                          "         (printout t \"Found Foo Bar\" crlf)\n"+
                          "         (myPrint \"toto\"))\n"+
			  "(assert (foo bar))\n"+
			  "(assert (foo bidule))\n"+
			  "(facts)\n"+
			  "(rules)\n"+
			  "(run)");
	add((evalButton = new JButton("Eval")));
	evalButton.addActionListener(this);
    }

    void evalBuffer() {
	String s = inputArea.getText();
	try {
	    r.executeCommand(s);
	} catch (JessException e) {
	    e.printStackTrace();
	}
    }

    public void actionPerformed(ActionEvent event) {
	if (event.getSource() == evalButton)
	    evalBuffer();
    }

    /**
     * main for class <code>JessEditorPanel</code>
     */
    public static void main(String args[])
    {
	
	JFrame fenApp = new JFrame("Test of JessEditorPanel");
	fenApp.setSize(400,200);
	fenApp.addWindowListener(
				 new WindowAdapter() {
				     public void windowClosing(WindowEvent evt) {
					 System.exit(0);
				     }
				 });
      Container contentPane = fenApp.getContentPane();
      contentPane.setLayout(new BorderLayout());
      JessEditorPanel p = new JessEditorPanel();
      contentPane.add(p,BorderLayout.CENTER);

      fenApp.setVisible(true);
    }
} // fin de JessEditorPanel
