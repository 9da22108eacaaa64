package language.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.SyntaxDocument;

import language.InterpreterFactory;
import language.ScriptInitializerSpecification;

import mimosa.util.ObjectChangeEvent;
import mimosa.util.ObjectEditor;
import mimosa.util.Storage;

/**
 * Editor for the initialization code of a scripted state, showing the
 * interpreter
 */
public class ScriptInitializerEditor extends ObjectEditor {

	// //////////
	// data //
	// //////////

	/**
	 * Input area for the initializer code.
	 */
	private JEditTextArea initCode;

	/** We display the interpreter class */
	private JLabel interpreter;

	/** The spec for the state */
	private ScriptInitializerSpecification initInfo;

	// //////////////////////
	// public interface //
	// //////////////////////

	/**
	 * Constructor just builds the UI.
	 */
	public ScriptInitializerEditor() {
		// create the interpreter display
		setLayout(new BorderLayout());
		interpreter = new JLabel();
		// create the input area
		initCode = new JEditTextArea();
		initCode.setDocument(new SyntaxDocument());
		initCode.setEditable(true);
	}

	/**
	 * We override setModel to automatically register the object
	 */
	public void setModel(Storage object) {
		if (initInfo != null) // remove old listener
			initInfo.getStateSpecification().removeSpecificationListener(this);
		// the new
		if (object != null) {
			initInfo = (ScriptInitializerSpecification) object.retrieve();
			// add to new listener
			initInfo.getStateSpecification().addSpecificationListener(this);
			// render what needs to be rendered
			updateDisplay();
		} else
			initInfo = null;
	}

	/**
	 * Update the code and return success status, which is always true.
	 */
	public boolean validateAndStore() {
		initInfo.setCode(initCode.getText());
		return true;
	}

	/**
	 * Simple override that just enables the areas.
	 */
	public void setEditable(boolean arg) {
		initCode.setEnabled(arg);
	}

	/**
	 * Check for changes and update as necessary.
	 */
	public void objectChanged(ObjectChangeEvent evt) {
		if (evt.getWhat().equals("interpreter")) //$NON-NLS-1$
			updateDisplay();
	}

	/**
	 * Initialize the UI based on the edited state
	 */
	private void updateDisplay() {
		removeAll();
		// update the interpreter display
		interpreter.setText(Messages.getString("ScriptInitializerEditor.1") //$NON-NLS-1$
				+ initInfo.getInterpreterClass().getSimpleName());
		add(interpreter, BorderLayout.NORTH);
		// handle initializer code
		if (!InterpreterFactory.isPredefined(initInfo.getInterpreterClass(),
				InterpreterFactory.INITIALIZE)) {
			// add a text area
			initCode.setTokenMarker(InterpreterFactory.getTokenizer(initInfo
					.getInterpreterClass()));
			initCode.setText(initInfo.getCode());
			// put caret at beginning of text
			initCode.setCaretPosition(0);
			add(initCode, BorderLayout.CENTER);
		}
		revalidate();
		repaint();
	}
}
