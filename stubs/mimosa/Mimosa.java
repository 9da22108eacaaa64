/*
 * Stand-in for the host program: its settings, its error reports and its start. The start reads
 * a model holding a scripted state and its initializer, and runs it on an entity that prints
 * what the scripts ask; with a display, a window edits, runs, saves, documents and prints the
 * model.
 */
package mimosa;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import language.LanguageException;
import language.ScriptDynamicsSpecification;
import language.ScriptInitializer;
import language.ScriptInitializerHandler;
import language.ScriptInitializerSpecification;
import language.ScriptStateEditor;
import language.ScriptStateHandler;
import language.ScriptStateSpecification;
import language.Scripting;
import language.ui.CodeEditDialog;
import language.ui.LanguageDebugInstaller;
import language.ui.LanguageExceptionDialog;
import language.ui.ScriptInitializerEditor;
import mimosa.io.XMLReader;
import mimosa.io.XMLWriter;
import mimosa.scheduler.EntityException;
import mimosa.scheduler.TracingEntity;
import mimosa.util.DefaultStorage;

import org.xml.sax.SAXException;

/**
 * The host program.
 */
public class Mimosa {

	/** The locale of the messages */
	public static Locale locale = Locale.getDefault();

	/**
	 * @return the class loader of the models' classes
	 */
	public static ClassLoader getClassLoader() {
		return Mimosa.class.getClassLoader();
	}

	/**
	 * Reports an error of the program on the standard error.
	 * 
	 * @param parent
	 *            the component in which the error was found
	 * @param message
	 *            the message
	 * @param e
	 *            the exception
	 */
	public static void displayProgrammingErrorMessage(Component parent, String message,
			Exception e) {
		System.err.println(message + ": " + e.getMessage());
		e.printStackTrace();
	}

	/**
	 * Reads a model: a scripted state's specification and its initializer's, tied to it.
	 * 
	 * @param in
	 *            the model
	 * @param state
	 *            the state specification filled
	 * @param initializer
	 *            the initializer specification filled
	 */
	public static void read(InputStream in, ScriptStateSpecification state,
			ScriptInitializerSpecification initializer) throws IOException, SAXException {
		initializer.setStateSpecification(state);
		XMLReader reader = new XMLReader();
		reader.setHandler("ScriptStateSpecification", new ScriptStateHandler(), state);
		reader.setHandler("ScriptInitializerSpecification", new ScriptInitializerHandler(),
				initializer);
		reader.read(in);
	}

	/**
	 * Writes a model.
	 */
	public static void write(Writer out, ScriptStateSpecification state,
			ScriptInitializerSpecification initializer) throws IOException {
		XMLWriter writer = new XMLWriter(out);
		writer.writeStringLn("<model>");
		state.toXML(writer, "state");
		initializer.toXML(writer, "initializer");
		writer.writeStringLn("</model>");
	}

	/**
	 * Runs a model: a scripted state on a tracing entity, given the parameters, initialized by
	 * its specification, then by its initializer.
	 * 
	 * @return the state
	 */
	public static Scripting run(ScriptStateSpecification stateSpecification,
			ScriptInitializerSpecification initializerSpecification,
			Map<String, Object> parameters) {
		Scripting state = new Scripting();
		new TracingEntity(state);
		for (Map.Entry<String, Object> parameter : parameters.entrySet())
			state.defineParameter(parameter.getKey(), parameter.getValue());
		try {
			state.doInstanceInitialize(stateSpecification);
			ScriptInitializer initializer = new ScriptInitializer();
			initializer.setInitializerSpecification(initializerSpecification);
			initializer.initialize(state);
		} catch (LanguageException e) {
			if (GraphicsEnvironment.isHeadless())
				System.err.println(e.getMessage() + " (line " + e.getLineNumber() + ")");
			else
				LanguageExceptionDialog.showNewDialog(new LanguageExceptionDialog(e));
		} catch (EntityException e) {
			displayProgrammingErrorMessage(null, "The model failed", e);
		}
		return state;
	}

	/**
	 * Starts the host on a model: {@code Mimosa model.xml name=value...}. Without a display it
	 * runs the model once.
	 */
	public static void main(String[] args) throws IOException, SAXException {
		File file = new File(args[0]);
		Map<String, Object> parameters = new LinkedHashMap<String, Object>();
		for (int i = 1; i < args.length; i++) {
			String name = args[i].substring(0, args[i].indexOf('='));
			String value = args[i].substring(name.length() + 1);
			parameters.put(name, value.matches("-?\\d+") ? (Object) Integer.valueOf(value)
					: value.matches("-?\\d*\\.\\d+") ? (Object) Double.valueOf(value) : value);
		}
		ScriptStateSpecification state = new ScriptStateSpecification();
		ScriptInitializerSpecification initializer = new ScriptInitializerSpecification();
		try (InputStream in = new FileInputStream(file)) {
			read(in, state, initializer);
		}
		if (GraphicsEnvironment.isHeadless())
			run(state, initializer, parameters);
		else
			SwingUtilities.invokeLater(() -> showWindow(file, state, initializer, parameters));
	}

	private static void showWindow(File file, ScriptStateSpecification state,
			ScriptInitializerSpecification initializer, Map<String, Object> parameters) {
		JFrame frame = new JFrame("Mimosa: " + file.getName());
		ScriptStateEditor stateEditor = new ScriptStateEditor();
		stateEditor.setModel(new DefaultStorage(state));
		ScriptInitializerEditor initializerEditor = new ScriptInitializerEditor();
		initializerEditor.setModel(new DefaultStorage(initializer));
		Runnable store = () -> {
			stateEditor.validateAndStore();
			initializerEditor.validateAndStore();
		};
		JMenu debug = new JMenu("Debug");
		new LanguageDebugInstaller().addDebugitems(debug);
		debug.add(new JMenuItem("Print model")).addActionListener(e -> {
			store.run();
			state.printContent();
			initializer.printContent();
		});
		frame.setJMenuBar(new JMenuBar());
		frame.getJMenuBar().add(debug);
		ScriptDynamicsSpecification dynamics = new ScriptDynamicsSpecification(state);
		JPanel buttons = new JPanel();
		addButton(buttons, "Dynamics",
				e -> CodeEditDialog.showNewDialog(new CodeEditDialog(dynamics)));
		addButton(buttons, "Run", e -> {
			store.run();
			run(state, initializer, parameters);
		});
		addButton(buttons, "Save", e -> {
			store.run();
			try (Writer out = new FileWriter(file)) {
				write(out, state, initializer);
			} catch (IOException ex) {
				displayProgrammingErrorMessage(frame, "Cannot save " + file, ex);
			}
		});
		// The documentation goes beside the model, under its name with .html for .xml.
		File documentation = new File(file.getParent(),
				file.getName().replaceFirst("\\.xml$", "") + ".html");
		addButton(buttons, "Documentation", e -> {
			store.run();
			try (Writer out = new FileWriter(documentation)) {
				state.writeDocumentation(out);
				initializer.writeDocumentation(out);
			} catch (IOException ex) {
				displayProgrammingErrorMessage(frame, "Cannot write " + documentation, ex);
			}
		});
		JSplitPane editors = new JSplitPane(JSplitPane.VERTICAL_SPLIT, stateEditor, initializerEditor);
		frame.add(editors);
		frame.add(buttons, BorderLayout.SOUTH);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(600, 500);
		frame.setVisible(true);
		editors.setDividerLocation(0.5);
	}

	private static void addButton(JPanel panel, String label, ActionListener action) {
		JButton button = new JButton(label);
		button.addActionListener(action);
		panel.add(button);
	}
}
