package language.ui;

import javax.swing.JFrame;

/**
 * Window holding an interactive interpreter
 */
public class MimosaInterpreter extends JFrame {

	/**
	 * Builds the window around a ScriptInterpreterPane
	 */
	public MimosaInterpreter(String title) {
		super(title);
		getContentPane().add(new ScriptInterpreterPane());
		pack();
	}
}
