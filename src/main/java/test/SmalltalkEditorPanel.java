/*
 * Evaluates script text typed in a text area with a javax.script engine obtained from the imported
 * factory, and prints the value each evaluation returns. The constructor creates the engine once,
 * fills the area with a sample loop and registers the panel as the button's listener. Clicks go
 * through actionPerformed to evalBuffer.
 */
package test;

import athena.engine.AthenaScriptFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptException;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class SmalltalkEditorPanel extends JPanel implements ActionListener 
{
    private ScriptEngine r;
    private JTextArea inputArea;
    private JButton     evalButton;

    public SmalltalkEditorPanel() {

	ScriptEngineFactory factory = new AthenaScriptFactory();
	// The one engine created here serves every click of the button.
	r = factory.getScriptEngine();

        add((inputArea = new JTextArea()));
	inputArea.setText("1 to: 10 do: [:i| <117 i>]");
	add((evalButton = new JButton("Eval")));
	evalButton.addActionListener(this);
    }

    public void printMessage(String s) {
	System.out.println(s);
    }

    void evalBuffer() {
	String s = inputArea.getText();
	try {
	    // The returned object is printed with println, so a null result prints as "null"; a
	    // ScriptException is printed and the panel keeps running.
	    Object info = r.eval(s);
	    System.out.println(info);
	} catch (ScriptException e) {
	    e.printStackTrace();
	}
    }

    public void actionPerformed(ActionEvent event) {
	if (event.getSource() == evalButton)
	    evalBuffer();
    }

    /**
     * main for class <code>SmalltalkEditorPanel</code>
     */
    public static void main(String args[])
    {
	
	JFrame fenApp = new JFrame("Test of SmalltalkEditorPanel");
	fenApp.setSize(400,200);
	fenApp.addWindowListener(
				 new WindowAdapter() {
				     public void windowClosing(WindowEvent evt) {
					 System.exit(0);
				     }
				 });
      Container contentPane = fenApp.getContentPane();
      contentPane.setLayout(new BorderLayout());
      SmalltalkEditorPanel p = new SmalltalkEditorPanel();
      contentPane.add(p,BorderLayout.CENTER);

      fenApp.setVisible(true);
    }
} // fin de SmalltalkEditorPanel
