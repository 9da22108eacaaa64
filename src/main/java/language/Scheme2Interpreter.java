/*
 * Runs scripts through the javax.script engine registered under the name "scheme", and uses
 * SchemeInterpreter's static helpers to convert values and to find error lines. Parameters, the
 * duration as "time" and the state as "self" are put into the engine's bindings, where evaluated
 * programs see them. initialize evaluates the definition code like any other program. Failures
 * become a LanguageException that carries the program and a line, but an EntityException raised by
 * a script passes through unchanged.
 */
package language;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import mimosa.scheduler.Entity;
import mimosa.scheduler.EntityException;
import mimosa.state.DefaultState;
import mimosa.state.State;

/**
 * A wrapper for the Scheme interpreter Kawa, through javax.script.
 * 
 */
public class Scheme2Interpreter implements LanguageInterpreter {

	/** The engine **/
	private ScriptEngine engine;

	/** The entity that uses the interpreter **/
	private Entity self;

	/** Creates a new Scheme2Interpreter **/
	public Scheme2Interpreter() {
		// getEngineByName returns null when no engine is registered under "scheme", so Kawa's
		// javax.script engine must be on the class path.
		engine = new ScriptEngineManager().getEngineByName("scheme");
	}

	@Override
	public Object convertFromJava(Object javaObject) {
		return SchemeInterpreter.fromJava(javaObject);
	}

	@Override
	public Object convertToJava(Object object) {
		return SchemeInterpreter.toJava(object);
	}

	@Override
	public void setParameter(String parameterName, Object parameterValue)
			throws EntityException {
		engine.put(parameterName, parameterValue);
	}

	@Override
	public Object getParameter(String parameterName) throws EntityException {
		return SchemeInterpreter.toJava(engine.get(parameterName));
	}

	@Override
	public void setDuration(long duration) throws EntityException {
		// The duration goes through fromJava, so a duration of 5 reaches scripts as the IntNum 5,
		// not as a Long.
		engine.put("time", SchemeInterpreter.fromJava(duration));
	}

	@Override
	public void setState(State state) throws EntityException {
		self = ((DefaultState) state).getEntity();
		engine.put("self", state);
	}

	@Override
	public Object execute(Object program) throws EntityException {
		// Null or empty code returns null without calling the engine, so initializing with no
		// definition code does nothing.
		if (program == null || program.equals(""))
			return null;
		try {
			return engine.eval((String) program);
		} catch (ScriptException e) {
			if (e.getCause() instanceof EntityException)
				throw (EntityException) e.getCause();
			// ScriptException reports a line of -1 when it has none; the line is then read from a
			// message such as "<string>:2:1: ...", which gives 2.
			int line = e.getLineNumber() > 0 ? e.getLineNumber()
					: SchemeInterpreter.lineOf(e.getMessage());
			throw new LanguageException(self, "Scheme2: " + e.getMessage(), (String) program, line);
		}
	}

	@Override
	public void initialize(Object initialization) throws EntityException {
		execute(initialization);
	}

}
