/*
 * Interactive evaluation panel: a combo box lists the interpreter classes from InterpreterFactory,
 * a syntax-highlighting area holds code, and the Eval button runs that code with the selected
 * interpreter and prints the result to standard output. All interpreters work on one Scripting
 * state, which is also wrapped in a TracingEntity. Language and entity errors are shown in a
 * message dialog instead of being printed.
 */
package language.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.SyntaxDocument;

import language.InterpreterFactory;
import language.LanguageException;
import language.LanguageInterpreter;
import language.Scripting;

import mimosa.scheduler.EntityException;
import mimosa.scheduler.TracingEntity;

public class ScriptInterpreterPane extends JPanel implements ActionListener {

	private LanguageInterpreter currentInterpreter;
	private Scripting state;

	private JEditTextArea inputArea;
	private JButton evalButton;
	private JComboBox interpreters;

	/**
	 * One interpreter instance per class, created on first selection and reused afterwards, so
	 * switching back returns to the earlier instance.
	 */
	private Map<Class<?>, LanguageInterpreter> interpreterTable = new HashMap<Class<?>, LanguageInterpreter>();

	public ScriptInterpreterPane() {
		state = new Scripting();
		new TracingEntity(state);
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(Messages.getString("ScriptDynamicsEditor.1"))); //$NON-NLS-1$
		
		Collection<Class<?>> list = new Vector<Class<?>>();
		for (Class<?> interpreterClass : InterpreterFactory.getInterpreters()) {
			list.add(interpreterClass);
		}
		
		interpreters = new JComboBox(new DefaultComboBoxModel(list.toArray()));
		interpreters.addActionListener(this);
		add(interpreters, BorderLayout.NORTH);
		add(inputArea = new JEditTextArea(), BorderLayout.CENTER);
		inputArea.setDocument(new SyntaxDocument());
		// JComboBox fires an action event even when re-selecting the already selected first entry,
		// so actionPerformed sets up the first interpreter and token marker here; this must run
		// after inputArea exists.
		interpreters.setSelectedIndex(0);
		inputArea.setText(""); //$NON-NLS-1$
		inputArea.setCaretPosition(0);
		inputArea.requestFocusInWindow();
		
		add(evalButton = new JButton("Eval"), BorderLayout.SOUTH); //$NON-NLS-1$
		evalButton.addActionListener(this);
	}

	void evalBuffer() {
		String s = inputArea.getText();
		try {
			System.out.println(currentInterpreter.execute(s));
		} catch (LanguageException e) {
			String mess = e.getLocalizedMessage();
			// Long messages are cut, e.g. a 600-character message shows its first 511 characters.
			if (mess != null && mess.length() > 512) {
		          mess = mess.substring(0, 511);
		    }
			JOptionPane.showMessageDialog(this, mess);
		} catch (EntityException e) {
			String mess = e.getLocalizedMessage();
			if (mess != null && mess.length() > 512) {
		          mess = mess.substring(0, 511);
		    }
		    JOptionPane.showMessageDialog(this, mess);
		}
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == evalButton) {
			evalBuffer();
		} else {
			if (event.getSource() == interpreters) {
				Class<?> interpreter = (Class<?>) interpreters.getSelectedItem();
				currentInterpreter = interpreterTable.get(interpreter);
				if (currentInterpreter == null) {
					try {
						currentInterpreter = (LanguageInterpreter) interpreter
								.newInstance();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					try {
						// Bound to the shared state only once, when the instance is created.
						currentInterpreter.setState(state);
					} catch (EntityException e) {
						e.printStackTrace();
					}
					interpreterTable.put(interpreter, currentInterpreter);
				}
				try {
					// Runs on every selection so the shared state uses the interpreter just
					// selected.
					state.setInterpreter(currentInterpreter);
				} catch (EntityException e) {
					e.printStackTrace();
				}
				// Highlighting follows the selected interpreter class.
				inputArea.setTokenMarker(InterpreterFactory.getTokenizer(interpreter));
			}
		}
	}

}
