/*
 * Stand-in for the Athena Smalltalk engine's interpreter: it reads Smalltalk statements and
 * evaluates them. Integers, floats, strings, symbols, arrays, booleans, blocks and classes have
 * their usual messages; a message to a Java object calls the Java method named by the selector
 * up to its first colon. Primitive 117 prints its argument, primitive 118 gives the Java class
 * named by its argument.
 */
package athena.engine.interpreter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.script.ScriptException;

/**
 * A Smalltalk interpreter.
 */
public class SmallInterpreter {

	public SmallObject nilObject, trueObject, falseObject;
	public SmallObject ArrayClass, IntegerClass;
	public SmallInt[] smallInts = new SmallInt[10];

	private SmallObject ObjectClass, ClassClass, StringClass, SymbolClass, FloatClass,
			JavaObjectClass, BlockClass;

	/** The global variables, classes among them */
	private Map<String, SmallObject> globals = new HashMap<String, SmallObject>();

	/** The values of the class variables, by class */
	private Map<SmallObject, Map<String, SmallObject>> classVariables =
			new HashMap<SmallObject, Map<String, SmallObject>>();

	/** The symbols, so that equal symbols are identical */
	private Map<String, SmallObject> symbols = new HashMap<String, SmallObject>();

	public SmallInterpreter() {
		ClassClass = new SmallObject(null, 4);
		ClassClass.objClass = ClassClass;
		StringClass = newClass(null);
		ObjectClass = defineClass("Object", null, "");
		for (SmallObject cls : new SmallObject[] { StringClass, ClassClass }) {
			cls.data[0] = newString(cls == StringClass ? "String" : "Class");
			cls.data[1] = ObjectClass;
			cls.data[2] = newString("");
			globals.put(cls.data[0].toString(), cls);
		}
		SymbolClass = defineClass("Symbol", StringClass, "");
		IntegerClass = defineClass("Integer", ObjectClass, "");
		FloatClass = defineClass("Float", ObjectClass, "");
		ArrayClass = defineClass("Array", ObjectClass, "");
		BlockClass = defineClass("Block", ObjectClass, "");
		JavaObjectClass = defineClass("JavaObject", ObjectClass, "");
		nilObject = new SmallObject(defineClass("UndefinedObject", ObjectClass, ""), 0);
		trueObject = new SmallObject(defineClass("True", ObjectClass, ""), 0);
		falseObject = new SmallObject(defineClass("False", ObjectClass, ""), 0);
		for (int i = 0; i < smallInts.length; i++)
			smallInts[i] = new SmallInt(IntegerClass, i);
	}

	private SmallObject newClass(SmallObject superclass) {
		SmallObject cls = new SmallObject(ClassClass, 4);
		cls.data[1] = superclass;
		return cls;
	}

	/**
	 * Makes a class: its name in slot 0, its superclass in 1, its instance variables in 2.
	 */
	private SmallObject defineClass(String name, SmallObject superclass, String variables) {
		SmallObject cls = newClass(superclass);
		cls.data[0] = new SmallByteArray(StringClass, name);
		cls.data[2] = new SmallByteArray(StringClass, variables);
		classVariables.put(cls, new HashMap<String, SmallObject>());
		globals.put(name, cls);
		return cls;
	}

	/**
	 * Evaluates statements.
	 * 
	 * @param source
	 *            the statements
	 * @return the value of the last one
	 * @throws ScriptException
	 *             if the text does not read or a message is not understood, with its line
	 */
	public Object eval(String source) throws ScriptException {
		Node code = new Parser(source).parseBody(null);
		try {
			return evalBody(code, new Scope(null));
		} catch (Return r) {
			return r.value;
		}
	}

	/* Values */

	private SmallObject newInt(int value) {
		return value >= 0 && value < smallInts.length ? smallInts[value] : new SmallInt(IntegerClass, value);
	}

	private SmallObject newString(String text) {
		return new SmallByteArray(StringClass, text);
	}

	private SmallObject symbol(String name) {
		return symbols.computeIfAbsent(name, n -> new SmallByteArray(SymbolClass, n));
	}

	private SmallObject bool(boolean value) {
		return value ? trueObject : falseObject;
	}

	private boolean isFloat(SmallObject object) {
		return object instanceof SmallJavaObject && object.objClass == FloatClass;
	}

	/** Converts a Java result to Smalltalk */
	private SmallObject fromJava(Object object) {
		if (object instanceof SmallObject)
			return (SmallObject) object;
		if (object == null)
			return nilObject;
		if (object instanceof Boolean)
			return bool((Boolean) object);
		if (object instanceof Integer || object instanceof Short)
			return newInt(((Number) object).intValue());
		if (object instanceof Double || object instanceof Float)
			return new SmallJavaObject(FloatClass, ((Number) object).doubleValue());
		if (object instanceof String)
			return newString((String) object);
		return new SmallJavaObject(JavaObjectClass, object);
	}

	/** The printed form of an object */
	private String describe(SmallObject object) {
		if (object == nilObject)
			return "nil";
		if (object == trueObject || object == falseObject)
			return object == trueObject ? "true" : "false";
		if (object.objClass == ClassClass)
			return object.data[0].toString();
		if (object instanceof SmallInt || object instanceof SmallByteArray
				|| object instanceof SmallJavaObject)
			return object.toString();
		if (object.objClass == ArrayClass) {
			StringBuilder res = new StringBuilder("(");
			for (SmallObject element : object.data)
				res.append(res.length() == 1 ? "" : " ").append(describe(element));
			return res.append(")").toString();
		}
		return "a " + object.objClass.data[0];
	}

	/* Reading */

	/** A node of the read code */
	private static class Node {
		static final int LITERAL = 0, VARIABLE = 1, ASSIGN = 2, SEND = 3, BLOCK = 4,
				PRIMITIVE = 5, RETURN = 6;
		int kind, line;
		String name;
		SmallObject value;
		Node receiver;
		List<Node> children = new ArrayList<Node>();
		List<String> parameters = new ArrayList<String>(), temporaries = new ArrayList<String>();

		Node(int kind, int line) {
			this.kind = kind;
			this.line = line;
		}
	}

	/** Reads Smalltalk text */
	private class Parser {
		private String text;
		private int pos, line = 1;
		private String token;
		private int tokenLine;
		private char kind;

		Parser(String text) {
			this.text = text;
		}

		private ScriptException error(String message) {
			return new ScriptException(message, null, tokenLine);
		}

		/**
		 * Reads the next token; its kind is 'n' number, 'i' identifier, 'k' keyword, 's'
		 * string, '#' symbol, 'b' binary selector, '=' assignment, 'e' end, or the character.
		 */
		private void next() {
			while (pos < text.length()) {
				char c = text.charAt(pos);
				if (c == '"') {
					int end = text.indexOf('"', pos + 1);
					end = end < 0 ? text.length() : end;
					countLines(pos, end + 1);
					pos = end + 1;
				} else if (Character.isWhitespace(c)) {
					countLines(pos, pos + 1);
					pos++;
				} else
					break;
			}
			tokenLine = line;
			int start = pos;
			if (pos >= text.length()) {
				kind = 'e';
				token = "";
				return;
			}
			char c = text.charAt(pos);
			if (Character.isDigit(c)) {
				kind = 'n';
				while (pos < text.length() && Character.isDigit(text.charAt(pos)))
					pos++;
				if (pos + 1 < text.length() && text.charAt(pos) == '.'
						&& Character.isDigit(text.charAt(pos + 1)))
					for (pos++; pos < text.length() && Character.isDigit(text.charAt(pos));)
						pos++;
			} else if (Character.isLetter(c) || c == '#' && pos + 1 < text.length()
					&& Character.isLetter(text.charAt(pos + 1))) {
				kind = c == '#' ? '#' : 'i';
				pos++;
				while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos))
						|| text.charAt(pos) == '_' || kind == '#' && text.charAt(pos) == ':'))
					pos++;
				if (kind == 'i' && pos < text.length() && text.charAt(pos) == ':'
						&& (pos + 1 == text.length() || text.charAt(pos + 1) != '=')) {
					kind = 'k';
					pos++;
				}
			} else if (c == '\'') {
				kind = 's';
				StringBuilder string = new StringBuilder();
				while (true) {
					int end = text.indexOf('\'', pos + 1);
					if (end < 0) {
						pos = text.length();
						throw new IllegalArgumentException("Unterminated string");
					}
					string.append(text, pos + 1, end);
					countLines(pos, end);
					pos = end + 1;
					if (pos < text.length() && text.charAt(pos) == '\'')
						string.append('\'');
					else
						break;
				}
				token = string.toString();
				return;
			} else if (c == ':' && pos + 1 < text.length() && text.charAt(pos + 1) == '=') {
				kind = '=';
				pos += 2;
			} else if ("+-*/\\<>=~,@%&?".indexOf(c) >= 0) {
				kind = 'b';
				while (pos < text.length() && "+-*/\\<>=~,@%&?".indexOf(text.charAt(pos)) >= 0)
					pos++;
			} else {
				kind = c;
				pos++;
			}
			token = text.substring(start, pos);
		}

		private void countLines(int from, int to) {
			for (int i = from; i < to && i < text.length(); i++)
				if (text.charAt(i) == '\n')
					line++;
		}

		private void expect(char expected) throws ScriptException {
			if (kind != expected)
				throw error("Expected " + expected + " but found " + (kind == 'e' ? "the end" : token));
			next();
		}

		/**
		 * Reads temporaries and statements up to the given closing character, or the end.
		 */
		Node parseBody(Node block) throws ScriptException {
			try {
				if (block == null)
					next();
				Node body = block != null ? block : new Node(Node.BLOCK, tokenLine);
				if (kind == '|') {
					for (next(); kind == 'i'; next())
						body.temporaries.add(token);
					expect('|');
				}
				char end = block != null ? ']' : 'e';
				while (kind != end) {
					if (kind == '^') {
						Node ret = new Node(Node.RETURN, tokenLine);
						next();
						ret.receiver = parseExpression();
						body.children.add(ret);
					} else
						body.children.add(parseExpression());
					if (kind != '.')
						break;
					next();
				}
				expect(end);
				return body;
			} catch (IllegalArgumentException e) {
				throw new ScriptException(e.getMessage(), null, line);
			}
		}

		private Node parseExpression() throws ScriptException {
			if (kind == 'i') {
				String name = token;
				int at = pos, atLine = line;
				int nameLine = tokenLine;
				next();
				if (kind == '=') {
					next();
					Node assign = new Node(Node.ASSIGN, nameLine);
					assign.name = name;
					assign.receiver = parseExpression();
					return assign;
				}
				pos = at;
				line = atLine;
				token = name;
				kind = 'i';
				tokenLine = nameLine;
			}
			Node receiver = parseBinary(parsePrimary());
			if (kind != 'k')
				return receiver;
			Node send = new Node(Node.SEND, tokenLine);
			send.receiver = receiver;
			send.name = "";
			while (kind == 'k') {
				send.name += token;
				next();
				send.children.add(parseBinary(parsePrimary()));
			}
			return send;
		}

		private Node parseBinary(Node receiver) throws ScriptException {
			receiver = parseUnary(receiver);
			while (kind == 'b' || kind == '|') {
				Node send = new Node(Node.SEND, tokenLine);
				send.receiver = receiver;
				send.name = token;
				next();
				send.children.add(parseUnary(parsePrimary()));
				receiver = send;
			}
			return receiver;
		}

		private Node parseUnary(Node receiver) {
			while (kind == 'i') {
				Node send = new Node(Node.SEND, tokenLine);
				send.receiver = receiver;
				send.name = token;
				next();
				receiver = send;
			}
			return receiver;
		}

		private Node parsePrimary() throws ScriptException {
			Node node = new Node(Node.LITERAL, tokenLine);
			boolean negative = kind == 'b' && token.equals("-");
			if (negative)
				next();
			switch (negative && kind != 'n' ? 'x' : kind) {
			case 'n':
				node.value = token.contains(".")
						? fromJava((negative ? -1 : 1) * Double.parseDouble(token))
						: newInt((negative ? -1 : 1) * Integer.parseInt(token));
				break;
			case 's':
				node.value = newString(token);
				break;
			case '#':
				node.value = symbol(token.substring(1));
				break;
			case 'i':
				node.kind = Node.VARIABLE;
				node.name = token;
				break;
			case '(':
				next();
				node = parseExpression();
				if (kind != ')')
					throw error("Expected ) but found " + (kind == 'e' ? "the end" : token));
				break;
			case '[':
				node.kind = Node.BLOCK;
				next();
				for (; kind == ':'; next()) {
					next();
					if (kind != 'i')
						throw error("Expected a block parameter");
					node.parameters.add(token);
				}
				if (!node.parameters.isEmpty())
					expect('|');
				return parseBody(node);
			case 'b':
				if (token.equals("<")) {
					node.kind = Node.PRIMITIVE;
					next();
					if (kind != 'n')
						throw error("Expected a primitive number");
					node.name = token;
					for (next(); !(kind == 'b' && token.equals(">")); )
						if (kind == 'e')
							throw error("Expected >");
						else
							node.children.add(parsePrimary());
					break;
				}
			default:
				throw error("Unexpected " + (kind == 'e' ? "end" : token));
			}
			next();
			return node;
		}
	}

	/* Evaluating */

	/** The variables of a block's run */
	private static class Scope {
		Scope parent;
		Map<String, SmallObject> variables = new HashMap<String, SmallObject>();

		Scope(Scope parent) {
			this.parent = parent;
		}
	}

	/** A block and the scope it was made in */
	private static class Block extends SmallObject {
		Node code;
		Scope scope;

		Block(SmallObject cls, Node code, Scope scope) {
			super(cls, 0);
			this.code = code;
			this.scope = scope;
		}
	}

	/** The return of a value from the statements */
	@SuppressWarnings("serial")
	private static class Return extends RuntimeException {
		SmallObject value;

		Return(SmallObject value) {
			super(null, null, false, false);
			this.value = value;
		}
	}

	private SmallObject evalBody(Node body, Scope scope) throws ScriptException {
		for (String name : body.temporaries)
			scope.variables.put(name, nilObject);
		SmallObject res = nilObject;
		for (Node statement : body.children)
			res = evaluate(statement, scope);
		return res;
	}

	private SmallObject evaluate(Node node, Scope scope) throws ScriptException {
		switch (node.kind) {
		case Node.LITERAL:
			return node.value;
		case Node.VARIABLE:
			switch (node.name) {
			case "nil":
				return nilObject;
			case "true":
				return trueObject;
			case "false":
				return falseObject;
			}
			for (Scope s = scope; s != null; s = s.parent)
				if (s.variables.containsKey(node.name))
					return s.variables.get(node.name);
			if (globals.containsKey(node.name))
				return globals.get(node.name);
			throw new ScriptException("Undefined variable " + node.name, null, node.line);
		case Node.ASSIGN:
			SmallObject value = evaluate(node.receiver, scope);
			for (Scope s = scope; s != null; s = s.parent)
				if (s.variables.containsKey(node.name)) {
					s.variables.put(node.name, value);
					return value;
				}
			// An undeclared variable is global, as in a workspace.
			globals.put(node.name, value);
			return value;
		case Node.BLOCK:
			return new Block(BlockClass, node, scope);
		case Node.RETURN:
			throw new Return(evaluate(node.receiver, scope));
		}
		SmallObject receiver = node.kind == Node.SEND ? evaluate(node.receiver, scope) : null;
		SmallObject[] args = new SmallObject[node.children.size()];
		for (int i = 0; i < args.length; i++)
			args[i] = evaluate(node.children.get(i), scope);
		if (node.kind == Node.PRIMITIVE)
			return primitive(node, args);
		SmallObject res = send(receiver, node.name, args);
		if (res == null)
			throw new ScriptException(describe(receiver) + " doesNotUnderstand: #" + node.name,
					null, node.line);
		return res;
	}

	private SmallObject primitive(Node node, SmallObject[] args) throws ScriptException {
		if (node.name.equals("117") && args.length == 1) {
			System.out.println(describe(args[0]));
			return args[0];
		}
		if (node.name.equals("118") && args.length == 1) {
			try {
				return new SmallJavaObject(JavaObjectClass, Class.forName(args[0].toString()));
			} catch (ClassNotFoundException e) {
				throw new ScriptException("No class " + args[0], null, node.line);
			}
		}
		throw new ScriptException("Unknown primitive " + node.name, null, node.line);
	}

	private SmallObject call(SmallObject block, SmallObject... args) throws ScriptException {
		if (!(block instanceof Block))
			return send(block, "value", args);
		Block b = (Block) block;
		if (b.code.parameters.size() != args.length)
			throw new ScriptException("Wrong argument count", null, b.code.line);
		Scope scope = new Scope(b.scope);
		for (int i = 0; i < args.length; i++)
			scope.variables.put(b.code.parameters.get(i), args[i]);
		return evalBody(b.code, scope);
	}

	/**
	 * Sends a message.
	 * 
	 * @return the answer, or null when the receiver does not understand it
	 */
	private SmallObject send(SmallObject receiver, String selector, SmallObject[] args)
			throws ScriptException {
		SmallObject arg = args.length > 0 ? args[0] : null;
		if (receiver instanceof Block) {
			if (selector.startsWith("value"))
				return call(receiver, args);
			if (selector.equals("whileTrue:")) {
				while (call(receiver) == trueObject)
					call(arg);
				return nilObject;
			}
		}
		if (receiver instanceof SmallInt || isFloat(receiver)) {
			SmallObject res = arithmetic(receiver, selector, arg);
			if (res != null)
				return res;
			if (receiver instanceof SmallInt && selector.equals("to:do:")) {
				for (int i = ((SmallInt) receiver).value; i <= ((SmallInt) args[0]).value; i++)
					call(args[1], newInt(i));
				return receiver;
			}
		}
		if (receiver == trueObject || receiver == falseObject) {
			boolean value = receiver == trueObject;
			switch (selector) {
			case "ifTrue:":
				return value ? call(arg) : nilObject;
			case "ifFalse:":
				return value ? nilObject : call(arg);
			case "ifTrue:ifFalse:":
				return call(value ? args[0] : args[1]);
			case "and:":
				return value ? call(arg) : falseObject;
			case "or:":
				return value ? trueObject : call(arg);
			case "not":
				return bool(!value);
			}
		}
		if (receiver instanceof SmallByteArray) {
			switch (selector) {
			case ",":
				return newString(receiver.toString() + describe(arg));
			case "size":
				return newInt(receiver.toString().length());
			case "=":
				return bool(arg instanceof SmallByteArray && receiver.toString().equals(arg.toString()));
			}
		}
		if (receiver.objClass == ArrayClass) {
			switch (selector) {
			case "size":
				return newInt(receiver.data.length);
			case "at:":
				return receiver.data[((SmallInt) arg).value - 1];
			case "at:put:":
				return receiver.data[((SmallInt) arg).value - 1] = args[1];
			}
		}
		if (receiver.objClass == ClassClass) {
			SmallObject res = classMessage(receiver, selector, args);
			if (res != null)
				return res;
		}
		switch (selector) {
		case "==":
		case "=":
			return bool(receiver == arg || receiver instanceof SmallInt && arg instanceof SmallInt
					&& ((SmallInt) receiver).value == ((SmallInt) arg).value);
		case "~=":
			return bool(send(receiver, "=", args) == falseObject);
		case "isNil":
			return bool(receiver == nilObject);
		case "notNil":
			return bool(receiver != nilObject);
		case "class":
			return receiver.objClass;
		case "printString":
			return newString(describe(receiver));
		}
		if (receiver instanceof SmallJavaObject && !isFloat(receiver))
			return javaMessage((SmallJavaObject) receiver, selector, args);
		return null;
	}

	/**
	 * Arithmetic and comparisons of integers and floats; a float on either side gives a float.
	 */
	private SmallObject arithmetic(SmallObject receiver, String selector, SmallObject arg) {
		if (!(arg instanceof SmallInt || isFloat(arg)))
			return null;
		boolean floats = isFloat(receiver) || isFloat(arg);
		double x = number(receiver), y = number(arg);
		switch (selector) {
		case "+":
			return floats ? fromJava(x + y) : newInt((int) (x + y));
		case "-":
			return floats ? fromJava(x - y) : newInt((int) (x - y));
		case "*":
			return floats ? fromJava(x * y) : newInt((int) (x * y));
		case "/":
			return floats || x % y != 0 ? fromJava(x / y) : newInt((int) (x / y));
		case "<":
			return bool(x < y);
		case ">":
			return bool(x > y);
		case "<=":
			return bool(x <= y);
		case ">=":
			return bool(x >= y);
		case "=":
			return bool(x == y);
		case "~=":
			return bool(x != y);
		}
		return null;
	}

	private double number(SmallObject object) {
		return object instanceof SmallInt ? ((SmallInt) object).value
				: (Double) ((SmallJavaObject) object).value;
	}

	/**
	 * The messages of classes: instances, subclasses, registration and class variables.
	 */
	private SmallObject classMessage(SmallObject cls, String selector, SmallObject[] args) {
		switch (selector) {
		case "new":
			return new SmallObject(cls, cls.data[2].toString().trim().isEmpty() ? 0
					: cls.data[2].toString().trim().split("\\s+").length);
		case "new:":
			SmallObject res = new SmallObject(cls, ((SmallInt) args[0]).value);
			java.util.Arrays.fill(res.data, nilObject);
			return res;
		case "subclass:variables:classVariables:":
			SmallObject sub = newClass(cls);
			sub.data[0] = newString(args[0].toString());
			sub.data[2] = args[1];
			Map<String, SmallObject> variables = new HashMap<String, SmallObject>();
			for (String name : args[2].toString().trim().split("\\s+"))
				if (!name.isEmpty())
					variables.put(name, nilObject);
			classVariables.put(sub, variables);
			return sub;
		case "addNewClass:":
			if (cls == ClassClass) {
				globals.put(args[0].data[0].toString(), args[0]);
				return args[0];
			}
		}
		// A class variable reads by its name and is set by its name and a colon.
		String name = args.length == 1 && selector.endsWith(":")
				? selector.substring(0, selector.length() - 1) : selector;
		for (SmallObject c = cls; c != null; c = c.data[1]) {
			Map<String, SmallObject> variables = classVariables.get(c);
			if (variables != null && variables.containsKey(name)) {
				if (args.length == 1)
					variables.put(name, args[0]);
				return variables.get(name);
			}
		}
		return null;
	}

	/**
	 * Calls the Java method named by the selector up to its first colon, with one argument per
	 * colon; the arguments are handed over as they are. The static methods of a class object are
	 * found too.
	 */
	private SmallObject javaMessage(SmallJavaObject receiver, String selector, SmallObject[] args)
			throws ScriptException {
		String name = selector.contains(":") ? selector.substring(0, selector.indexOf(':')) : selector;
		Object target = receiver.value;
		List<Method> methods = new ArrayList<Method>(java.util.Arrays.asList(target.getClass().getMethods()));
		if (target instanceof Class)
			for (Method method : ((Class<?>) target).getMethods())
				if (Modifier.isStatic(method.getModifiers()))
					methods.add(0, method);
		search: for (Method method : methods) {
			if (!method.getName().equals(name) || method.getParameterCount() != args.length)
				continue;
			for (int i = 0; i < args.length; i++)
				if (!method.getParameterTypes()[i].isInstance(args[i]))
					continue search;
			try {
				method.setAccessible(true);
				return fromJava(method.invoke(target, (Object[]) args));
			} catch (InvocationTargetException e) {
				ScriptException error = new ScriptException(String.valueOf(e.getCause()));
				error.initCause(e.getCause());
				throw error;
			} catch (IllegalAccessException e) {
				throw new ScriptException(e);
			}
		}
		return null;
	}
}
