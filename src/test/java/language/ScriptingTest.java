/*
 * Runs scripted states for the Java, Jython, Scheme, Scheme2, Prolog and Smalltalk interpreters
 * and compares the text captured during each run with the expected trace line. Each language test
 * also makes its interpreter fail on a bad program and expects a LanguageException whose message
 * starts with the language name. The remaining tests call a Scripting state's language methods
 * directly and expect IllegalTypeException messages that begin with the operation name. They also
 * convert values into each interpreter's form and back. SpecificationTest reuses trace with extra
 * parameters.
 */
package language;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import mimosa.Mimosa;
import mimosa.scheduler.Port;
import mimosa.scheduler.TracingEntity;
import mimosa.state.IllegalTypeException;

import org.junit.Test;

public class ScriptingTest {

	/** Runs a state as the host does, and gives its trace */
	static String trace(Class<?> interpreter, String definition, String initialization,
			Object... parameters) throws Exception {
		// Builds the pair that Mimosa.run takes. The state holds the interpreter class and the
		// definition code, and the initializer points at that state and holds its own code.
		ScriptStateSpecification state = new ScriptStateSpecification();
		state.setInterpreterClass(interpreter);
		state.setCode(definition);
		ScriptInitializerSpecification init = new ScriptInitializerSpecification();
		init.setStateSpecification(state);
		init.setCode(initialization);
		// A LinkedHashMap keeps insertion order, so speed always comes first and extra pairs
		// follow in the order given. A pair named speed replaces the 3 in place.
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		// Every run gets speed = 3, which is why each expected trace reads sendInternal 3 or
		// starts its argument list with 3.
		values.put("speed", 3);
		// The parameters alternate name and value: trace(..., "rate", 2.5) adds rate=2.5 after
		// speed. An odd count makes parameters[i + 1] throw ArrayIndexOutOfBoundsException, and a
		// non-String name throws ClassCastException.
		for (int i = 0; i < parameters.length; i += 2)
			values.put((String) parameters[i], parameters[i + 1]);
		return Capture.out(() -> Mimosa.run(state, init, values));
	}

	/** Gives the failure of a program */
	static LanguageException failure(Class<?> interpreter, String program) throws Exception {
		// A TracingEntity is attached before the interpreter is set, as in newJavaState. The
		// interpreter is made reflectively, so its class needs an accessible no-argument
		// constructor and must be a LanguageInterpreter, or newInstance or the cast throws.
		Scripting state = new Scripting();
		new TracingEntity(state);
		state.setInterpreter((LanguageInterpreter) interpreter.newInstance());
		try {
			// Only a LanguageException counts as the expected failure. Any other exception escapes
			// and fails the calling test.
			state.getInterpreter().execute(program);
		} catch (LanguageException e) {
			return e;
		}
		// Reaching this line means the program ran without error, so the test fails with the
		// program text as its message. fail throws AssertionError, so the return null is never
		// reached.
		fail(program);
		return null;
	}

	/**
	 * The initializer calls the go() from the definition, which must print one sendInternal line:
	 * delay 3, name tick and the single argument a in brackets. The bad program calls an undefined
	 * foo() on its second line, so the expected line number is 2.
	 */
	@Test
	public void javaState() throws Exception {
		assertEquals("sendInternal 3:tick[a]\n", trace(JavaInterpreter.class,
				"void go() { self.languageSendInternal(speed, \"tick\", \"a\"); }", "go();"));
		LanguageException e = failure(JavaInterpreter.class, "int x = 1;\nfoo();");
		assertTrue(e.getMessage().startsWith("Java: "));
		assertEquals(2, e.getLineNumber());
	}

	@Test
	public void jythonState() throws Exception {
		assertEquals("sendInternal 3:tick[1, b]\n", trace(JythonInterpreter.class,
				"def go():\n    self.languageSendInternal(speed, 'tick', [1, 'b'])", "go()"));
		LanguageException e = failure(JythonInterpreter.class, "x = 1\nx = (");
		assertTrue(e.getMessage().startsWith("Jython: "));
		assertEquals(2, e.getLineNumber());
	}

	/**
	 * The quoted Scheme list '(1 "b") is expected to print like the Jython list, as [1, b].
	 */
	@Test
	public void schemeState() throws Exception {
		assertEquals("sendInternal 3:tick[1, b]\n", trace(SchemeInterpreter.class,
				"(define (go) (self:languageSendInternal speed 'tick '(1 \"b\")))", "(go)"));
		LanguageException e = failure(SchemeInterpreter.class, "(+ 1 2)\n(foo");
		assertTrue(e.getMessage().startsWith("Scheme: "));
		assertEquals(2, e.getLineNumber());
	}

	/**
	 * Scheme2 passes one non-list value, 2.5, which is expected to appear as a one-element
	 * argument list.
	 */
	@Test
	public void scheme2State() throws Exception {
		assertEquals("sendInternal 3:tick[2.5]\n", trace(Scheme2Interpreter.class,
				"(define (go) (self:languageSendInternal speed \"tick\" 2.5))", "(go)"));
		LanguageException e = failure(Scheme2Interpreter.class, "(+ 1 2)\n(foo");
		assertTrue(e.getMessage().startsWith("Scheme2: "));
		assertEquals(2, e.getLineNumber());
	}

	/**
	 * The Prolog rule reads speed with parameter/2 and boxes it as java.lang.Integer before the
	 * call. The unbound _ argument is expected to give an empty argument list. For the failure,
	 * only the message prefix is checked, not a line number.
	 */
	@Test
	public void prologState() throws Exception {
		assertEquals("sendInternal 3:tick[]\n", trace(PrologInterpreter.class,
				"go :- parameter(speed, S), java_object('java.lang.Integer', [S], D),\n"
						+ "  self <- languageSendInternal(D, tick, _).", "go."));
		LanguageException e = failure(PrologInterpreter.class, "foo(.");
		assertTrue(e.getMessage().startsWith("Prolog: "));
	}

	/**
	 * The Smalltalk definition is empty. The initializer reads speed as a local variable of the
	 * state and sends with no argument list, so the printed list is empty.
	 */
	@Test
	public void smalltalkState() throws Exception {
		assertEquals("sendInternal 3:tick[]\n", trace(SmalltalkInterpreter.class, "",
				"Self this sendInternal: (Self this getLocalVariable: 'speed') name: 'tick'"));
		LanguageException e = failure(SmalltalkInterpreter.class, "1 + 2.\n3 +");
		assertTrue(e.getMessage().startsWith("Smalltalk: "));
		assertEquals(2, e.getLineNumber());
	}

	static Scripting newJavaState() throws Exception {
		Scripting state = new Scripting();
		new TracingEntity(state);
		state.setInterpreter(new JavaInterpreter());
		return state;
	}

	/**
	 * Each row pairs the operation name the message must start with and a call whose argument has
	 * a rejected type. Examples are an int where a port name or port is wanted, or a string where
	 * a number is wanted. Both port overloads are expected to report port.
	 */
	@Test
	public void languageMethodsCheckTypesAndNameTheOperation() throws Exception {
		Scripting s = newJavaState();
		Map<String, Object> map = new HashMap<String, Object>();
		Object[][] calls = {
				{ "contentOf", (Capture.Action) () -> s.languageContentOf("x") },
				{ "is", (Capture.Action) () -> s.languageIs("x", "t") },
				{ "getParameter", (Capture.Action) () -> s.getLanguageParameter(5) },
				{ "port", (Capture.Action) () -> s.port(5) },
				{ "port", (Capture.Action) () -> s.port("p", "x") },
				{ "portRef", (Capture.Action) () -> s.languagePortRef("x") },
				{ "parameters", (Capture.Action) () -> s.languageParameters("x") },
				{ "parameters", (Capture.Action) () -> s.languageParameters(new Object[] { "x" }) },
				{ "pair", (Capture.Action) () -> s.languagePair(5, 1) },
				{ "sendExternal", (Capture.Action) () -> s.languageSendExternal(5, "n", null) },
				{ "sendExternal", (Capture.Action) () -> s.languageSendExternal("p", 5, null) },
				{ "sendLogical", (Capture.Action) () -> s.languageSendLogical(5, "n", null) },
				{ "sendInternal", (Capture.Action) () -> s.languageSendInternal("x", "n", null) },
				{ "sendInternal", (Capture.Action) () -> s.languageSendInternal(1, 5, null) },
				{ "sendProbe", (Capture.Action) () -> s.languageSendProbe(5, null) },
				{ "addPort", (Capture.Action) () -> s.addPort(5, "n", map) },
				{ "addPort", (Capture.Action) () -> s.addPort("p", "n", "x") },
				{ "linkPort", (Capture.Action) () -> s.linkPort("a", 5) },
				{ "removePort", (Capture.Action) () -> s.removePort(5) } };
		// Every call must throw IllegalTypeException. A call that returns normally fails the test
		// with its name, and a message with another prefix fails with the message itself.
		for (Object[] call : calls)
			try {
				((Capture.Action) call[1]).run();
				fail((String) call[0]);
			} catch (IllegalTypeException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith(call[0] + ":"));
			}
	}

	/**
	 * Covers the three argument forms. A null gives [], an Object[] is spread into the list, and a
	 * single value is wrapped, as c[3] shows.
	 */
	@Test
	public void sendsTakeNoArgumentsAnArrayOrOneValue() throws Exception {
		Scripting s = newJavaState();
		String out = Capture.out(() -> {
			s.languageSendExternal("p", "a", null);
			s.languageSendExternal(new Port("q", 2), "b", new Object[] { 1, 2 });
			s.languageSendLogical(new Port("r", 1), "c", 3);
			s.languageSendInternal(1.9, "d", null);
			s.languageSendProbe("e", null);
			s.languageSendProbe("f", new Object[] { 4 });
			s.addPort(new Port("p", 1), "type", new HashMap<String, Object>());
			s.removePort(s.languagePortRef(new Object[] { "x", "y" }));
		});
		// A port given by name is expected to print with index 0, as p[0]. A delay of 1.9 is
		// expected to print as 1, dropping the fraction. sendProbe with null is expected to print
		// [null], unlike the other sends.
		assertEquals("sendExternal p[0], a[]\nsendExternal q[2], b[1, 2]\nsendLogical r[1], c[3]\n"
				+ "sendInternal 1:d[]\nsendProbe e[null]\nsendProbe f[4]\naddPort ref[p[1]], type, {}\n"
				+ "removePort ref[x, y]\n", out);
		// Pairs with a repeated name become one map entry, and the later value wins: a=1 and then
		// a=2 leaves a=2.
		assertEquals("{a=2, b=3}", s.languageParameters(new Object[] { s.languagePair("a", 1),
				s.languagePair("b", 3), s.languagePair("a", 2) }).toString());
		// The base LanguageInterpreter type is expected to be rejected. doInstanceInitialize must
		// throw InterpreterException, and getInterpreterClass must give back that same class.
		ScriptStateSpecification spec = new ScriptStateSpecification();
		spec.setInterpreterClass(LanguageInterpreter.class);
		try {
			s.doInstanceInitialize(spec);
			fail();
		} catch (InterpreterException e) {
			assertSame(LanguageInterpreter.class, e.getInterpreterClass());
		}
	}

	/**
	 * Primitive parameters keep their type in the Java interpreter. Short 5 / 2 gives int 2
	 * because Java promotes short to int. Long gives 2L, and float 5f / 2 gives 2.5f.
	 */
	@Test
	public void javaInterpreterPassesPrimitivesAndScriptEntityExceptions() throws Exception {
		LanguageInterpreter java = newJavaState().getInterpreter();
		java.setParameter("s", (short) 5);
		java.setParameter("l", 5L);
		java.setParameter("f", 5f);
		assertEquals(2, java.execute("s / 2"));
		assertEquals(2L, java.execute("l / 2"));
		assertEquals(2.5f, java.execute("f / 2"));
		// An IllegalTypeException raised by the state when a script calls back into it is expected
		// to reach the caller as it is, not wrapped in a LanguageException.
		try {
			java.execute("self.languageSendInternal(\"x\", \"n\", null);");
			fail();
		} catch (IllegalTypeException e) {
			assertTrue(e.getMessage().startsWith("sendInternal:"));
		}
	}

	@Test
	public void interpretersConvertWhatTheStateChecks() throws Exception {
		for (LanguageInterpreter i : new LanguageInterpreter[] { new JythonInterpreter(),
				new SchemeInterpreter(), new Scheme2Interpreter(), new PrologInterpreter(),
				new SmalltalkInterpreter() }) {
			// The Java interpreter is not in the list above. Converting to the interpreter's form
			// and back must give an equal value. 3 lies inside SmallInterpreter's smallInts range
			// of 0 to 9 and 42 lies outside it, so both paths of its newInt are covered.
			for (Object value : new Object[] { "s", 3, 42, 2.5 })
				assertEquals(i.getClass() + " " + value, value, i.convertToJava(i.convertFromJava(value)));
			assertArrayEquals(new Object[] { 1, "a" },
					(Object[]) i.convertToJava(i.convertFromJava(new Object[] { 1, "a" })));
		}
		SmalltalkInterpreter smalltalk = new SmalltalkInterpreter();
		// Two conversions of 5 are expected to give the identical object, which fits the shared
		// smallInts array that SmallInterpreter keeps.
		assertSame(smalltalk.convertFromJava(5), smalltalk.convertFromJava(5));
		// Results of execute are in Smalltalk form and are converted before comparing. Here ,
		// joins 'ab' and 'cd'.
		assertEquals(144, smalltalk.convertToJava(smalltalk.execute("12 * 12")));
		assertEquals("abcd", smalltalk.convertToJava(smalltalk.execute("'ab' , 'cd'")));
		Scripting state = new Scripting();
		new TracingEntity(state);
		state.setInterpreter(smalltalk);
		// Setting a duration of 7 on the state is expected to make its local variable time read 7
		// through the interpreter bound to it.
		state.setDuration(7);
		assertEquals(7, smalltalk.convertToJava(smalltalk.execute("Self this getLocalVariable: 'time'")));
	}
}
