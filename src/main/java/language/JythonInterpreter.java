package language;

import java.util.Collection;

import org.python.core.Py;
import org.python.core.PyException;
import org.python.core.PyList;
import org.python.core.PyLong;
import org.python.core.PyObject;
import org.python.core.PySequenceList;
import org.python.core.PySyntaxError;
import org.python.util.PythonInterpreter;

import mimosa.scheduler.Entity;
import mimosa.scheduler.EntityException;
import mimosa.state.DefaultState;
import mimosa.state.State;

/**
 * A wrapper for the Python interpreter Jython.
 * 
 */
public class JythonInterpreter implements LanguageInterpreter {

	/** The interpreter **/
	private PythonInterpreter interpreter;

	/** The entity that uses the interpreter **/
	private Entity self;

	/** Creates a new JythonInterpreter **/
	public JythonInterpreter() {
		interpreter = new PythonInterpreter();
	}

	@Override
	public Object convertFromJava(Object javaObject) {
		// Arrays and collections become Python lists; anything else is wrapped by Jython.
		if (javaObject instanceof Object[] || javaObject instanceof Collection<?>) {
			PyList res = new PyList();
			Object[] elements = javaObject instanceof Object[] ? (Object[]) javaObject
					: ((Collection<?>) javaObject).toArray();
			for (Object elt : elements)
				res.append((PyObject) convertFromJava(elt));
			return res;
		}
		return Py.java2py(javaObject);
	}

	@Override
	public Object convertToJava(Object object) {
		// Lists and tuples become arrays, long integers Long; other Python values become the
		// Java values Jython gives them, wrapped Java objects themselves.
		if (object instanceof PySequenceList) {
			Object[] res = ((PySequenceList) object).toArray();
			for (int i = 0; i < res.length; i++)
				res[i] = convertToJava(res[i]);
			return res;
		}
		if (object instanceof PyLong)
			return ((PyLong) object).getValue().longValue();
		if (object instanceof PyObject)
			return ((PyObject) object).__tojava__(Object.class);
		return object;
	}

	@Override
	public void setParameter(String parameterName, Object parameterValue)
			throws EntityException {
		interpreter.set(parameterName, parameterValue);
	}

	@Override
	public Object getParameter(String parameterName) throws EntityException {
		return convertToJava(interpreter.get(parameterName));
	}

	@Override
	public void setDuration(long duration) throws EntityException {
		interpreter.set("time", duration);
	}

	@Override
	public void setState(State state) throws EntityException {
		self = ((DefaultState) state).getEntity();
		interpreter.set("self", state);
	}

	@Override
	public Object execute(Object program) throws EntityException {
		if (program == null || program.equals(""))
			return null;
		try {
			// An expression gives its value; statements, which do not compile as one, are run
			// and give null.
			try {
				return interpreter.eval((String) program);
			} catch (PySyntaxError e) {
				interpreter.exec((String) program);
				return null;
			}
		} catch (PyException e) {
			Object cause = e.value.__tojava__(Throwable.class);
			if (cause instanceof EntityException)
				throw (EntityException) cause;
			int line = e.traceback != null ? e.traceback.tb_lineno
					: e instanceof PySyntaxError ? e.value.__getitem__(1).__getitem__(1).asInt() : -1;
			throw new LanguageException(self, "Jython: " + e, (String) program, line);
		}
	}

	@Override
	public void initialize(Object initialization) throws EntityException {
		execute(initialization);
	}

}
