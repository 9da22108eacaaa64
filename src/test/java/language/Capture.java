package language;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Captures what an action prints on the standard output.
 */
public class Capture {

	/** An action that may throw */
	public interface Action {
		void run() throws Exception;
	}

	public static String out(Action action) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			action.run();
		} finally {
			System.setOut(old);
		}
		return bytes.toString();
	}
}
