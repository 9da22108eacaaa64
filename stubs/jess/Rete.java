/*
 * Stand-in for the Jess rule engine's Rete: it reads and evaluates forms, keeps ordered facts
 * and rules, and fires each match of a rule once on (run); what (watch) names it reports on the
 * router t.
 */
package jess;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The rule engine.
 */
public class Rete {

	/** A rule: its patterns and its actions */
	private static class Rule {
		List<ValueVector> patterns = new ArrayList<ValueVector>();
		List<Value> actions = new ArrayList<Value>();
	}

	/** The functions added in Java, by name */
	private Map<String, Userfunction> functions = new HashMap<String, Userfunction>();

	/** The output routers, by name */
	private Map<String, Writer> routers = new HashMap<String, Writer>();

	/** The facts of working memory */
	private List<Fact> facts = new ArrayList<Fact>();

	/** The number of the next fact */
	private int nextFactId;

	/** The rules, by name */
	private Map<String, Rule> rules = new LinkedHashMap<String, Rule>();

	/** The matches already fired: a rule's name and its facts, f-1 f-2... */
	private Set<String> fired = new HashSet<String>();

	/** The last match found */
	private String lastMatch;

	/** What is reported: facts, rules */
	private Set<String> watched = new HashSet<String>();

	/** The global context */
	private Context global = new Context(this, null);

	/** The text being read, and where */
	private String text;
	private int pos, line;

	/** The value nil */
	private static final Value NIL = new Value(RU.ATOM, (Object) "nil");

	public void addUserfunction(Userfunction function) {
		functions.put(function.getName(), function);
	}

	public void addOutputRouter(String name, Writer writer) {
		routers.put(name, writer);
	}

	public Context getGlobalContext() {
		return global;
	}

	/**
	 * Forgets the facts, the rules and the bindings.
	 */
	public void clear() throws JessException {
		facts.clear();
		rules.clear();
		fired.clear();
		global.bindings.clear();
	}

	public void retract(Fact fact) throws JessException {
		if (facts.remove(fact))
			report("facts", "retract f-" + fact.id + " " + fact);
	}

	/**
	 * Reads the forms of a program and evaluates them in order.
	 * 
	 * @param program
	 *            the program
	 * @return the value of the last form
	 * @throws JessException
	 *             if a form does not read or fails, with the program and the line
	 */
	public Value executeCommand(String program) throws JessException {
		text = program;
		pos = 0;
		line = 1;
		Value res = NIL;
		try {
			List<Value> forms = new ArrayList<Value>();
			while (skipBlanks())
				forms.add(read());
			for (Value form : forms)
				res = eval(form, global);
		} catch (JessException e) {
			e.programText = program;
			throw e;
		}
		return res;
	}

	/* Reading */

	private boolean skipBlanks() {
		while (pos < text.length()) {
			char c = text.charAt(pos);
			if (c == ';')
				while (pos < text.length() && text.charAt(pos) != '\n')
					pos++;
			else if (Character.isWhitespace(c)) {
				if (c == '\n')
					line++;
				pos++;
			} else
				return true;
		}
		return false;
	}

	private Value read() throws JessException {
		char c = text.charAt(pos);
		if (c == '(') {
			ValueVector list = new ValueVector();
			Value call = new Value(list, RU.FUNCCALL);
			call.line = line;
			pos++;
			while (true) {
				if (!skipBlanks())
					throw new JessException("Unexpected end of input", line);
				if (text.charAt(pos) == ')')
					break;
				list.add(read());
			}
			pos++;
			return call;
		}
		if (c == ')')
			throw new JessException("Unexpected )", line);
		if (c == '"') {
			StringBuilder string = new StringBuilder();
			for (pos++; pos < text.length() && text.charAt(pos) != '"'; pos++) {
				if (text.charAt(pos) == '\\')
					pos++;
				if (pos < text.length())
					string.append(text.charAt(pos));
			}
			if (pos++ >= text.length())
				throw new JessException("Unterminated string", line);
			return new Value(string.toString(), RU.STRING);
		}
		int start = pos;
		while (pos < text.length() && "()\"; \t\r\n".indexOf(text.charAt(pos)) == -1)
			pos++;
		String word = text.substring(start, pos);
		if (word.matches("[-+]?\\d+"))
			return new Value(Long.parseLong(word), RU.INTEGER);
		if (word.matches("[-+]?\\d*\\.\\d+([eE][-+]?\\d+)?"))
			return new Value(Double.parseDouble(word), RU.FLOAT);
		if (word.startsWith("?"))
			return new Value(word.substring(1), RU.VARIABLE);
		return new Value(word, RU.ATOM);
	}

	/* Evaluating */

	Value eval(Value form, Context c) throws JessException {
		if (form.type() != RU.FUNCCALL)
			return form.resolve(c);
		ValueVector call = (ValueVector) form.value;
		try {
			Value res = call(call.get(0).atomValue(c), call, c);
			return res == null ? NIL : res;
		} catch (JessException e) {
			if (e.lineNumber == 0)
				e.lineNumber = form.line;
			throw e;
		}
	}

	private Value call(String name, ValueVector call, Context c) throws JessException {
		switch (name) {
		case "defrule":
			Rule rule = new Rule();
			int i = 2;
			for (; i < call.size() && !call.get(i).toString().equals("=>"); i++)
				if (call.get(i).type() == RU.FUNCCALL)
					rule.patterns.add((ValueVector) call.get(i).value);
			for (i++; i < call.size(); i++)
				rule.actions.add(call.get(i));
			rules.put(call.get(1).atomValue(c), rule);
			return new Value(true);
		case "assert":
			Value res = NIL;
			for (int j = 1; j < call.size(); j++) {
				ValueVector fields = new ValueVector();
				ValueVector pattern = (ValueVector) call.get(j).value;
				for (int k = 0; k < pattern.size(); k++)
					fields.add(pattern.get(k).resolve(c));
				Fact fact = new Fact(nextFactId++, fields);
				facts.add(fact);
				report("facts", "assert f-" + fact.id + " " + fact);
				res = new Value(fact);
			}
			return res;
		case "retract":
			for (int j = 1; j < call.size(); j++) {
				Value fact = call.get(j).resolve(c);
				if (fact.type() == RU.FACT)
					retract(fact.factValue(c));
				else {
					long id = fact.longValue(c);
					for (Fact f : new ArrayList<Fact>(facts))
						if (f.id == id)
							retract(f);
				}
			}
			return new Value(true);
		case "facts":
			for (Fact fact : facts)
				System.out.println("f-" + fact.id + "   " + fact);
			System.out.println("For a total of " + facts.size() + " facts.");
			return NIL;
		case "rules":
			for (String ruleName : rules.keySet())
				System.out.println(ruleName);
			System.out.println("For a total of " + rules.size() + " rules.");
			return NIL;
		case "run":
			return new Value(run(), RU.INTEGER);
		case "watch":
			for (int j = 1; j < call.size(); j++) {
				String what = call.get(j).atomValue(c);
				if (what.equals("all")) {
					watched.add("facts");
					watched.add("rules");
				} else
					watched.add(what);
			}
			return new Value(true);
		case "clear":
			clear();
			return new Value(true);
		case "printout":
			StringBuilder text = new StringBuilder();
			for (int j = 2; j < call.size(); j++) {
				Value item = call.get(j).resolve(c);
				text.append(item.toString().equals("crlf") ? "\n"
						: item.type() == RU.STRING ? (String) item.value : item.toString());
			}
			write(call.get(1).atomValue(c), text.toString());
			return NIL;
		default:
			Userfunction function = functions.get(name);
			if (function == null)
				throw new JessException("Undefined function " + name, 0);
			return function.call(call, c);
		}
	}

	/**
	 * Writes a text on a router. Router t is the standard output, unless another writer was
	 * added under its name.
	 */
	private void write(String routerName, String text) throws JessException {
		Writer router = routers.containsKey(routerName) || !routerName.equals("t")
				? routers.get(routerName) : new PrintWriter(System.out);
		if (router == null)
			throw new JessException("Bad router " + routerName, 0);
		try {
			router.write(text);
			router.flush();
		} catch (IOException e) {
			throw new JessException(routerName + ": " + e.getMessage(), 0);
		}
	}

	/**
	 * Writes a line on router t if what it tells of is watched.
	 */
	private void report(String what, String line) throws JessException {
		if (watched.contains(what))
			write("t", line + "\n");
	}

	/* Rules */

	/**
	 * Fires each match of a rule that was not fired yet, until there is none.
	 * 
	 * @return the number of rules fired
	 */
	private int run() throws JessException {
		int count = 0;
		boolean found = true;
		while (found) {
			found = false;
			for (Map.Entry<String, Rule> rule : new ArrayList<Map.Entry<String, Rule>>(rules.entrySet())) {
				Map<String, Value> bindings = match(rule.getValue(), 0, new HashMap<String, Value>(),
						rule.getKey());
				if (bindings != null) {
					report("rules", "fire " + lastMatch);
					Context context = new Context(this, bindings);
					for (Value action : rule.getValue().actions)
						eval(action, context);
					count++;
					found = true;
					break;
				}
			}
		}
		return count;
	}

	/**
	 * Finds facts matching the patterns of a rule from the given one on, in a match not fired
	 * yet, and marks it fired.
	 * 
	 * @return the bindings of the match, or null
	 */
	private Map<String, Value> match(Rule rule, int index, Map<String, Value> bindings, String key) {
		if (index == rule.patterns.size())
			return fired.add(lastMatch = key) ? bindings : null;
		ValueVector pattern = rule.patterns.get(index);
		for (Fact fact : facts) {
			Map<String, Value> extended = new HashMap<String, Value>(bindings);
			if (matches(pattern, fact.fields, extended)) {
				Map<String, Value> res = match(rule, index + 1, extended, key + " f-" + fact.id);
				if (res != null)
					return res;
			}
		}
		return null;
	}

	/**
	 * Does a fact match a pattern; a variable matches what it is bound to, or binds.
	 */
	private boolean matches(ValueVector pattern, ValueVector fields, Map<String, Value> bindings) {
		if (pattern.size() != fields.size())
			return false;
		for (int i = 0; i < pattern.size(); i++) {
			Value element = pattern.get(i);
			if (element.type() == RU.VARIABLE) {
				Value bound = bindings.putIfAbsent((String) element.value, fields.get(i));
				if (bound != null && !bound.equals(fields.get(i)))
					return false;
			} else if (!element.equals(fields.get(i)))
				return false;
		}
		return true;
	}
}
