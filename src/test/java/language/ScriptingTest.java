package language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.LinkedHashMap;
import java.util.Map;

import mimosa.Mimosa;
import mimosa.scheduler.TracingEntity;

import org.junit.Test;

public class ScriptingTest {

	/** Runs a state as the host does, and gives its trace */
	static String trace(Class<?> interpreter, String definition, String initialization,
			Object... parameters) throws Exception {
		ScriptStateSpecification state = new ScriptStateSpecification();
		state.setInterpreterClass(interpreter);
		state.setCode(definition);
		ScriptInitializerSpecification init = new ScriptInitializerSpecification();
		init.setStateSpecification(state);
		init.setCode(initialization);
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("speed", 3);
		for (int i = 0; i < parameters.length; i += 2)
			values.put((String) parameters[i], parameters[i + 1]);
		return Capture.out(() -> Mimosa.run(state, init, values));
	}

	/** Gives the failure of a program */
	static LanguageException failure(Class<?> interpreter, String program) throws Exception {
		Scripting state = new Scripting();
		new TracingEntity(state);
		state.setInterpreter((LanguageInterpreter) interpreter.newInstance());
		try {
			state.getInterpreter().execute(program);
		} catch (LanguageException e) {
			return e;
		}
		fail(program);
		return null;
	}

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

	@Test
	public void schemeState() throws Exception {
		assertEquals("sendInternal 3:tick[1, b]\n", trace(SchemeInterpreter.class,
				"(define (go) (self:languageSendInternal speed 'tick '(1 \"b\")))", "(go)"));
		LanguageException e = failure(SchemeInterpreter.class, "(+ 1 2)\n(foo");
		assertTrue(e.getMessage().startsWith("Scheme: "));
		assertEquals(2, e.getLineNumber());
	}

	@Test
	public void scheme2State() throws Exception {
		assertEquals("sendInternal 3:tick[2.5]\n", trace(Scheme2Interpreter.class,
				"(define (go) (self:languageSendInternal speed \"tick\" 2.5))", "(go)"));
		LanguageException e = failure(Scheme2Interpreter.class, "(+ 1 2)\n(foo");
		assertTrue(e.getMessage().startsWith("Scheme2: "));
		assertEquals(2, e.getLineNumber());
	}

	@Test
	public void prologState() throws Exception {
		assertEquals("sendInternal 3:tick[]\n", trace(PrologInterpreter.class,
				"go :- parameter(speed, S), java_object('java.lang.Integer', [S], D),\n"
						+ "  self <- languageSendInternal(D, tick, _).", "go."));
		LanguageException e = failure(PrologInterpreter.class, "foo(.");
		assertTrue(e.getMessage().startsWith("Prolog: "));
	}

	@Test
	public void smalltalkState() throws Exception {
		assertEquals("sendInternal 3:tick[]\n", trace(SmalltalkInterpreter.class, "",
				"Self this sendInternal: (Self this getLocalVariable: 'speed') name: 'tick'"));
		LanguageException e = failure(SmalltalkInterpreter.class, "1 + 2.\n3 +");
		assertTrue(e.getMessage().startsWith("Smalltalk: "));
		assertEquals(2, e.getLineNumber());
	}
}
