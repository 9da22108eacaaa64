/*
 * Adapts the BeanShell interpreter to the LanguageInterpreter interface, so an entity's programs
 * are written in Java syntax. Parameters, the duration as "time" and the state as "self" are
 * stored as interpreter variables, and program text is run through eval. Objects pass between the
 * two sides unchanged. setState records the owning entity that each thrown exception names, so
 * exceptions thrown before it is called are built with a null entity.
 */
package language;

import bsh.EvalError;
import bsh.Interpreter;
import bsh.ParseException;
import bsh.TargetError;

import java.util.Collection;

import mimosa.scheduler.Entity;
import mimosa.scheduler.EntityException;
import mimosa.scheduler.Influence;
import mimosa.state.DefaultState;
import mimosa.state.State;

/**
 * A wrapper for the Java interpreter Bsh.
 * 
 */
public class JavaInterpreter implements LanguageInterpreter {

	/** The interpreter **/
	private Interpreter interpreter;

	/** The entity that uses the interpreter **/
	private Entity self;

	/** Creates a new JavaInterpreter **/
	public JavaInterpreter() {
		// One interpreter per instance, so variables set by earlier calls remain visible to later
		// programs on this wrapper.
		interpreter = new Interpreter();
	}

	@Override
	public Object convertFromJava(Object javaObject) {
		return javaObject;
	}

	@Override
	public Object convertToJava(Object object) {
		return object;
	}

	@Override
	public void setParameter(String parameterName, Object parameterValue)
			throws EntityException {
		try {
			// Boxed numbers and booleans are unwrapped so the interpreter gets a primitive
			// variable, with a Short passed as an int; any other value, including null, Byte or
			// Character, is set as an object.
			if (parameterValue instanceof Short)
				interpreter.set(parameterName, ((Short) parameterValue).intValue());
			else if (parameterValue instanceof Integer)
				interpreter.set(parameterName, ((Integer) parameterValue).intValue());
			else if (parameterValue instanceof Long)
				interpreter.set(parameterName, ((Long) parameterValue).longValue());
			else if (parameterValue instanceof Double)
				interpreter.set(parameterName, ((Double) parameterValue).doubleValue());
			else if (parameterValue instanceof Float)
				interpreter.set(parameterName, ((Float) parameterValue).floatValue());
			else if (parameterValue instanceof Boolean)
				interpreter.set(parameterName, ((Boolean) parameterValue).booleanValue());
			else
				interpreter.set(parameterName, parameterValue);
		} catch (EvalError e) {
			// The error is reported with the parameter name and value; the bsh error itself is not
			// passed on.
			throw new SettingException(self, parameterName, parameterValue);
		}
	}

	@Override
	public Object getParameter(String parameterName) throws EntityException {
		try {
			// Returns whatever the interpreter holds under the name, with no conversion.
			return interpreter.get(parameterName);
		} catch (EvalError e) {
			throw new GettingException(self, parameterName);
		}
	}

	@Override
	public void setDuration(long duration) throws EntityException {
		try {
			// Scripts read the duration as the long variable "time".
			interpreter.set("time", duration);
		} catch (EvalError e) {
			throw new SettingException(self, "time", duration);
		}
	}

	@Override
	public void setExternalInfluences(Collection<Influence> externalInfluences)
			throws EntityException {
	}

	@Override
	public void setLogicalInfluences(Collection<Influence> logicalInfluences)
			throws EntityException {
	}

	@Override
	public void setInternalInfluence(Influence internalInfluence)
			throws EntityException {
	}

	@Override
	public void setState(State state) throws EntityException {
		try {
			// The cast needs a DefaultState; another State type throws ClassCastException before
			// "self" is set.
			self = ((DefaultState) state).getEntity();
			interpreter.set("self", state);
		} catch (EvalError e) {
			throw new SettingException(self, "self", state);
		}
	}

	@Override
	public Object execute(Object program) throws EntityException {
		try {
			// A null or empty program yields null without reaching the interpreter.
			if (program==null || program.equals(""))
				return null;
			return interpreter.eval((String)program);
		} catch (EvalError e) {
			// A TargetError wraps an exception thrown by the script's own code: an EntityException
			// raised there is rethrown unchanged, and others become a LanguageException with error
			// text and line. A ParseException gets no text and line -1.
			if (e instanceof TargetError) {
				Throwable cause = ((TargetError) e).getTarget();
				if (cause instanceof EntityException)
					throw (EntityException) cause;
				throw new LanguageException(self, "Java: " + e.getMessage(),
						e.getErrorText(), e.getErrorLineNumber());
			} else if (e instanceof ParseException)
				throw new LanguageException(self, "Java: " + e.getMessage(),
						null, -1);
			else
				throw new LanguageException(self, "Java: " + e.getMessage(),
						e.getErrorText(), e.getErrorLineNumber());
		}
	}

	@Override
	public void initialize(Object initialization) throws EntityException {
		// Initialization is one more evaluation; nothing is reset, so variables from earlier calls
		// remain.
		execute(initialization);
	}

}
