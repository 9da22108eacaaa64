package language.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComboBox;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.SyntaxDocument;

import language.InterpreterFactory;
import language.ScriptStateSpecification;

import mimosa.util.ObjectChangeEvent;
import mimosa.util.ObjectEditor;
import mimosa.util.SimpleClassRenderer;
import mimosa.util.Storage;

/**
 * Editor for 1) choosing the interpreter 2) editing the code for the state
 */
public class ScriptStateEditor extends ObjectEditor implements ActionListener {

	// //////////
	// data //
	// //////////

	/** Code area for the state code */
	private JEditTextArea definitionCode;

	/** Combo box for selecting the interpreter */
	private JComboBox interpreters;

	/** The spec for the state */
	private ScriptStateSpecification scriptInfo;

	// //////////////////////
	// public interface //
	// //////////////////////

	/**
	 * Constructor just builds the UI.
	 */
	public ScriptStateEditor() {
		setLayout(new BorderLayout());
		// add the interpreters to the combo box
		List<Class<?>> list = new ArrayList<Class<?>>();
		for (Class<?> interpreter : InterpreterFactory.getInterpreters()) {
			list.add(interpreter);
		}
		Collections.sort(list, new Comparator<Class<?>>() {
			public int compare(Class<?> o1, Class<?> o2) {
				return o1.getSimpleName().compareTo(o2.getSimpleName());
			}
		});
		interpreters = new JComboBox(list.toArray());
		interpreters.setRenderer(new SimpleClassRenderer());
		interpreters.addActionListener(this);
		// create the code area
		definitionCode = new JEditTextArea();
		definitionCode.setDocument(new SyntaxDocument());
		definitionCode.setEditable(true);
	}

	/**
	 * We override setModel to automatically register the object and set the
	 * current interpreter
	 */
	public void setModel(Storage object) {
		if (object != null) {
			if (scriptInfo != null)
				scriptInfo.removeSpecificationListener(this);
			scriptInfo = (ScriptStateSpecification) object.retrieve();
			scriptInfo.addSpecificationListener(this);
			Class<?> interpreter = scriptInfo.getInterpreterClass();
			if (interpreter == null)
				interpreters.setSelectedIndex(0);
			else
				interpreters.setSelectedItem(interpreter);
			updateDisplay();
		}
	}

	/**
	 * Set the script from the code area's contents and return success status,
	 * which is always true. Everything else is observed on actual selection
	 * from the list.
	 */
	public boolean validateAndStore() {
		scriptInfo.setCode(definitionCode.getText());
		return true;
	}

	/**
	 * Simple override that just enables the text area (combo box is always
	 * enabled)
	 */
	public void setEditable(boolean arg) {
		definitionCode.setEnabled(arg);
	}

	/**
	 * Check for changes and update as necessary.
	 */
	public void objectChanged(ObjectChangeEvent evt) {
		if (evt.getWhat().equals("interpreter")) //$NON-NLS-1$
			updateDisplay();
	}

	/**
	 * Respond to a selection by setting the selected interpreter on the model.
	 */
	public void actionPerformed(ActionEvent e) {
		scriptInfo.setInterpreterClass((Class<?>) interpreters
				.getSelectedItem());
	}

	/**
	 * Set the UI based on the model
	 */
	private void updateDisplay() {
		removeAll();
		// add the interpreter to the container
		add(interpreters, BorderLayout.NORTH);
		// if the interpreter predefines the definition code, we
		// don't show the definition pane.
		if (!InterpreterFactory.isPredefined(scriptInfo.getInterpreterClass(),
				InterpreterFactory.DEFINITION)) {
			// add a text area
			definitionCode.setTokenMarker(InterpreterFactory
					.getTokenizer(scriptInfo.getInterpreterClass()));
			definitionCode.setText(scriptInfo.getCode());
			// put caret at beginning of text
			definitionCode.setCaretPosition(0);
			add(definitionCode, BorderLayout.CENTER);
		}
		revalidate();
		repaint();
	}

}
