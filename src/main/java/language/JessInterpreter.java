package language;

import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import jess.Context;
import jess.JessException;
import jess.RU;
import jess.Rete;
import jess.Userfunction;
import jess.Value;
import jess.ValueVector;

import mimosa.scheduler.Entity;
import mimosa.scheduler.EntityException;
import mimosa.scheduler.Influence;
import mimosa.scheduler.InternalInfluence;
import mimosa.state.DefaultState;
import mimosa.state.State;

/**
 * A wrapper for the Jess rules engine.
 * 
 * The interpreter provides some user functions: {@code addOutputInfluence} (which only logs its call),
 * {@code nextInternalTransition}, {@code getParameter} which call the respective methods in the entity simulating the rule engine and
 * {@code createRandom}, {@code nextDouble}, {@code nextBoolean} and {@code nextInt} which
 * allow to use Java random generators.
 * 
 */
public class JessInterpreter implements LanguageInterpreter {

	static {
		// Runs when this class is loaded. Every code id except DEFINITION gets a program that
		// asserts a marker fact and runs the engine, so rules matching that fact implement the
		// step. Registration creates a factory entry with a null tokenizer.
		InterpreterFactory.setPredefinedCode(JessInterpreter.class,InterpreterFactory.INITIALIZE,"(assert (initialize))\n(run)\n");
		InterpreterFactory.setPredefinedCode(JessInterpreter.class,InterpreterFactory.INTERNAL,"(assert (internalTransition))\n(run)\n");
		InterpreterFactory.setPredefinedCode(JessInterpreter.class,InterpreterFactory.EXTERNAL,"(assert (externalTransition))\n(run)\n");
		InterpreterFactory.setPredefinedCode(JessInterpreter.class,InterpreterFactory.LOGICAL,"(assert (logicalTransition))\n(run)\n");
		InterpreterFactory.setPredefinedCode(JessInterpreter.class,InterpreterFactory.CONFLUENT,"(assert (confluentTransition))\n(run)\n");
		InterpreterFactory.setPredefinedCode(JessInterpreter.class,InterpreterFactory.GETINTERNAL,"(assert (getInternal))\n(run)\n");
		InterpreterFactory.setPredefinedCode(JessInterpreter.class,InterpreterFactory.GETEXTERNAL,"(assert (getExternal))\n(run)\n");
		InterpreterFactory.setPredefinedCode(JessInterpreter.class,InterpreterFactory.GETLOGICAL,"(assert (getLogical))\n(run)\n");
		InterpreterFactory.setPredefinedCode(JessInterpreter.class,InterpreterFactory.GETSTRUCTURAL,"(assert (getStructural))\n(run)\n");
	}
	
	/**
	 * User function {@code addOutputInfluence}; it collects its arguments and logs the call, but records no influence.
	 */
	public class AddOutputInfluence implements Userfunction {

		@Override
		public String getName() {
			return "addOutputInfluence";
		}

		@Override
		public Value call(ValueVector vv, Context c) throws JessException {
			System.out.println("Adding an influence");
			List<Object> args = new Vector<Object>();
			// Arguments from index 3 on are gathered and then discarded. With three or fewer
			// values the loop does nothing.
			if (vv.size() > 2) {
				for (int i = 3; i < vv.size(); i++) {
					args.add(vv.get(i));
				}
			}
			System.out.println("Influence added");

			return null;
		}
	}
	
	/**
	 * User function {@code nextInternalTransition} that reserves a re-execution of the simulator of the entity.
	 */
	public class NextInternalTransition implements Userfunction {

		@Override
		public String getName() {
			return "nextInternalTransition";
		}

		@Override
		public Value call(ValueVector vv, Context c) throws JessException {
			try {
				// Expects (nextInternalTransition delay name args): a long, a string, and an
				// external address holding an Object[]. A failure is only printed and never
				// reaches the rule engine.
				self.sendInternal(InternalInfluence.create(
						self,
						vv.get(1).longValue(c),
						vv.get(2).stringValue(c),
						(Object[]) vv.get(3).externalAddressValue(c)));
			} catch (EntityException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * User function {@code getParameter} that asks the entity using the engine for the value of a parameter.
	 */
	public class GetParameter implements Userfunction {

		@Override
		public String getName() {
			return "getParameter";
		}

		@Override
		public Value call(ValueVector vv, Context c) throws JessException {
			try {
				// The entity's Java value is converted to a Jess Value. An EntityException yields
				// null.
				return (Value) convertFromJava(self.getParameter(vv.get(1).stringValue(c)));
			} catch (EntityException e) {
			}
			return null;
		}
	}

	/**
	 * User function {@code createRandom} that creates a random number generator.
	 */
	public class CreateRandom implements Userfunction {

		@Override
		public String getName() {
			return "createRandom";
		}

		@Override
		public Value call(ValueVector vv, Context c) throws JessException {
			// The first argument is the seed, so equal seeds give equal sequences.
			return new Value(new Random(vv.get(1).longValue(c)));
		}
	}

	/**
	 * User function {@code nextDouble} that generates a new real number using the provided random generator.
	 */
	public class NextDouble implements Userfunction {

		@Override
		public String getName() {
			return "nextDouble";
		}

		@Override
		public Value call(ValueVector vv, Context c) throws JessException {
			// The first argument must be the external address returned by createRandom.
			return new Value(((Random) vv.get(1).externalAddressValue(c))
					.nextDouble(), RU.FLOAT);
		}
	}

	/**
	 * User function {@code nextBoolean} that generates a new boolean using the provided random generator.
	 */
	public class NextBoolean implements Userfunction {

		@Override
		public String getName() {
			return "nextBoolean";
		}

		@Override
		public Value call(ValueVector vv, Context c) throws JessException {
			return new Value(((Random) vv.get(1).externalAddressValue(c))
					.nextBoolean());
		}
	}

	/**
	 * User function {@code nextInt} that generates a new integer from 0 (inclusive) to n (exclusive) using the provided random generator.
	 */
	public class NextInt implements Userfunction {

		@Override
		public String getName() {
			return "nextInt";
		}

		@Override
		public Value call(ValueVector vv, Context c) throws JessException {
			// The bound must be positive, or Random.nextInt throws IllegalArgumentException.
			return new Value(((Random) vv.get(1).externalAddressValue(c))
					.nextInt(vv.get(2).intValue(c)), RU.INTEGER);
		}
	}

	/** The rule engine used. */
	private Rete interpreter;

	/** The entity that simulates this interpreter. */
	private Entity self;

	/** Creates a new Rete interpreter and sets the user functions. */
	public JessInterpreter() {
		interpreter = new Rete();
		interpreter.addUserfunction(new AddOutputInfluence());
		interpreter.addUserfunction(new NextInternalTransition());
		interpreter.addUserfunction(new GetParameter());
		interpreter.addUserfunction(new CreateRandom());
		interpreter.addUserfunction(new NextDouble());
		interpreter.addUserfunction(new NextBoolean());
		interpreter.addUserfunction(new NextInt());
	}

	@Override
	public void setState(State state) {
		// The user functions dereference self, so this must run before any rule calls
		// nextInternalTransition or getParameter.
		self = ((DefaultState) state).getEntity();
	}

	@Override
	public void setParameter(String parameterName, Object parameterValue)
			throws EntityException {
		try {
			// The value is inserted through its string form. For example, name "speed" and value 3
			// give "(assert (parameter speed 3))". A value containing spaces becomes several
			// fields.
			interpreter.executeCommand("(assert (parameter " + parameterName
					+ " " + parameterValue + "))");
		} catch (JessException e) {
			throw new SettingException(self, parameterName, parameterValue);
		}
	}
	
	@Override
	public Object getParameter(String parameterName) throws EntityException {
		// Always null; parameters exist only as asserted facts.
		return null;
	}

	@Override
	public void setDuration(long duration) throws EntityException {
		try {
			// Each call asserts a new time fact. Nothing here retracts an earlier one.
			interpreter.executeCommand("(assert (time " + duration + "))");
		} catch (JessException e) {
			throw new SettingException(self, "time", duration);
		}

	}

	@Override
	public void setExternalInfluences(Collection<Influence> externalInfluences)
			throws EntityException {
		try {
			// The first failing influence aborts the loop. Influences asserted before it stay in
			// the engine.
			for (Influence influence : externalInfluences)
				assertInfluence("externalInfluence", influence);
		} catch (JessException e) {
			throw new SettingException(self, "externalInfluences", externalInfluences);
		}
	}

	@Override
	public void setLogicalInfluences(Collection<Influence> logicalInfluences)
			throws EntityException {
		try {
			for (Influence influence : logicalInfluences)
				assertInfluence("logicalInfluence", influence);
		} catch (JessException e) {
			throw new SettingException(self, "logicalInfluences", logicalInfluences);
		}
	}

	@Override
	public void setInternalInfluence(Influence internalInfluence)
			throws EntityException {
		try {
			assertInfluence("internalInfluence", internalInfluence);
		} catch (JessException e) {
			throw new SettingException(self, "internalInfluences", internalInfluence);
		}
		
	}

	@Override
	public Object execute(Object program) throws EntityException {
		try {
			// The program must be a String. Any result of the command is discarded, so this always
			// returns null.
			interpreter.executeCommand((String) program);
		} catch (JessException e) {
			throw new LanguageException(self, "Jess: " + e.getMessage(), e.getProgramText(), e.getLineNumber());
		}
		return null;
	}

	@Override
	public void initialize(Object initialization) throws EntityException {
		try {
			// The engine is cleared before the initialization program runs, so initialization must
			// rebuild whatever the rules need.
			interpreter.clear();
		} catch (JessException e) {
			throw new LanguageException(self, "Jess: " + e.getMessage(), e.getProgramText(), e.getLineNumber());
		}
		execute(initialization); 
	}

	@Override
	public Object convertToJava(Object object) {
		// Prints every object passed in, whatever its type.
		System.out.println(object);
		try {
			if (object instanceof Value) {
				Value jessValue = (Value) object;
				// A null context is passed, so only values needing no variable lookup convert.
				// List elements stay Jess Values, and unlisted types are returned unchanged.
				switch (jessValue.type()) {
				case RU.ATOM:
					return new String(jessValue.atomValue(null));
				case RU.STRING:
					return new String(jessValue.stringValue(null));
				case RU.INTEGER:
					return new Integer(jessValue.intValue(null));
				case RU.FLOAT:
					return new Double(jessValue.floatValue(null));
				case RU.LIST: {
					Vector<Object> res = new Vector<Object>();
					ValueVector vv = jessValue.listValue(null);
					for (int i = 0; i < vv.size(); i++) {
						res.add(vv.get(i));
					}
					return res;
				}
				case RU.EXTERNAL_ADDRESS:
					return jessValue.externalAddressValue(null);
				}
			}
		} catch (JessException e) {
			System.out.println("Error in Jess to Java conversion!");
		}
		return object;
	}

	@Override
	public Object convertFromJava(Object javaObject) {
		try {
			// Short, Integer and Long become INTEGER; Float and Double become FLOAT. Other Number
			// types fall through to the generic wrap below.
			if (javaObject instanceof Number) {
				if (javaObject instanceof Short)
					return new Value(((Short) javaObject).shortValue(), RU.INTEGER);
				else if (javaObject instanceof Integer)
					return new Value(((Integer) javaObject).intValue(), RU.INTEGER);
				else if (javaObject instanceof Long)
					return new Value(((Long) javaObject).longValue(), RU.INTEGER);
				else if (javaObject instanceof Float)
					return new Value(((Float) javaObject).floatValue(), RU.FLOAT);
				else if (javaObject instanceof Double)
					return new Value(((Double) javaObject).doubleValue(), RU.FLOAT);
			} else if (javaObject instanceof String) {
				return new Value((String) javaObject, RU.STRING);
			} else if (javaObject instanceof Character) {
				return new Value(((Character) javaObject).toString(), RU.STRING);
			} else if (javaObject instanceof Collection<?>) {
				ValueVector res = new ValueVector();
				for (Object elt : (Collection<?>) javaObject)
					res.add((Value) convertFromJava(elt));
				return new Value(res, RU.LIST);
			}
		} catch (JessException e) {
			System.out.println("Error in Java to Jess conversion!");
		}
		// Anything not handled above, Boolean included, is wrapped with the Value(Object)
		// constructor.
		return new Value(javaObject);
	}
	
	/**
	 * Adds an influence into jess.
	 * @param template The template of the fact (internalInfluence, externalInfluence or logicalInfluence).
	 * @param influence The influence to add.
	 * @throws JessException
	 */
	private void assertInfluence(String template, Influence influence) throws JessException {
		// Arguments are joined through their string forms. For example, name "move" with arguments
		// [1, 2] gives "(assert (externalInfluence move 1 2))". Each command is printed before it
		// runs.
		String assertCommand = "(assert (" + template + " " + influence.getName();
		for (Object element : influence.getArguments()) {
			assertCommand += " " + element;
		}
		assertCommand += "))";
		System.out.println(assertCommand);
		interpreter.executeCommand(assertCommand);
	}
}
