/* Stand-in for the Athena Smalltalk engine's script engine factory. */
package athena.engine;

import java.util.Arrays;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;

/**
 * Makes Smalltalk script engines.
 */
public class AthenaScriptFactory implements ScriptEngineFactory {

	public String getEngineName() {
		return "Athena";
	}

	public String getEngineVersion() {
		return "1.0";
	}

	public List<String> getExtensions() {
		return Arrays.asList("st");
	}

	public List<String> getMimeTypes() {
		return Arrays.asList();
	}

	public List<String> getNames() {
		return Arrays.asList("smalltalk");
	}

	public String getLanguageName() {
		return "Smalltalk";
	}

	public String getLanguageVersion() {
		return "80";
	}

	/**
	 * Only ScriptEngine.NAME gives a value in this stub; the javax.script contract also answers
	 * ENGINE, ENGINE_VERSION, LANGUAGE and LANGUAGE_VERSION.
	 */
	public Object getParameter(String key) {
		return key.equals(ScriptEngine.NAME) ? "smalltalk" : null;
	}

	public String getMethodCallSyntax(String obj, String m, String... args) {
		return obj + " " + m;
	}

	public String getOutputStatement(String toDisplay) {
		return "<117 " + toDisplay + ">";
	}

	public String getProgram(String... statements) {
		return String.join(".\n", statements);
	}

	public ScriptEngine getScriptEngine() {
		return new AthenaScriptEngine(this);
	}
}
