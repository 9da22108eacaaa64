/* Stand-in for the Jess rule engine's Context: the variables bound where a call runs. */
package jess;

import java.util.HashMap;
import java.util.Map;

/**
 * The variables bound where a call runs, and the engine running it.
 */
public class Context {

	/** The engine */
	Rete engine;

	/** The bound variables, by name */
	Map<String, Value> bindings;

	Context(Rete engine, Map<String, Value> bindings) {
		this.engine = engine;
		this.bindings = bindings == null ? new HashMap<String, Value>() : bindings;
	}

	Value getVariable(String name) throws JessException {
		Value value = bindings.get(name);
		if (value == null)
			throw new JessException("Unbound variable ?" + name, 0);
		return value;
	}
}
