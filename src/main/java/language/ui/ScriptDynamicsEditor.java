package language.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.SyntaxDocument;

import language.InterpreterFactory;
import language.ScriptDynamicsSpecification;

import mimosa.util.ObjectChangeEvent;
import mimosa.util.ObjectEditor;
import mimosa.util.Storage;

/**
 * Editor for the dynamics code of a scripted state, showing the interpreter
 * and one tab per code type that is not predefined by the interpreter.
 */
public class ScriptDynamicsEditor extends ObjectEditor implements
		ChangeListener {

	// //////////
	// data //
	// //////////

	/**
	 * The code type IDs to edit. The order here determines the order of
	 * display of the tabs.
	 */
	private static int[] codes = { InterpreterFactory.EXTERNAL,
			InterpreterFactory.GETEXTERNAL, InterpreterFactory.INTERNAL,
			InterpreterFactory.GETINTERNAL, InterpreterFactory.CONFLUENT,
			InterpreterFactory.LOGICAL, InterpreterFactory.GETLOGICAL,
			InterpreterFactory.GETSTRUCTURAL };

	/**
	 * Array of input areas for the dynamics code, indexed by code type ID.
	 */
	private JEditTextArea[] codePanes;

	/** We use a tabbed pane for the code areas */
	private JTabbedPane tabbedPane;

	/** We display the interpreter class */
	private JLabel interpreter;

	/**
	 * Mapping of pane numbers to code type IDs, for getting the code text when
	 * switching panes
	 */
	private int[] paneToCodeID;

	/** The spec for the state */
	private ScriptDynamicsSpecification stateInfo;

	/** Keep track of the selected pane to give its text area the focus */
	private int selectedPane = -1; // none when starting

	// //////////////////////
	// public interface //
	// //////////////////////

	/**
	 * Constructor just builds the UI.
	 */
	public ScriptDynamicsEditor() {
		// create the interpreter display
		setLayout(new BorderLayout());
		interpreter = new JLabel();
		add(interpreter, BorderLayout.NORTH);
		// create the input areas, but not the panes
		codePanes = new JEditTextArea[InterpreterFactory.SIZE];
		for (int codeID : codes) {
			codePanes[codeID] = new JEditTextArea();
			codePanes[codeID].setDocument(new SyntaxDocument());
			codePanes[codeID].setEditable(true);
		}
		// allocate the pane-to-code mapping
		paneToCodeID = new int[InterpreterFactory.SIZE];
		// create the tabbed pane
		tabbedPane = new JTabbedPane();
		tabbedPane.setPreferredSize(new Dimension(500, 300));
		tabbedPane.addChangeListener(this);
		add(tabbedPane, BorderLayout.CENTER);
	}

	/**
	 * We override setModel to automatically register the object
	 */
	public void setModel(Storage object) {
		if (stateInfo != null) // remove old listener
			stateInfo.getStateSpecification().removeSpecificationListener(this);
		// the new
		if (object != null) {
			stateInfo = (ScriptDynamicsSpecification) object.retrieve();
			// add to new listener
			stateInfo.getStateSpecification().addSpecificationListener(this);
			// render what needs to be rendered
			updateDisplay();
		} else
			stateInfo = null;
	}

	/**
	 * Update the code and return success status, which is always true.
	 */
	public boolean validateAndStore() {
		// save the text of every pane; nothing is saved before, so cancel drops the edits
		for (int pane = 0; pane < tabbedPane.getTabCount(); pane++)
			setTextSource(paneToCodeID[pane]);
		return true;
	}

	/**
	 * Simple override that just enables the tabbed pane.
	 */
	public void setEditable(boolean arg) {
		tabbedPane.setEnabled(arg);
	}

	// /////////////////////////////
	// utility method(s) //
	// /////////////////////////////

	/**
	 * Load source text into the text area.
	 */
	private void getTextSource(int type) {
		codePanes[type].setText(stateInfo.getCode(type));
		codePanes[type].setCaretPosition(0);
		codePanes[type].requestFocusInWindow();
	}

	/**
	 * Save source text from the text area.
	 */
	private void setTextSource(int type) {
		stateInfo.setCode(type, codePanes[type].getText());
	}

	/**
	 * Check for changes and update as necessary.
	 */
	public void objectChanged(ObjectChangeEvent evt) {
		if (evt.getWhat().equals("interpreter")) //$NON-NLS-1$
			updateDisplay();
	}

	/**
	 * Handle selection change in the tab panes by giving the focus to the new
	 * text area; each area keeps its text until validateAndStore.
	 */
	public void stateChanged(ChangeEvent e) {
		selectedPane = tabbedPane.getSelectedIndex();
		if (selectedPane != -1)
			codePanes[paneToCodeID[selectedPane]].requestFocusInWindow();
	}

	/**
	 * Initialize the UI based on the edited state
	 */
	private void updateDisplay() {
		// update the interpreter display
		interpreter.setText(Messages.getString("ScriptDynamicsEditor.9") //$NON-NLS-1$
				+ stateInfo.getInterpreterClass().getSimpleName());
		// remove the old tabs
		tabbedPane.removeAll();
		// populate with the needed tabs named according to the type
		String title = null;
		String tip = null;
		int paneCount = 0;
		for (int codeID : codes) {
			if (!InterpreterFactory.isPredefined(stateInfo
					.getInterpreterClass(), codeID)) {
				switch (codeID) {
				case InterpreterFactory.INTERNAL:
					title = Messages.getString("ScriptDynamicsEditor.1"); //$NON-NLS-1$
					tip = Messages.getString("ScriptDynamicsEditor.11"); //$NON-NLS-1$
					break;
				case InterpreterFactory.EXTERNAL:
					title = Messages.getString("ScriptDynamicsEditor.2"); //$NON-NLS-1$
					tip = Messages.getString("ScriptDynamicsEditor.12"); //$NON-NLS-1$
					break;
				case InterpreterFactory.CONFLUENT:
					title = Messages.getString("ScriptDynamicsEditor.3"); //$NON-NLS-1$
					tip = Messages.getString("ScriptDynamicsEditor.13"); //$NON-NLS-1$
					break;
				case InterpreterFactory.LOGICAL:
					title = Messages.getString("ScriptDynamicsEditor.4"); //$NON-NLS-1$
					tip = Messages.getString("ScriptDynamicsEditor.14"); //$NON-NLS-1$
					break;
				case InterpreterFactory.GETINTERNAL:
					title = Messages.getString("ScriptDynamicsEditor.5"); //$NON-NLS-1$
					tip = Messages.getString("ScriptDynamicsEditor.15"); //$NON-NLS-1$
					break;
				case InterpreterFactory.GETEXTERNAL:
					title = Messages.getString("ScriptDynamicsEditor.6"); //$NON-NLS-1$
					tip = Messages.getString("ScriptDynamicsEditor.16"); //$NON-NLS-1$
					break;
				case InterpreterFactory.GETLOGICAL:
					title = Messages.getString("ScriptDynamicsEditor.7"); //$NON-NLS-1$
					tip = Messages.getString("ScriptDynamicsEditor.17"); //$NON-NLS-1$
					break;
				case InterpreterFactory.GETSTRUCTURAL:
					title = Messages.getString("ScriptDynamicsEditor.8"); //$NON-NLS-1$
					tip = Messages.getString("ScriptDynamicsEditor.18"); //$NON-NLS-1$
					break;
				}
				// update the code pane and load its code
				codePanes[codeID].setTokenMarker(InterpreterFactory
						.getTokenizer(stateInfo.getInterpreterClass()));
				getTextSource(codeID);
				paneToCodeID[paneCount++] = codeID;
				tabbedPane.addTab(title, null, codePanes[codeID], tip);
			}
		}
		repaint();
	}

}
