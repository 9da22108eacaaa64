package language;

import gnu.expr.Language;
import gnu.lists.FVector;
import gnu.lists.LList;
import gnu.math.DFloNum;
import gnu.math.IntNum;
import gnu.math.RealNum;
import gnu.mapping.Environment;
import gnu.mapping.Symbol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kawa.standard.Scheme;

import mimosa.scheduler.Entity;
import mimosa.scheduler.EntityException;
import mimosa.state.DefaultState;
import mimosa.state.State;

/**
 * A wrapper for the Scheme interpreter Kawa, through its own API.
 * 
 */
public class SchemeInterpreter implements LanguageInterpreter {

	/** The line in Kawa's messages, as in "<string>:2:1: ..." */
	private static final Pattern LINE = Pattern.compile(":(\\d+):\\d+:");

	/** The environment of the scripts **/
	private Environment env;

	/** The entity that uses the interpreter **/
	private Entity self;

	/** Creates a new SchemeInterpreter **/
	public SchemeInterpreter() {
		Scheme scheme = new Scheme();
		Language.setDefaults(scheme);
		env = scheme.getNewEnvironment();
	}

	@Override
	public Object convertFromJava(Object javaObject) {
		return fromJava(javaObject);
	}

	@Override
	public Object convertToJava(Object object) {
		return toJava(object);
	}

	/**
	 * Converts a Java value to Kawa's: integers to IntNum, reals to DFloNum, arrays and
	 * collections to lists; strings and other objects stay.
	 */
	static Object fromJava(Object javaObject) {
		if (javaObject instanceof Integer || javaObject instanceof Long
				|| javaObject instanceof Short)
			return IntNum.make(((Number) javaObject).longValue());
		if (javaObject instanceof Double || javaObject instanceof Float)
			return DFloNum.make(((Number) javaObject).doubleValue());
		if (javaObject instanceof Object[])
			javaObject = Arrays.asList((Object[]) javaObject);
		if (javaObject instanceof Collection<?>) {
			List<Object> res = new ArrayList<Object>();
			for (Object elt : (Collection<?>) javaObject)
				res.add(fromJava(elt));
			return LList.makeList(res);
		}
		return javaObject;
	}

	/**
	 * Converts a Kawa value to Java: integers to Integer or Long, reals to Double, strings and
	 * symbols to String, lists and vectors to arrays; other objects stay.
	 */
	static Object toJava(Object object) {
		if (object instanceof IntNum) {
			long value = ((IntNum) object).longValue();
			return value == (int) value ? (Object) Integer.valueOf((int) value) : Long.valueOf(value);
		}
		if (object instanceof RealNum)
			return ((RealNum) object).doubleValue();
		if (object instanceof CharSequence || object instanceof Symbol)
			return object.toString();
		if (object instanceof LList || object instanceof FVector) {
			Object[] res = ((List<?>) object).toArray();
			for (int i = 0; i < res.length; i++)
				res[i] = toJava(res[i]);
			return res;
		}
		return object;
	}

	/**
	 * Gets the line of a Kawa error message, or -1.
	 */
	static int lineOf(String message) {
		Matcher matcher = LINE.matcher(String.valueOf(message));
		return matcher.find() ? Integer.parseInt(matcher.group(1)) : -1;
	}

	@Override
	public void setParameter(String parameterName, Object parameterValue)
			throws EntityException {
		env.put(parameterName, parameterValue);
	}

	@Override
	public Object getParameter(String parameterName) throws EntityException {
		return toJava(env.get(parameterName, null));
	}

	@Override
	public void setDuration(long duration) throws EntityException {
		env.put("time", fromJava(duration));
	}

	@Override
	public void setState(State state) throws EntityException {
		self = ((DefaultState) state).getEntity();
		env.put("self", state);
	}

	@Override
	public Object execute(Object program) throws EntityException {
		if (program == null || program.equals(""))
			return null;
		try {
			return Scheme.eval((String) program, env);
		} catch (Throwable e) {
			if (e instanceof EntityException)
				throw (EntityException) e;
			throw new LanguageException(self, "Scheme: " + e.getMessage(), (String) program,
					lineOf(e.getMessage()));
		}
	}

	@Override
	public void initialize(Object initialization) throws EntityException {
		execute(initialization);
	}

}
