package language;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.syntax.jedit.tokenmarker.JavaTokenMarker;
import org.syntax.jedit.tokenmarker.PythonTokenMarker;
import evritec.SchemeTokenMarker;
import evritec.SmalltalkTokenMarker;
import org.syntax.jedit.tokenmarker.TokenMarker;

/**
 * A registry describing interpreters according to their class.
 * 
 */
public class InterpreterFactory {

	/** 
	 * Predefined codes ids 
	 */
	/** Definition code */
	public static final int DEFINITION = 0;
	/** Initialization code */
	public static final int INITIALIZE = 1;
	/** Internal transition code */ 
	public static final int INTERNAL = 2;
	/** External transition code */
	public static final int EXTERNAL = 3;
	/** Confluent transition code */
	public static final int CONFLUENT = 4;
	/** Logical transition code */
	public static final int LOGICAL = 5;
	/** Code used to get internal execution date */
	public static final int GETINTERNAL = 6;
	/** Code used to get external influence execution date */
	public static final int GETEXTERNAL = 7;
	/** Code used to get logical influence execution dates */
	public static final int GETLOGICAL = 8;
	/** Code used to get structural influence execution dates */
	public static final int GETSTRUCTURAL = 9;
	/** Number of predefined codes */
	public static final int SIZE = 10;

	/**
	 * A class to describe an interpreter.
	 * 
	 * A description is composed of a tokenizer marker and predefined programs.
	 */
	private static class InterpreterDescription {
		/** The token marker of the interpreter */
		public TokenMarker tokenizer;

		/** Array of predefined programs */
		public boolean[] predefined;

		/** Array of predefined programs contents */
		public String[] predefinedCode;

		/**
		 * New Interpreter Description.
		 * 
		 * No program is predefined and all program contents are null.
		 * 
		 * @param tokenizer
		 *            The token marker of the interpreter.
		 */
		public InterpreterDescription(TokenMarker tokenizer) {
			// The tokenizer may be null when predefined code was set before addInterpreter.
			this.tokenizer = tokenizer;

			// Both arrays have SIZE entries, so every codeId must lie in [0, SIZE). Any other id
			// throws ArrayIndexOutOfBoundsException in the setters and getters.
			predefined = new boolean[SIZE];
			for (int i = 0; i < SIZE; i++)
				predefined[i] = false;
			predefinedCode = new String[SIZE];
		}
	}

	/** The associative list that links a class to its description */
	private static Map<Class<?>, InterpreterDescription> interpreters =
			new HashMap<Class<?>, InterpreterDescription>();
	
	static {
		// Scheme2 and Prolog reuse the Scheme marker, each with its own instance. JessInterpreter
		// is not listed; its own static block adds it with a null tokenizer.
		addInterpreter(JavaInterpreter.class, new JavaTokenMarker());
		addInterpreter(JythonInterpreter.class, new PythonTokenMarker());
		addInterpreter(SchemeInterpreter.class, new SchemeTokenMarker());
		addInterpreter(Scheme2Interpreter.class, new SchemeTokenMarker());
		addInterpreter(SmalltalkInterpreter.class, new SmalltalkTokenMarker());
		addInterpreter(PrologInterpreter.class, new SchemeTokenMarker());
	}
	
	/**
	 * Adds an interpreter.
	 * @param interpreter The class of the interpreter to add.
	 * @param tokenizer The tokenizer of the interpreter.
	 */
	public static void addInterpreter(Class<?> interpreter, TokenMarker tokenizer) {
		// Re-adding a class only replaces the tokenizer, so predefined programs set earlier are
		// kept.
		InterpreterDescription descr = interpreters.get(interpreter);
		if (descr == null)
			interpreters.put(interpreter,new InterpreterDescription(tokenizer));
		else
			descr.tokenizer = tokenizer;
	}

	/**
	 * Sets the value of a predefined program for an interpreter.
	 * @param interpreter The class of the interpreter.
	 * @param codeId The id of the predefined program.
	 * @param code The value of the program.
	 */
	public static void setPredefinedCode(Class<?> interpreter, int codeId, String code) {
		InterpreterDescription descr = interpreters.get(interpreter);
		if (descr == null) {
			// Code may be predefined before the class is added. The description then starts with a
			// null tokenizer.
			descr = new InterpreterDescription(null);
			interpreters.put(interpreter, descr);
		}
		descr.predefined[codeId] = true;
		descr.predefinedCode[codeId] = code;
	}
	
	/**
	 * Gets the tokenizer of an interpreter.
	 * @param interpreter The class of the interpreter.
	 * @return The tokenizer of the interpreter.
	 */
	public static TokenMarker getTokenizer(Class<?> interpreter) {
		// An unregistered class gives a NullPointerException here, and likewise in isPredefined
		// and getPredefinedCode.
		return interpreters.get(interpreter).tokenizer;	
	}
	
	/**
	 * Is a code predefined for an interpreter.
	 * @param interpreter The class of the interpreter.
	 * @param codeId The id of the predefined program.
	 * @return {@code true} if a program is predefined, {@code false} else.
	 */
	public static boolean isPredefined(Class<?> interpreter, int codeId) {
		return interpreters.get(interpreter).predefined[codeId];
	}
	
	/**
	 * Gets the code of a predefined program for an interpreter.
	 * @param interpreter The class of the interpreter.
	 * @param codeId The id of the predefined program.
	 * @return The predefined code.
	 */
	public static String getPredefinedCode(Class<?> interpreter, int codeId) {
		return interpreters.get(interpreter).predefinedCode[codeId];
	}
	
	/**
	 * Gets the list of handled interpreters.
	 * @return The collection of the defined classes of interpreters.
	 */
	public static Collection<Class<?>> getInterpreters() {
		// This is the live key view of a HashMap. Its order is unspecified, and later additions
		// show through it.
		return interpreters.keySet();
	}
	
	/**
	 * Prints in System.out the predefined programs for interpreters.
	 */
	public static void printPredefinition() {
		System.out.println("Defined languages:");
		for (Class<?> interpreter: getInterpreters())
			System.out.println("   " + interpreter.getSimpleName());
		System.out.println("Predefinition table:");
		for (Class<?> interpreter : interpreters.keySet())
			for (int codeId = 0; codeId < SIZE; codeId++)
				if (isPredefined(interpreter,codeId))
					System.out.println("  " + interpreter + ":" + codeId + "=" + getPredefinedCode(interpreter,codeId));
	}
}
