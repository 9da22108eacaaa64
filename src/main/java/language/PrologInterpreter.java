package language;

import alice.tuprolog.InvalidLibraryException;
import alice.tuprolog.InvalidTheoryException;
import alice.tuprolog.MalformedGoalException;
import alice.tuprolog.NoSolutionException;
import alice.tuprolog.Number;
import alice.tuprolog.Prolog;
import alice.tuprolog.SolveInfo;
import alice.tuprolog.Struct;
import alice.tuprolog.Term;
import alice.tuprolog.Theory;
import alice.tuprolog.Var;
import alice.tuprolog.lib.InvalidObjectIdException;
import alice.tuprolog.lib.JavaLibrary;

import java.util.Arrays;
import java.util.Collection;

import mimosa.scheduler.Entity;
import mimosa.scheduler.EntityException;
import mimosa.state.DefaultState;
import mimosa.state.State;

/**
 * A wrapper for the Prolog interpreter tuProlog.
 * 
 * The definition code is consulted as a theory and programs are solved as goals. Parameters and
 * the duration are the facts {@code parameter(Name, Value)} and {@code time(T)}; the state is the
 * Java object {@code self} of the Java library, so {@code self <- method(Args)} calls it.
 */
public class PrologInterpreter implements LanguageInterpreter {

	/** The engine **/
	private Prolog engine;

	/** The library binding Java objects **/
	private JavaLibrary lib;

	/** The entity that uses the interpreter **/
	private Entity self;

	/** Creates a new PrologInterpreter **/
	public PrologInterpreter() {
		engine = new Prolog();
		try {
			// The Java library takes over the calls to Java objects from the default one.
			engine.unloadLibrary("alice.tuprolog.lib.OOLibrary");
			lib = (JavaLibrary) engine.loadLibrary("alice.tuprolog.lib.JavaLibrary");
		} catch (InvalidLibraryException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public Object convertFromJava(Object javaObject) {
		if (javaObject instanceof Integer || javaObject instanceof Short)
			return new alice.tuprolog.Int(((java.lang.Number) javaObject).intValue());
		if (javaObject instanceof Long)
			return new alice.tuprolog.Long((Long) javaObject);
		if (javaObject instanceof Double || javaObject instanceof Float)
			return new alice.tuprolog.Double(((java.lang.Number) javaObject).doubleValue());
		if (javaObject instanceof String)
			return new Struct((String) javaObject);
		if (javaObject instanceof Collection<?>)
			javaObject = ((Collection<?>) javaObject).toArray();
		if (javaObject instanceof Object[]) {
			Object[] array = (Object[]) javaObject;
			Term[] res = new Term[array.length];
			for (int i = 0; i < array.length; i++)
				res[i] = (Term) convertFromJava(array[i]);
			return new Struct(res);
		}
		// Other objects are registered in the Java library and named by their id.
		return javaObject == null ? new Var() : lib.register(javaObject);
	}

	@Override
	public Object convertToJava(Object object) {
		if (!(object instanceof Term))
			return object;
		Term term = ((Term) object).getTerm();
		if (term instanceof alice.tuprolog.Int)
			return ((Number) term).intValue();
		if (term instanceof alice.tuprolog.Long)
			return ((Number) term).longValue();
		if (term instanceof Number)
			return ((Number) term).doubleValue();
		if (term instanceof Struct && ((Struct) term).isList()) {
			Object[] res = new Object[((Struct) term).listSize()];
			java.util.Iterator<? extends Term> elts = ((Struct) term).listIterator();
			for (int i = 0; i < res.length; i++)
				res[i] = convertToJava(elts.next());
			return res;
		}
		if (term instanceof Struct && ((Struct) term).isAtom()) {
			// An atom naming an object of the Java library gives the object, any other its name.
			try {
				Object registered = lib.getRegisteredObject((Struct) term);
				if (registered != null)
					return registered;
			} catch (InvalidObjectIdException e) {
			}
			return ((Struct) term).getName();
		}
		return term instanceof Var ? null : term;
	}

	/**
	 * Replaces the fact {@code name(Key, _)} or {@code name(_)} by a new one.
	 */
	private void replaceFact(String name, Term... args) throws EntityException {
		Term[] old = new Term[args.length];
		Arrays.fill(old, new Var());
		if (args.length > 1)
			old[0] = args[0];
		engine.solve(new Struct("retractall", new Struct(name, old)));
		if (!engine.solve(new Struct("assertz", new Struct(name, args))).isSuccess())
			throw new SettingException(self, name, Arrays.toString(args));
	}

	@Override
	public void setParameter(String parameterName, Object parameterValue)
			throws EntityException {
		replaceFact("parameter", new Struct(parameterName), (Term) parameterValue);
	}

	@Override
	public Object getParameter(String parameterName) throws EntityException {
		Var value = new Var("Value");
		try {
			SolveInfo info = engine.solve(new Struct("parameter", new Struct(parameterName), value));
			return info.isSuccess() ? convertToJava(info.getVarValue("Value")) : null;
		} catch (NoSolutionException e) {
			throw new GettingException(self, parameterName);
		}
	}

	@Override
	public void setDuration(long duration) throws EntityException {
		replaceFact("time", (Term) convertFromJava(duration));
	}

	@Override
	public void setState(State state) throws EntityException {
		self = ((DefaultState) state).getEntity();
		try {
			lib.register(new Struct("self"), state);
		} catch (InvalidObjectIdException e) {
			throw new SettingException(self, "self", state);
		}
	}

	@Override
	public Object execute(Object program) throws EntityException {
		if (program == null || program.equals(""))
			return null;
		try {
			// The value is the goal as solved, or null when it fails.
			SolveInfo info = engine.solve((String) program);
			if (info.isHalted())
				throw new LanguageException(self, "Prolog: halted", (String) program, -1);
			return info.isSuccess() ? info.getSolution() : null;
		} catch (MalformedGoalException e) {
			throw new LanguageException(self, "Prolog: malformed goal", (String) program, -1);
		} catch (NoSolutionException e) {
			return null;
		}
	}

	@Override
	public void initialize(Object initialization) throws EntityException {
		if (initialization == null)
			return;
		try {
			engine.addTheory(new Theory((String) initialization));
		} catch (InvalidTheoryException e) {
			throw new LanguageException(self, "Prolog: " + e.getMessage(), (String) initialization,
					e.line);
		}
	}

}
