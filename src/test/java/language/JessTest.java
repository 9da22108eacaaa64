/*
 * Runs JessInterpreter inside a Scripting state and checks what it prints, captured with
 * Capture.out. The tests show three things: a rule fires when the predefined internal-transition
 * code runs; a model written to XML runs in a separate JVM that gets a parameter on its command
 * line; and influences asserted as facts match rule patterns.
 */
package language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Arrays;

import mimosa.Mimosa;
import mimosa.scheduler.Influence;
import mimosa.scheduler.TracingEntity;

import org.junit.Test;

public class JessTest {

	/**
	 * The rule prints the speed parameter and then schedules the next internal transition after
	 * speed, named "move" with no arguments.
	 */
	static final String RULE = "(defrule tick (internalTransition)\n"
			+ "  =>\n  (printout t \"speed \" (getParameter speed) crlf)\n"
			+ "  (nextInternalTransition (getParameter speed) \"move\" nil))";

	@Test
	public void jessStateFiresItsRuleOnAnInternalTransition() throws Exception {
		ScriptStateSpecification spec = new ScriptStateSpecification();
		spec.setInterpreterClass(JessInterpreter.class);
		spec.setCode(RULE);
		Scripting state = new Scripting();
		new TracingEntity(state);
		state.defineParameter("speed", 4);
		state.doInstanceInitialize(spec);
		String out = Capture.out(() -> state.getInterpreter().execute(
				InterpreterFactory.getPredefinedCode(JessInterpreter.class, InterpreterFactory.INTERNAL)));
		// The "sendInternal 4:move[]" line is what the tracing entity prints for the scheduled
		// transition.
		assertEquals("speed 4\nsendInternal 4:move[]\n", out);
	}

	@Test
	public void savedJessModelRunsInAFreshHost() throws Exception {
		ScriptStateSpecification spec = new ScriptStateSpecification();
		spec.setInterpreterClass(JessInterpreter.class);
		// Renaming the pattern to initialize makes the rule fire when the host starts the model.
		spec.setCode(RULE.replace("internalTransition", "initialize"));
		ScriptInitializerSpecification init = new ScriptInitializerSpecification();
		init.setStateSpecification(spec);
		File model = File.createTempFile("model", ".xml");
		try (Writer out = new FileWriter(model)) {
			Mimosa.write(out, spec, init);
		}
		// The host runs headless with this test's class path, and "speed=2" sets the parameter;
		// stderr is merged into stdout so error text shows up in the assertion message.
		Process host = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
				"mimosa.Mimosa", model.getPath(), "speed=2").redirectErrorStream(true).start();
		// All output is read before waitFor, so the child never blocks on a full pipe.
		String out = new String(host.getInputStream().readAllBytes());
		host.waitFor();
		Files.delete(model.toPath());
		// contains is used rather than equals because the host may print other lines around the
		// rule's output.
		assertTrue(out, out.contains("speed 2\nsendInternal 2:move[]\n"));
	}

	@Test
	public void influencesBecomeFactsThatRulesMatch() throws Exception {
		JessInterpreter jess = new JessInterpreter();
		Scripting state = new Scripting();
		new TracingEntity(state);
		state.setInterpreter(jess);
		jess.execute("(defrule seen (externalInfluence move ?x ?y) (internalInfluence ?x)"
				+ " => (printout t ?y crlf))");
		String out = Capture.out(() -> {
			// Only the second influence matches, because the internal influence is 3; so ?y is 4
			// and the first fact prints nothing.
			jess.setExternalInfluences(Arrays.asList(new Influence("move", new Object[] { 1, 2 }),
					new Influence("move", new Object[] { 3, 4 })));
			jess.setInternalInfluence(new Influence("3", null));
			jess.execute("(run)");
		});
		assertTrue(out, out.endsWith("(assert (internalInfluence 3))\n4\n"));
		// The first line runs, so the failure is on the second line, "(nothing)", and the reported
		// line is 2.
		LanguageException e = ScriptingTest.failure(JessInterpreter.class, "(facts)\n(nothing)");
		assertEquals(2, e.getLineNumber());
	}
}
