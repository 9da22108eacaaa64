/*
 * Drives the Swing editors and dialogs for script specifications through their component trees.
 * Components are found by type or by button label and changed as a user would. The test then
 * checks the specification and whether the editor was laid out again. laidOutAfter shows an editor
 * in a frame around such a change and disposes the frame afterwards. The static block loads
 * SpecificationTest so that Predefined and its code are registered before any test selects it.
 */
package language.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import language.Capture;
import language.JavaInterpreter;
import language.JessInterpreter;
import language.JythonInterpreter;
import language.LanguageException;
import language.ScriptDynamicsSpecification;
import language.ScriptInitializerSpecification;
import language.ScriptStateSpecification;
import language.Scripting;
import language.SpecificationTest;

import mimosa.scheduler.TracingEntity;
import mimosa.util.DefaultStorage;
import mimosa.util.ObjectEditor;

import org.junit.Test;
import org.syntax.jedit.JEditTextArea;

public class UiTest {

	static {
		SpecificationTest.predefined();
	}

	/** The button with a label */
	static JButton button(Container container, String label) {
		// Gives the first JButton, in depth-first order, whose text equals label; label must not
		// be null. When no button matches, the AssertionError names the label, so a missing button
		// fails the test.
		for (JButton button : find(container, JButton.class))
			if (label.equals(button.getText()))
				return button;
		throw new AssertionError(label);
	}

	/** The components of a kind in a container, depth first */
	@SuppressWarnings("unchecked")
	static <T> List<T> find(Container container, Class<T> kind) {
		// A matching container is still searched, so its nested matches follow it and the list
		// comes out in pre-order.
		List<T> res = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (kind.isInstance(c))
				res.add((T) c);
			if (c instanceof Container)
				res.addAll(find((Container) c, kind));
		}
		return res;
	}

	/** Shows an editor in a window, makes a change, and tells whether the editor is laid out again */
	static boolean laidOutAfter(Container editor, Capture.Action change) throws Exception {
		JFrame frame = new JFrame();
		frame.add(editor);
		// pack and setVisible lay the editor out once before the change. The method then reports
		// whether the layout that follows the change has completed.
		frame.pack();
		frame.setVisible(true);
		change.run();
		// revalidate lays the editor out on the event thread, two events later
		SwingUtilities.invokeAndWait(() -> {});
		SwingUtilities.invokeAndWait(() -> {});
		boolean valid = editor.isValid();
		frame.dispose();
		return valid;
	}

	/**
	 * Builds a state specification. A null code is allowed and is used by the tests that do not
	 * edit the definition.
	 */
	static ScriptStateSpecification state(Class<?> interpreter, String code) {
		ScriptStateSpecification state = new ScriptStateSpecification();
		state.setInterpreterClass(interpreter);
		state.setCode(code);
		return state;
	}

	@Test
	public void stateEditorsEditTheCodeUnlessPredefined() throws Exception {
		// Runs the same checks on two editor classes of the same simple name, one in package
		// language and one in language.ui.
		for (ObjectEditor editor : new ObjectEditor[] { new language.ScriptStateEditor(),
				new ScriptStateEditor() }) {
			ScriptStateSpecification state = state(JythonInterpreter.class, "x = 1");
			editor.setModel(new DefaultStorage(state));
			JEditTextArea area = find(editor, JEditTextArea.class).get(0);
			assertEquals("x = 1", area.getText());
			area.setText("x = 2");
			// Text typed in the area reaches the specification only through validateAndStore.
			editor.validateAndStore();
			assertEquals("x = 2", state.getCode());
			// Selecting Predefined in the first combo box must change the state's interpreter and
			// remove the text area, and the editor must be laid out again.
			assertTrue(laidOutAfter(editor, () -> find(editor, JComboBox.class).get(0)
					.setSelectedItem(SpecificationTest.predefined())));
			assertEquals(SpecificationTest.predefined(), state.getInterpreterClass());
			assertTrue(find(editor, JEditTextArea.class).isEmpty());
		}
	}

	@Test
	public void initializerEditorEditsTheCodeUnlessPredefined() throws Exception {
		ScriptStateSpecification state = state(JythonInterpreter.class, null);
		ScriptInitializerSpecification init = new ScriptInitializerSpecification();
		init.setStateSpecification(state);
		init.setCode("go()");
		ScriptInitializerEditor editor = new ScriptInitializerEditor();
		editor.setModel(new DefaultStorage(init));
		// The label shows the simple class name of the state's interpreter.
		assertEquals("Interpreter: JythonInterpreter", find(editor, JLabel.class).get(0).getText());
		JEditTextArea area = find(editor, JEditTextArea.class).get(0);
		assertEquals("go()", area.getText());
		area.setText("stop()");
		editor.validateAndStore();
		assertEquals("stop()", init.getCode());
		// Here the change comes from the state, not from the editor. The initializer editor is
		// expected to follow it and drop its text area.
		assertTrue(laidOutAfter(editor, () -> state.setInterpreterClass(SpecificationTest.predefined())));
		assertTrue(find(editor, JEditTextArea.class).isEmpty());
	}

	@Test
	public void dynamicsDialogHasATabPerCodeNotPredefined() throws Exception {
		ScriptStateSpecification state = state(JavaInterpreter.class, null);
		ScriptDynamicsSpecification dynamics = new ScriptDynamicsSpecification(state);
		CodeEditDialog dialog = new CodeEditDialog(dynamics);
		JTabbedPane tabs = find(dialog.getContentPane(), JTabbedPane.class).get(0);
		// Eight tabs are expected for the Java interpreter. Text typed in tab 0 is read back as
		// code 3 and text in tab 1 as code 7.
		assertEquals(8, tabs.getTabCount());
		assertEquals("External transition", tabs.getTitleAt(0));
		((JEditTextArea) tabs.getComponentAt(0)).setText("external()");
		tabs.setSelectedIndex(1);
		((JEditTextArea) tabs.getComponentAt(1)).setText("date()");
		tabs.setSelectedIndex(0);
		// Cancel must leave the dynamics unchanged. A later OK on the same dialog must still store
		// the text typed before Cancel.
		button(dialog.getContentPane(), "Cancel").doClick();
		assertNull(dynamics.getCode(3));
		button(dialog.getContentPane(), "OK").doClick();
		assertEquals("external()", dynamics.getCode(3));
		assertEquals("date()", dynamics.getCode(7));
		// Constructing a JessInterpreter is expected to register it. After the state switches to
		// Jess, the dialog is expected to follow and show no tabs.
		new JessInterpreter();
		state.setInterpreterClass(JessInterpreter.class);
		assertEquals(0, tabs.getTabCount());
		dialog.dispose();
	}

	@Test
	public void exceptionDialogSelectsTheFailingLine() throws Exception {
		Scripting state = new Scripting();
		for (int line = 2; line <= 3; line++) {
			LanguageExceptionDialog dialog = new LanguageExceptionDialog(new LanguageException(
					new TracingEntity(state), "Jython: bad", "a = 1\nb = (\nc = 3", line));
			List<JTextArea> areas = find(dialog.getContentPane(), JTextArea.class);
			assertEquals("Jython: bad", areas.get(0).getText());
			assertEquals(line == 2 ? "b = (" : "c = 3", areas.get(1).getSelectedText().trim());
			dialog.dispose();
		}
	}

	@Test
	public void debugMenuPrintsPredefinitionsAndEvaluatesInEachInterpreter() throws Exception {
		JMenu menu = new JMenu();
		new LanguageDebugInstaller().addDebugitems(menu);
		// Menu item 0 prints the predefinition table. Item 1 is expected to open a visible
		// MimosaInterpreter frame, which is then found among all frames.
		assertTrue(Capture.out(() -> menu.getItem(0).doClick()).contains("Predefinition table:\n"));
		menu.getItem(1).doClick();
		Frame window = null;
		for (Frame frame : Frame.getFrames())
			if (frame instanceof MimosaInterpreter && frame.isVisible())
				window = frame;
		ScriptInterpreterPane pane = find(window, ScriptInterpreterPane.class).get(0);
		JComboBox<?> interpreters = find(pane, JComboBox.class).get(0);
		// The first interpreter is selected at first. Each interpreter is then given an expression
		// in its own syntax that yields 42, and Eval must print 42.
		assertEquals(0, interpreters.getSelectedIndex());
		for (int i = 0; i < interpreters.getItemCount(); i++) {
			String name = ((Class<?>) interpreters.getItemAt(i)).getSimpleName();
			interpreters.setSelectedIndex(i);
			find(pane, JEditTextArea.class).get(0).setText(name.startsWith("Scheme") ? "(* 6 7)"
					: name.equals("JessInterpreter") ? "(printout t 42 crlf)"
					: name.equals("PrologInterpreter") ? "X is 6 * 7." : "6 * 7");
			String out = Capture.out(() -> button(pane, "Eval").doClick());
			assertTrue(name + ": " + out, out.contains("42"));
		}
		window.dispose();
		assertFalse(window.isVisible());
	}
}
