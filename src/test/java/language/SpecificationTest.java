/*
 * Checks the specifications that carry script code. A state and its initializer must survive
 * writing to XML and reading back, and their documentation must come out HTML-escaped. Code
 * predefined for an interpreter class must replace the stored text. InterpreterFactory must
 * register interpreters together with their token markers and predefined code. The static block
 * registers the code of Predefined when this class is initialized; UiTest calls predefined() from
 * its own static block to make that happen first.
 */
package language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import mimosa.Mimosa;

import org.junit.Test;
import org.syntax.jedit.tokenmarker.JavaTokenMarker;
import org.syntax.jedit.tokenmarker.PythonTokenMarker;
import org.syntax.jedit.tokenmarker.TokenMarker;

import evritec.SchemeTokenMarker;
import evritec.SmalltalkTokenMarker;

public class SpecificationTest {

	/** An interpreter predefining its definition and initialization code */
	public static class Predefined extends JavaInterpreter {
	}

	/** Registers and gives the interpreter predefining its code */
	public static Class<?> predefined() {
		// Calling this static method initializes SpecificationTest if needed, so the static block
		// below has already registered P0 and P1 when the class is used.
		return Predefined.class;
	}

	static {
		// With the DEFINITION and INITIALIZE code fixed, any specification using Predefined is
		// expected to report P0 and P1 whatever text was set on it.
		InterpreterFactory.setPredefinedCode(Predefined.class, InterpreterFactory.DEFINITION, "P0");
		InterpreterFactory.setPredefinedCode(Predefined.class, InterpreterFactory.INITIALIZE, "P1");
	}

	/** An interpreter given predefined code before it is added */
	public static class Late extends JavaInterpreter {
	}

	/**
	 * The Scheme definition holds quotes, angle brackets and a newline. It must read back
	 * unchanged, and the documentation must show < and > as &lt; and &gt;.
	 */
	@Test
	public void specificationsSurviveXML() throws Exception {
		ScriptStateSpecification state = new ScriptStateSpecification();
		state.setInterpreterClass(SchemeInterpreter.class);
		state.setCode("(define x 1)\n(display \"<x>\")");
		ScriptInitializerSpecification init = new ScriptInitializerSpecification();
		init.setStateSpecification(state);
		init.setCode("(display x)");
		StringWriter xml = new StringWriter();
		Mimosa.write(xml, state, init);
		ScriptStateSpecification readState = new ScriptStateSpecification();
		ScriptInitializerSpecification readInit = new ScriptInitializerSpecification();
		// getBytes uses the platform charset. All the test text is ASCII, so the round trip does
		// not depend on which charset that is.
		Mimosa.read(new ByteArrayInputStream(xml.toString().getBytes()), readState, readInit);
		assertSame(SchemeInterpreter.class, readState.getInterpreterClass());
		assertEquals(state.getCode(), readState.getCode());
		assertEquals("(display x)", readInit.getCode());
		StringWriter doc = new StringWriter();
		readState.writeDocumentation(doc);
		readInit.writeDocumentation(doc);
		assertTrue(doc.toString(), doc.toString().startsWith("<p><b>Interpreter</b>: SchemeInterpreter</p>")
				&& doc.toString().contains("(display \"&lt;x&gt;\")") && doc.toString().contains("(display x)"));
	}

	@Test
	public void predefinedCodeReplacesTheStoredText() throws Exception {
		ScriptStateSpecification state = new ScriptStateSpecification();
		state.setInterpreterClass(Predefined.class);
		state.setCode("x");
		ScriptInitializerSpecification init = new ScriptInitializerSpecification();
		init.setStateSpecification(state);
		init.setCode("y");
		// The initializer follows the interpreter of its state. With Predefined, both getters give
		// the registered code instead of x and y. After the switch to JavaInterpreter both give
		// null, so the text set earlier is not expected to come back.
		assertEquals("P0", state.getCode());
		assertEquals("P1", init.getCode());
		state.setInterpreterClass(JavaInterpreter.class);
		assertNull(state.getCode());
		assertNull(init.getCode());
		// Writing documentation and XML must still work with null code, and the XML is expected to
		// hold an empty CDATA section.
		state.writeDocumentation(new StringWriter());
		init.writeDocumentation(new StringWriter());
		StringWriter xml = new StringWriter();
		state.toXML(new mimosa.io.XMLWriter(xml), "s");
		assertTrue(xml.toString(), xml.toString().contains("<![CDATA[]]>"));
	}

	@Test
	public void factoryRegistersInterpretersTheirMarkersAndPredefinedCode() throws Exception {
		// A separate marker instance, so that assertSame can tell the second registration of Late
		// from the first.
		TokenMarker marker = new PythonTokenMarker();
		for (Class<?> c : new Class<?>[] { JavaInterpreter.class, JythonInterpreter.class,
				SchemeInterpreter.class, Scheme2Interpreter.class, PrologInterpreter.class,
				SmalltalkInterpreter.class })
			assertTrue(InterpreterFactory.getInterpreters().contains(c));
		assertTrue(InterpreterFactory.getTokenizer(JavaInterpreter.class) instanceof JavaTokenMarker);
		assertTrue(InterpreterFactory.getTokenizer(JythonInterpreter.class) instanceof PythonTokenMarker);
		// Prolog is expected to use the Scheme token marker.
		assertTrue(InterpreterFactory.getTokenizer(PrologInterpreter.class) instanceof SchemeTokenMarker);
		assertTrue(InterpreterFactory.getTokenizer(SmalltalkInterpreter.class) instanceof SmalltalkTokenMarker);
		// Code may be predefined for Late before Late is registered, and at that point it has no
		// tokenizer. Registering twice is expected to keep the later marker.
		InterpreterFactory.setPredefinedCode(Late.class, InterpreterFactory.INTERNAL, "(tick)");
		assertNull(InterpreterFactory.getTokenizer(Late.class));
		InterpreterFactory.addInterpreter(Late.class, new JavaTokenMarker());
		InterpreterFactory.addInterpreter(Late.class, marker);
		assertSame(marker, InterpreterFactory.getTokenizer(Late.class));
		InterpreterFactory.setPredefinedCode(Late.class, InterpreterFactory.LOGICAL, "(logic)");
		assertTrue(InterpreterFactory.isPredefined(Late.class, InterpreterFactory.INTERNAL));
		assertTrue(InterpreterFactory.isPredefined(Late.class, InterpreterFactory.LOGICAL));
		assertFalse(InterpreterFactory.isPredefined(Late.class, InterpreterFactory.EXTERNAL));
		assertEquals("(tick)", InterpreterFactory.getPredefinedCode(Late.class, InterpreterFactory.INTERNAL));
		// Constructing a JessInterpreter is expected to register it, because the printed table
		// must then list it with its assert and run code.
		new JessInterpreter();
		String out = Capture.out(InterpreterFactory::printPredefinition);
		assertTrue(out, out.startsWith("Defined languages:\n") && out.contains("   Late\n")
				&& out.contains("  class language.JessInterpreter:2=(assert (internalTransition))\n(run)\n"));
	}

	/**
	 * The initializer must see both the default speed of 3 and the extra rate parameter when its
	 * script runs. The state has no definition code here.
	 */
	@Test
	public void initializerCopiesEveryParameterBeforeItsScript() throws Exception {
		assertEquals("sendProbe p[3, 2.5]\n", ScriptingTest.trace(JavaInterpreter.class, null,
				"self.languageSendProbe(\"p\", new Object[] { speed, rate });", "rate", 2.5));
	}
}
