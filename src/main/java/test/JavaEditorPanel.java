/*
 * Evaluates the text of a text area with a single BeanShell interpreter when the Eval button is
 * clicked, and main shows the panel in a frame. The constructor binds the panel itself into the
 * interpreter under the name toto, fills the area with sample code and registers the panel as the
 * button's listener. Clicks then flow through actionPerformed to evalBuffer. Evaluation errors are
 * printed rather than thrown.
 */
package test;

import bsh.EvalError;
import bsh.Interpreter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * The <code>JavaEditorPanel</code> class evaluates code typed in
 * a text area with the bean Shell interpreter.
 */
class JavaEditorPanel extends JPanel implements ActionListener 
{
    private Interpreter r = new Interpreter();
    private JTextArea inputArea;
    private JButton     evalButton;

    public JavaEditorPanel() {
	try {
	    // The binding is made before any evaluation, so the sample line that prints toto prints
	    // this panel.
	    r.set("toto",this);
	} catch (EvalError e) {
	    e.printStackTrace();
	}

	add((inputArea = new JTextArea()));
	inputArea.setText("for(int i=0; i<10; i++) { System.out.println(i+\": hello\"); }\n"+
			  "mimosa.test.MyMessage m=new mimosa.test.MyMessage(\"toto\");\n"+
			  "System.out.println(m.getString());\n"+
			  "System.out.println(toto);\n");
	add((evalButton = new JButton("Eval")));
	evalButton.addActionListener(this);
    }

    void evalBuffer() {
	String s = inputArea.getText();
	try {
	    // The same interpreter serves every click, so names declared in one evaluation stay
	    // visible in the next.
	    r.eval(s);
	} catch (EvalError e) {
	    e.printStackTrace();
	}
    }

    public void actionPerformed(ActionEvent event) {
	if (event.getSource() == evalButton)
	    evalBuffer();
    }

    /**
     * main for class <code>JavaEditorPanel</code>
     */
    public static void main(String args[])
    {
	
	JFrame fenApp = new JFrame("Test of JavaEditorPanel");
	fenApp.setSize(400,200);
	fenApp.addWindowListener(
				 new WindowAdapter() {
				     public void windowClosing(WindowEvent evt) {
					 System.exit(0);
				     }
				 });
      Container contentPane = fenApp.getContentPane();
      contentPane.setLayout(new BorderLayout());
      JavaEditorPanel p = new JavaEditorPanel();
      contentPane.add(p,BorderLayout.CENTER);

      fenApp.setVisible(true);
    }
} // fin de JavaEditorPanel
