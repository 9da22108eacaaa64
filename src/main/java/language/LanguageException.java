package language;

import mimosa.scheduler.Entity;
import mimosa.scheduler.EntityException;

/**
 * An exception thrown when a script fails.
 *
 */
@SuppressWarnings("serial")
public class LanguageException extends EntityException {

	/** The failing program */
	private String program;

	/** The failing line, counted from 1, or -1 when unknown */
	private int lineNumber;

	/**
	 * Creates a new LanguageException.
	 * @param entity The entity that throws the exception.
	 * @param message The message of the interpreter.
	 * @param program The failing program.
	 * @param lineNumber The failing line, counted from 1, or -1 when unknown.
	 */
	public LanguageException(Entity entity, String message, String program, int lineNumber) {
		super(entity, message);
		this.program = program;
		this.lineNumber = lineNumber;
	}

	/**
	 * @return The failing program.
	 */
	public String getProgram() {
		return program;
	}

	/**
	 * @return The failing line, counted from 1, or -1 when unknown.
	 */
	public int getLineNumber() {
		return lineNumber;
	}
}
