/*
 * Runs entity behaviour written in Smalltalk by handing program text to one Smalltalk script
 * engine shared by every instance of the class, and converts values both ways between Java and
 * that engine. The first construction creates the engine, defines a Self class and evaluates two
 * library scripts read from classpath resources. Each instance keeps its own variable map. Before
 * each evaluation, execute points the shared static Proxy at that instance's state and map, so
 * Proxy calls made during a run act on whichever entity is currently executing. Conversion helpers
 * turn Smalltalk integers, strings, booleans and arrays into Java values and back.
 */
package language;

import athena.engine.AthenaScriptEngine;
import athena.engine.AthenaScriptFactory;
import athena.engine.interpreter.SmallByteArray;
import athena.engine.interpreter.SmallInt;
import athena.engine.interpreter.SmallInterpreter;
import athena.engine.interpreter.SmallJavaObject;
import athena.engine.interpreter.SmallObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;
import java.util.Random;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptException;

import mimosa.Mimosa;
import mimosa.scheduler.Entity;
import mimosa.scheduler.EntityException;
import mimosa.scheduler.Influence;
import mimosa.state.DefaultState;
import mimosa.state.State;

public class SmalltalkInterpreter implements LanguageInterpreter {

	/**
	 * Bridge whose methods take and return SmallObjects. It converts arguments where needed and
	 * delegates to the bound Scripting state, so setState and setLocalVariables must run before
	 * any other call.
	 */
	public static class Proxy {
		private Scripting state;

		private Map<String,SmallObject> localVariables;

		/**
		 * The cast requires every state passed in to implement Scripting; otherwise a
		 * ClassCastException is raised here.
		 */
		protected void setState(State state) {
			this.state = (Scripting)state;
		}

		protected void setLocalVariables(Map<String,SmallObject> localVariables) {
			this.localVariables = localVariables;
		}

		/**
		 * The variable name arrives as a Smalltalk object and is converted to a Java String to key
		 * the map, so the name must be a string-like object.
		 */
		public void setLocalVariable(SmallObject var, SmallObject value) {
			localVariables.put((String) staticConvertToJava(var),value );
		}

		public SmallObject getLocalVariable(SmallObject var) {
			return localVariables.get((String) staticConvertToJava(var));
		}

		public SmallObject getParameter(SmallObject x) throws EntityException {
			return (SmallObject)state.getLanguageParameter(x);
		}

		public SmallObject getAllInfluences() {
			return (SmallObject)state.getLanguageAllInfluences();
		}

		public SmallObject getInfluences(SmallObject name) {
			return (SmallObject)state.getLanguageInfluences(name);
		}

		public SmallObject getInternalInfluence() {
			return (SmallObject)state.getLanguageInternalInfluence();
		}

		public SmallObject is(SmallObject influence, SmallObject name) throws EntityException {
			return (SmallObject)state.languageIs(influence, name);
		}

		public SmallObject contentOf(SmallJavaObject influence) throws EntityException {
			return (SmallObject)state.languageContentOf(influence);
		}

		public SmallObject newRandom() {
			return new SmallJavaObject(javaObjectClass, state.newRandom());
		}

		public SmallObject newRandom(SmallObject seed) {
			// The seed must convert to a Java Number, for example a SmallInt, which becomes an
			// Integer and is then widened to long.
			return new SmallJavaObject(javaObjectClass, state.newRandom(((Number)staticConvertToJava(seed)).longValue()));
		}

		public SmallObject nextDouble(SmallJavaObject rand) {
			// The double is boxed inside a SmallJavaObject tagged with the float class captured at
			// construction, matching how staticConvertFromJava wraps a Double.
			return new SmallJavaObject(floatClass, state.nextDouble((Random)rand.value));
		}

		public SmallObject nextInt(SmallJavaObject rand, SmallObject max) {
			// The bound must convert to an Integer, so it must be a SmallInt; a wrapped Java
			// number would fail the cast.
			return newSmalltalkInteger(state.nextInt((Random)rand.value, ((Integer)staticConvertToJava(max)).intValue()));
		}

		public SmallObject nextBoolean(SmallJavaObject rand) {
			// Returns the interpreter's single true or false object rather than a wrapper, so
			// Smalltalk identity checks against true and false still work.
			if(state.nextBoolean((Random)rand.value))
				return interpreter.trueObject;
			else
				return interpreter.falseObject;
		}

		public void stop() {
			state.stop();
		}

		public void sendExternal(SmallObject port, SmallObject name) throws EntityException {
			state.languageSendExternal(port, name, null);
		}

		public void sendExternal(SmallObject port, SmallObject name, SmallObject args) throws EntityException {
			state.languageSendExternal(port, name, args);
		}

		public void sendLogical(SmallObject port, SmallObject name) throws EntityException {
			state.languageSendLogical(port, name, null);
		}

		public void sendLogical(SmallObject port, SmallObject name, SmallObject args) throws EntityException {
			state.languageSendLogical(port, name, args);
		}

		public void sendInternal(SmallObject duration, SmallObject name) throws EntityException {
			state.languageSendInternal(duration, name, null);
		}

		public void sendInternal(SmallObject duration, SmallObject name, SmallObject args) throws EntityException {
			state.languageSendInternal(duration, name, args);
		}

		public void sendProbe(SmallObject name) throws EntityException {
			state.languageSendProbe(name, null);
		}

		public void sendProbe(SmallObject name, SmallObject args) throws EntityException {
			state.languageSendProbe(name, args);
		}

		public SmallObject port(SmallObject name) throws EntityException {
			return (SmallObject)state.port(name);
		}

		public SmallObject port(SmallObject name, SmallObject index) throws EntityException {
			return (SmallObject)state.port(name, index);
		}

		public SmallObject pair(SmallObject name, SmallObject value) throws EntityException {
			return (SmallObject)state.languagePair(name, value);
		}

		public SmallObject parameters(SmallObject pairs) throws EntityException {
			return (SmallObject)state.languageParameters(pairs);
		}

		public SmallObject portRef(SmallObject ports) throws EntityException {
			return (SmallObject)state.languagePortRef(ports);
		}

		public void addPort(SmallObject portRef, SmallObject type, SmallObject parameters) throws EntityException {
			state.addPort(portRef, type, parameters);
		}

		public void linkPort(SmallObject portRef1, SmallObject portRef2) throws EntityException {
			state.linkPort(portRef1, portRef2);
		}

		public void removePort(SmallObject portRef) throws EntityException {
			state.removePort(portRef);
		}

		public void die() throws EntityException {
			state.die();
		}
	}

	/**
	 * Created once and shared by every instance; a null value means the library has not yet been
	 * loaded.
	 */
	private static ScriptEngine smalltalkInterpreter = null;
	private static SmallInterpreter interpreter = null;
	/**
	 * A single proxy for all entities, rebound on each execute, so it only reflects the entity
	 * whose program is currently running.
	 */
	private static Proxy proxy = new Proxy();
	private static SmallObject floatClass;
	private static SmallObject javaObjectClass;

	private Entity self;
	private State state;
	/**
	 * Per-entity variables, including parameters and the current time.
	 */
	private Map<String,SmallObject> localVariables = new Hashtable<String, SmallObject>();

	public SmalltalkInterpreter() {
		// Only the first construction builds the engine, and it also gives the proxy this first
		// instance's map while the library runs.
		if (smalltalkInterpreter == null) {
			ScriptEngineFactory factory = new AthenaScriptFactory();
			smalltalkInterpreter = factory.getScriptEngine();
			interpreter = ((AthenaScriptEngine)smalltalkInterpreter).getInterpreter();
			StringBuffer libsource1 = new StringBuffer();
			StringBuffer libsource2 = new StringBuffer();

			try {
				String rsrc = "/mimosa/state/language/SmalltalkEntity1.st";
				InputStream defs = SmalltalkInterpreter.class.getResourceAsStream(rsrc);
				BufferedReader dip = new BufferedReader(new InputStreamReader(defs));

				String s=null;

				// A newline goes in before each line, so the resulting source starts with a blank
				// line and keeps the original line breaks.
				while ((s = dip.readLine()) != null) {
					libsource1.append('\n');
					libsource1.append(s);
				}
				dip.close();

				rsrc = "/mimosa/state/language/SmalltalkEntity2.st";
				defs = SmalltalkInterpreter.class.getResourceAsStream(rsrc);
				dip = new BufferedReader(new InputStreamReader(defs));

				s=null;

				while ((s = dip.readLine()) != null) {
					libsource2.append('\n');
					libsource2.append(s);
				}
				dip.close();
			} catch (Exception eofe) {
				System.err.println("Load:" + eofe.getMessage());
				eofe.printStackTrace();
			}

			try {
				proxy.setLocalVariables(localVariables);
				// Defines Self with a class variable this before the libraries run, so the library
				// code can refer to it.
				smalltalkInterpreter.eval("Class addNewClass: (Object subclass: #Self variables: '' classVariables: 'this').");
				// Wrapping the text in a block and sending value evaluates the whole library as
				// one unit.
				smalltalkInterpreter.eval("[" + libsource1.toString() + "] value");
				smalltalkInterpreter.eval("[" + libsource2.toString() + "] value");
				// Relies on the library scripts having stored objects under float and java in the
				// bound map; their classes become the tags for wrapped Java doubles and other Java
				// objects.
				floatClass = localVariables.get("float").objClass;
				javaObjectClass = localVariables.get("java").objClass;
			} catch (ScriptException e) {
				Mimosa.displayProgrammingErrorMessage(null, "Cannot create Smalltalk Self", e);
			}
		}
	}

	public static Proxy getProxy() {
		return proxy;
	}

	public void setState(State state) {
		self = ((DefaultState)state).getEntity();
		this.state = state;
	}

	/**
	 * The value must already be a SmallObject; it is stored as is, without conversion.
	 */
	public void setParameter(String name, Object value) throws EntityException {
		// Parameters are kept as local variables of the script
		localVariables.put(name, (SmallObject)value);
	}

	public Object getParameter(String name) throws EntityException {
		return null;
	}

	public void setDuration(long localTime) {
		// The time is cast to int, so values beyond the int range keep only their low 32 bits.
		localVariables.put("time", newSmalltalkInteger((int)localTime));
	}

	public void setExternalInfluences(Collection<Influence> influences) {
		// Influences are read through the proxy when accessed
	}

	public void setLogicalInfluences(Collection<Influence> influences) {
		// Influences are read through the proxy when accessed
	}

	public void setInternalInfluence(Influence influence) {
		// Influences are read through the proxy when accessed
	}

	public Object execute(Object program) throws EntityException {
		try {
			// A null or empty program returns null without evaluating anything or rebinding the
			// proxy.
			if(program == null || ((String)program).equals(""))
				return null;
			// Rebinding here makes this instance's state and variables the ones the proxy sees for
			// the duration of the evaluation.
			proxy.setState(state);
			proxy.setLocalVariables(localVariables);
			return smalltalkInterpreter.eval("[" + program + "] value");
		}
		catch(ScriptException e) {
			e.printStackTrace();
			// Script errors are rethrown as LanguageException carrying the entity, the program
			// text and the engine's line number.
			throw new LanguageException(self, "Smalltalk: "+e.getMessage(), (String)program, e.getLineNumber());
		}
	}

	public void initialize(Object program) throws EntityException {
		execute(program);
	}

	/*
	 * Smalltalk has similar native types and objects of Java
	 * Object will remain Object, everything else converts
	 */
	public Object convertToJava(Object object) {
		return staticConvertToJava(object);
	}

	/**
	 * Checks run in order: wrapped Java values, integers, strings, then the true, false and nil
	 * singletons and arrays. Any other Smalltalk object converts to null.
	 */
	private static Object staticConvertToJava(Object object) {
		if (object == null)
			return null;
		if (object instanceof SmallJavaObject)
			return ((SmallJavaObject)object).value;
		if (object instanceof SmallInt)
			return new Integer(((SmallInt)object).value);
		if (object instanceof SmallByteArray)
			return object.toString();

		SmallObject small = (SmallObject)object;
		Object res = null;

		if (small == interpreter.trueObject)
			res = new Boolean(true);
		else if (small == interpreter.falseObject)
			res = new Boolean(false);
		else if (small == interpreter.nilObject)
			res = null;
		else if (small.objClass == interpreter.ArrayClass) {
			// Arrays convert element by element, so a Smalltalk array holding 1 and true becomes
			// an Object array holding Integer 1 and Boolean true, with nested arrays handled
			// recursively.
			res = new Object[small.data.length];
			for(int i=0; i<small.data.length; i++)
				((Object[])res)[i] = staticConvertToJava(small.data[i]);
			return res;
		}	

		return res;
	}

	/*
	 * All data is brought to the smalltalk side via Objects
	 */
	public Object convertFromJava(Object object) {
		return staticConvertFromJava(object);
	}

	/**
	 * Null becomes nil, and booleans become the interpreter singletons. Object arrays and
	 * Collections become Smalltalk arrays, converted in array or iteration order. Integers, shorts
	 * and longs become SmallInt, floats and doubles become float-tagged wrappers, strings become
	 * byte arrays, and anything else is wrapped as a Java object.
	 */
	public static Object staticConvertFromJava(Object object) {
		SmallObject res = null;

		if (object == null)
			return interpreter.nilObject;
		else if (object instanceof Boolean)
			if ((Boolean)object)
				return interpreter.trueObject;
			else
				return interpreter.falseObject;
		else if (object instanceof Object[]) {
			Object[] array = (Object[])object;
			res = new SmallObject(interpreter.ArrayClass, array.length);
			for (int i=0; i < array.length; i++)
				res.data[i] = (SmallObject)staticConvertFromJava(array[i]);
			return res;
		} else if (object instanceof Collection) {
			Object[] array = ((Collection)object).toArray();
			res = new SmallObject(interpreter.ArrayClass, array.length);
			for (int i=0; i < array.length; i++)
				res.data[i] = (SmallObject)staticConvertFromJava(array[i]);
			return res;
		} else if (object instanceof Integer || object instanceof Short || object instanceof Long) {
			// Uses intValue, so a Long beyond the int range keeps only its low 32 bits.
			return newSmalltalkInteger(((Number)object).intValue());
		} else if (object instanceof Double) {
			return new SmallJavaObject(floatClass, object);
		} else if (object instanceof Float) {
			// A Float is widened to a Double, so every float-tagged wrapper holds a Double.
			return new SmallJavaObject(floatClass, new Double(((Float)object).floatValue()));
		} else if (object instanceof String) {
			return newSmalltalkString((String)object);
		} else {
			return new SmallJavaObject(javaObjectClass, object);
		}
	}

	private static SmallInt newSmalltalkInteger(int val){
		// Values 0 through 9 reuse the interpreter's cached smallInts entries, so 7 returns
		// smallInts[7]. Negative values and values from 10 upward, such as 12, get a new SmallInt.
		if(val < 0 || val >= 10){
			return new SmallInt(interpreter.IntegerClass, val);
		}
		else
			return interpreter.smallInts[val];
	}

	private static SmallByteArray newSmalltalkString(String msg){
		// Finds the string class by taking the first data slot of the true object's class and
		// using that slot's class for the new byte array.
		SmallObject TrueClass = interpreter.trueObject.objClass;
		SmallObject name = TrueClass.data[0];
		SmallObject StringClass = name.objClass;
		return new SmallByteArray(StringClass, msg);
	}

}
