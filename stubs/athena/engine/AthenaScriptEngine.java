/* Stand-in for the Athena Smalltalk engine's script engine: evaluates Smalltalk with its interpreter. */
package athena.engine;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.stream.Collectors;

import javax.script.AbstractScriptEngine;
import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptException;
import javax.script.SimpleBindings;

import athena.engine.interpreter.SmallInterpreter;

/**
 * A Smalltalk script engine.
 */
public class AthenaScriptEngine extends AbstractScriptEngine {

	/** The factory that made the engine */
	private ScriptEngineFactory factory;

	/** The interpreter */
	private SmallInterpreter interpreter = new SmallInterpreter();

	AthenaScriptEngine(ScriptEngineFactory factory) {
		this.factory = factory;
	}

	/**
	 * @return the interpreter of the engine
	 */
	public SmallInterpreter getInterpreter() {
		return interpreter;
	}

	public Object eval(String script, ScriptContext context) throws ScriptException {
		return interpreter.eval(script);
	}

	public Object eval(Reader reader, ScriptContext context) throws ScriptException {
		return eval(new BufferedReader(reader).lines().collect(Collectors.joining("\n")), context);
	}

	public Bindings createBindings() {
		return new SimpleBindings();
	}

	public ScriptEngineFactory getFactory() {
		return factory;
	}
}
