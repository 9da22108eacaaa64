/*
 * Solves Prolog goals typed in a text area with one tuProlog engine, printing every solution. The
 * constructor loads the Java library and registers System.err under the name stderr. It then loads
 * the PrologGlue library and sets a theory defining append/3 before building the area and button.
 * Clicks go through actionPerformed to evalBuffer, which keeps asking for solutions while
 * alternatives remain open.
 */
package test;

import alice.tuprolog.InvalidLibraryException;
import alice.tuprolog.InvalidTheoryException;
import alice.tuprolog.Library;
import alice.tuprolog.Prolog;
import alice.tuprolog.SolveInfo;
import alice.tuprolog.Struct;
import alice.tuprolog.Term;
import alice.tuprolog.Theory;
import alice.tuprolog.Var;
import alice.tuprolog.lib.InvalidObjectIdException;
import alice.tuprolog.lib.JavaLibrary;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * The <code>PrologEditorPanel</code> class solves Prolog goals
 * typed in a text area.
 */
public class PrologEditorPanel extends JPanel implements ActionListener 
{
    private Prolog r = new Prolog();
    private JavaLibrary lib;

    private JTextArea inputArea;
    private JButton     evalButton;

    /**
     * Library methods named with an arity suffix become Prolog functors or predicates:
     * getNextDouble_0 returns a Term and so serves as the evaluable getNextDouble, and print_1
     * returns true, so print/1 always succeeds.
     */
    public class PrologGlue extends Library { 
	Random rand = new Random();
	public Term getNextDouble_0() {
	    return new alice.tuprolog.Double(rand.nextDouble());
	}
	public boolean print_1(Term term) {
	    // A Var argument is printed through getTerm, so the value it is bound to appears rather
	    // than the variable itself.
	    if (term instanceof Var) 
		System.out.println(((Var)term).getTerm());
	    else
		System.out.println(term);
	    System.out.flush();
	    return true;
	}
    }

    public PrologEditorPanel() {
	try {
	    lib = (JavaLibrary) r.loadLibrary("alice.tuprolog.lib.JavaLibrary");
            lib.register(new Struct("stderr"), System.err);
            r.loadLibrary(new PrologGlue());
	    // setTheory replaces the engine's current theory; append's first clause ends recursion on
	    // the empty list, and the second moves the head of the first list onto the result.
	    r.setTheory(new Theory("append([],X,X).\n"+
				   "append([X|Y],Z,[X|R]):-append(Y,Z,R).\n"));
	} catch (InvalidLibraryException e1) {
	    e1.printStackTrace();
	} catch (InvalidObjectIdException e1) {
	    e1.printStackTrace();
	} catch (InvalidTheoryException e) {
	    e.printStackTrace();
	}

	add((inputArea = new JTextArea()));
	inputArea.setText("append(X,Y,[a,b,c,d,e]),print(X),print(Y),Z is getNextDouble,print(Z).");
	add((evalButton = new JButton("Eval")));
	evalButton.addActionListener(this);
    }

    public void printMessage(String s) {
	System.out.println(s);
    }

    void evalBuffer() {
	String s = inputArea.getText();
	try {
	    SolveInfo info = r.solve(s);
	    System.out.println(info);
	    // Each open alternative is fetched with solveNext. For the sample goal, append splits
	    // [a,b,c,d,e] six ways, from X=[] to X=[a,b,c,d,e], so six solutions are printed; any
	    // exception is caught by the Throwable handler.
	    while (info.hasOpenAlternatives()) {
		info = r.solveNext();
		System.out.println(info);
	    }
	} catch (Throwable e) {
	    e.printStackTrace();
	}
    }

    public void actionPerformed(ActionEvent event) {
	if (event.getSource() == evalButton)
	    evalBuffer();
    }

    /**
     * main for class <code>PrologEditorPanel</code>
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
      PrologEditorPanel p = new PrologEditorPanel();
      contentPane.add(p,BorderLayout.CENTER);

      fenApp.setVisible(true);
    }
} // fin de PrologEditorPanel
