/*
 * A simulation state whose behavior is written in a scripting language. doInstanceInitialize
 * creates a LanguageInterpreter from the specification's interpreter class, attaches it and runs
 * the definition code; scripts then call back into the state through the methods here. Almost
 * every method follows one pattern: convert each script value with convertToJava, check its Java
 * type and throw IllegalTypeException naming the operation on a mismatch, call the inherited state
 * operation, and convert any result back with convertFromJava. Each method that uses the
 * interpreter needs setInterpreter to have run first.
 */
package language;

import java.util.HashMap;
import java.util.Map;

import mimosa.scheduler.EntityException;
import mimosa.scheduler.Influence;
import mimosa.scheduler.Port;
import mimosa.scheduler.PortReference;
import mimosa.state.DefaultState;
import mimosa.state.IllegalTypeException;
import mimosa.state.StateSpecification;
import mimosa.util.Pair;

import org.apache.log4j.Logger;

/**
 * A state that use a scripting language
 * 
 */

public class Scripting extends DefaultState {
    /** Logger */
    private static Logger log = Logger.getLogger(Scripting.class);

    /**
     * ScriptInitializer uses this to run initialization scripts; it returns null until
     * setInterpreter has run.
     */
    protected LanguageInterpreter getInterpreter() {
        return interpreter;
    }

    private LanguageInterpreter interpreter;

    /**
     * Set the interpreter to this model
     * 
     * @param interpreter
     *            the interpreter
     */
    public void setInterpreter(LanguageInterpreter interpreter) throws EntityException {
        // The interpreter and this state keep references to each other; a null argument clears the
        // field and then throws NullPointerException at setState.
        this.interpreter = interpreter;
        interpreter.setState(this);
    }

    /**
     * Script form of contentOf: the argument must convert to an Influence, and the content found
     * is converted back into the language.
     */
    public Object languageContentOf(Object influence) throws EntityException {
        Object cInfluence = interpreter.convertToJava(influence);
        if (!(cInfluence instanceof Influence))
            throw new IllegalTypeException(getEntity(), "contentOf", Influence.class, cInfluence);
        return interpreter.convertFromJava(contentOf((Influence) cInfluence));
    }

    /**
     * Both arguments are checked: the influence must convert to an Influence, and the type name
     * must convert to a String.
     */
    public Object languageIs(Object influence, Object type) throws EntityException {
        Object cInfluence = interpreter.convertToJava(influence);
        if (!(cInfluence instanceof Influence))
            throw new IllegalTypeException(getEntity(), "is", Influence.class, cInfluence);
        Object cType = interpreter.convertToJava(type);
        if (!(cType instanceof String))
            throw new IllegalTypeException(getEntity(), "is", String.class, cType);
        return interpreter.convertFromJava(((Influence) cInfluence).is((String) cType));
    }

    public void setParameter(String name, Object value) throws EntityException {
        // Values flow the other way here: the Java value is converted into the language before the
        // interpreter stores it. ScriptInitializer calls this once per state parameter.
        interpreter.setParameter(name, interpreter.convertFromJava(value));
    }

    public void setDuration(long duration) throws EntityException {
        // The inherited state and the interpreter both receive the duration, keeping them in step.
        super.setDuration(duration);
        interpreter.setDuration(duration);
    }

    /**
     * The parameter name must convert to a String; the value found is converted back into the
     * language.
     */
    public Object getLanguageParameter(Object name) throws EntityException {
        Object cName = interpreter.convertToJava(name);
        if (!(cName instanceof String))
            throw new IllegalTypeException(getEntity(), "getParameter", String.class, cName);
        return interpreter.convertFromJava(getParameter((String) cName));
    }

    /**
     * The cast to String selects the port(String) overload; passing the Object itself would call
     * this method again.
     */
    public Object port(Object name) throws EntityException {
        Object cName = interpreter.convertToJava(name);
        if (!(cName instanceof String))
            throw new IllegalTypeException(getEntity(), "port", String.class, cName);
        return interpreter.convertFromJava(port((String) cName));
    }

    public Object port(Object name, Object index) throws EntityException {
        Object cName = interpreter.convertToJava(name);
        if (!(cName instanceof String))
            throw new IllegalTypeException(getEntity(), "port", String.class, cName);
        Object cIndex = interpreter.convertToJava(index);
        if (!(cIndex instanceof Number))
            throw new IllegalTypeException(getEntity(), "port", Number.class, cIndex);

        // The index is truncated by intValue, so a script value of 2.7 selects port 2.
        return interpreter.convertFromJava(port((String) cName, ((Number) cIndex).intValue()));
    }

    /**
     * The argument must convert to an Object array; any other value throws IllegalTypeException.
     */
    public Object languagePortRef(Object params) throws EntityException {
        Object convParams = interpreter.convertToJava(params);
        if (!(convParams instanceof Object[]))
            throw new IllegalTypeException(getEntity(), "portRef", Object[].class, convParams);
        // The parts of the converted array are the path to the port.
        return interpreter.convertFromJava(super.portRef((Object[]) convParams));
    }

    /**
     * Builds a name-to-value map from an array of pairs, such as those made by languagePair; when
     * two pairs share a name, the later one replaces the earlier.
     */
    public Object languageParameters(Object params) throws EntityException {
        Map<String, Object> map = new HashMap<String, Object>();
        Object convParams = interpreter.convertToJava(params);
        if (!(convParams instanceof Object[]))
            throw new IllegalTypeException(getEntity(), "parameters", Object[].class, convParams);
        for (Object param: (Object[]) convParams) {
            if (!(param instanceof Pair))
                throw new IllegalTypeException(getEntity(), "parameters", Pair.class, param);
            // Only the Pair type is checked here; languagePair is where the first element is
            // required to be a String.
            Pair<String, Object> pair = (Pair<String, Object>) param;
            map.put(pair.obj1, pair.obj2);
        }

        return interpreter.convertFromJava(map);
    }

    /**
     * Same as languageParameters, for scripts that call parameters.
     */
    public Object parameters(Object params) throws EntityException {
        return languageParameters(params);
    }

    /**
     * Only the first element is type-checked; the second may be any converted value, including
     * null.
     */
    public Object languagePair(Object obj1, Object obj2) throws EntityException {
        Object cObj1 = interpreter.convertToJava(obj1);
        if (!(cObj1 instanceof String))
            throw new IllegalTypeException(getEntity(), "pair", String.class, cObj1);
        Object cObj2 = interpreter.convertToJava(obj2);

        return interpreter.convertFromJava(new Pair(cObj1, cObj2));
    }

    /**
     * The port may be given by name, looked up with port(String), or as a Port. Null args sends
     * with no arguments, an array is passed as is, and any other single value is wrapped in a
     * one-element array.
     */
    public void languageSendExternal(Object port, Object name, Object args)
        throws EntityException {
        Object cPort = interpreter.convertToJava(port);
        Port rPort;
        if (cPort instanceof String)
            rPort = port((String) cPort);
        else if (cPort instanceof Port)
            rPort = (Port) cPort;
        else
            throw new IllegalTypeException(getEntity(), "sendExternal", Port.class, cPort);

        Object cName = interpreter.convertToJava(name);
        if (!(cName instanceof String))
            throw new IllegalTypeException(getEntity(), "sendExternal", String.class, cName);
        Object cArgs = interpreter.convertToJava(args);
        if (cArgs == null)
            super.sendExternal(rPort, (String) cName);
        else if (cArgs instanceof Object[]) {
            super.sendExternal(rPort, (String) cName, (Object[]) cArgs);
        } else {
            // The shared one-element buffer avoids creating an array for each call; the next
            // single-argument send overwrites its slot.
            methodArgs[0] = cArgs;
            super.sendExternal(rPort, (String) cName, methodArgs);
        }
    }

    /** Reused buffer to pass a single argument as an array */
    private Object[] methodArgs = new Object[1];

    /**
     * Handles port, name and arguments as languageSendExternal does, then calls sendLogical.
     */
    public void languageSendLogical(Object port, Object name, Object args) throws EntityException {
        Object cPort = interpreter.convertToJava(port);
        Port rPort;
        if (cPort instanceof String)
            rPort = port((String) cPort);
        else if (cPort instanceof Port)
            rPort = (Port) cPort;
        else
            throw new IllegalTypeException(getEntity(), "sendLogical", Port.class, cPort);

        Object cName = interpreter.convertToJava(name);
        if (!(cName instanceof String))
            throw new IllegalTypeException(getEntity(), "sendLogical", String.class, cName);
        Object cArgs = interpreter.convertToJava(args);
        if (cArgs == null)
            super.sendLogical(rPort, (String) cName);
        else if (cArgs instanceof Object[])
            super.sendLogical(rPort, (String) cName, (Object[]) cArgs);
        else {
            methodArgs[0] = cArgs;
            super.sendLogical(rPort, (String) cName, methodArgs);
        }
    }

    /**
     * The duration must be a Number and is truncated to int, so 10.9 becomes 10.
     */
    public void languageSendInternal(Object duration, Object name, Object args)
        throws EntityException {
        Object cDuration = interpreter.convertToJava(duration);
        if (!(cDuration instanceof Number))
            throw new IllegalTypeException(getEntity(), "sendInternal", Number.class, cDuration);
        Object cName = interpreter.convertToJava(name);
        if (!(cName instanceof String))
            throw new IllegalTypeException(getEntity(), "sendInternal", String.class, cName);
        Object cArgs = interpreter.convertToJava(args);
        if (cArgs == null)
            super.sendInternal(((Number) cDuration).intValue(), (String) cName);
        else if (cArgs instanceof Object[])
            super.sendInternal(((Number) cDuration).intValue(), (String) cName, (Object[]) cArgs);
        else {
            methodArgs[0] = cArgs;
            super.sendInternal(((Number) cDuration).intValue(), (String) cName, methodArgs);
        }
    }

    /**
     * Unlike the other sends, null args is not treated separately: null goes into the buffer, so
     * the probe receives a one-element array holding null.
     */
    public void languageSendProbe(Object name, Object args) throws EntityException {
        Object cName = interpreter.convertToJava(name);
        if (!(cName instanceof String))
            throw new IllegalTypeException(getEntity(), "sendProbe", String.class, cName);
        Object cArgs = interpreter.convertToJava(args);
        if (cArgs instanceof Object[])
            super.sendProbe((String) cName, (Object[]) cArgs);
        else {
            methodArgs[0] = cArgs;
            super.sendProbe((String) cName, methodArgs);
        }
    }

    /**
     * A name or a Port becomes a reference through portRef with a one-element path; a
     * PortReference is used as is. The converted args must be a Map.
     */
    public void addPort(Object portRef, Object name, Object args) throws EntityException {
        PortReference rPortRef;
        Object cPortRef = interpreter.convertToJava(portRef);
        if (cPortRef instanceof String || cPortRef instanceof Port)
            rPortRef = portRef(new Object[] { cPortRef });
        else if (cPortRef instanceof PortReference)
            rPortRef = (PortReference) cPortRef;
        else
            throw new IllegalTypeException(
                getEntity(),
                "addPort",
                PortReference.class,
                cPortRef);
        Object cName = interpreter.convertToJava(name);
        if (!(cName instanceof String))
            throw new IllegalTypeException(getEntity(), "addPort", String.class, cName);
        Object cArgs = interpreter.convertToJava(args);
        if (!(cArgs instanceof Map))
            throw new IllegalTypeException(getEntity(), "addPort", Map.class, cArgs);
        super.addPort(rPortRef, (String) cName, (Map) cArgs);
    }

    /**
     * Both arguments are converted before either is checked, so a conversion failure on the second
     * one occurs before any type error on the first.
     */
    public void linkPort(Object portRef1, Object portRef2) throws EntityException {
        PortReference rPortRef1;
        Object cPortRef1 = interpreter.convertToJava(portRef1);
        Object cPortRef2 = interpreter.convertToJava(portRef2);

        if (cPortRef1 instanceof String || cPortRef1 instanceof Port)
            rPortRef1 = portRef(new Object[] { cPortRef1 });
        else if (cPortRef1 instanceof PortReference)
            rPortRef1 = (PortReference) cPortRef1;
        else
            throw new IllegalTypeException(
                getEntity(),
                "linkPort",
                PortReference.class,
                cPortRef1);

        PortReference rPortRef2;
        if (cPortRef2 instanceof String || cPortRef2 instanceof Port)
            rPortRef2 = portRef(new Object[] { cPortRef2 });
        else if (cPortRef2 instanceof PortReference)
            rPortRef2 = (PortReference) cPortRef2;
        else
            throw new IllegalTypeException(
                getEntity(),
                "linkPort",
                PortReference.class,
                cPortRef2);

        System.err.println(rPortRef1 + "," + rPortRef2);
        super.linkPort(rPortRef1, rPortRef2);
    }

    /**
     * Accepts the same three forms as addPort: name, Port or PortReference.
     */
    public void removePort(Object portRef) throws EntityException {
        PortReference rPortRef;
        Object cPortRef = interpreter.convertToJava(portRef);
        if (cPortRef instanceof String || cPortRef instanceof Port)
            rPortRef = portRef(new Object[] { cPortRef });
        else if (cPortRef instanceof PortReference)
            rPortRef = (PortReference) cPortRef;
        else
            throw new IllegalTypeException(
                getEntity(),
                "removePort",
                PortReference.class,
                cPortRef);
        super.removePort(rPortRef);
    }

    /**
     * These influence readers do no type check and declare no EntityException.
     */
    public Object getLanguageAllInfluences() {
        return interpreter.convertFromJava(self.getAllInfluences());
    }

    /**
     * The name is cast without a check, so a non-String value throws ClassCastException instead of
     * IllegalTypeException.
     */
    public Object getLanguageInfluences(Object name) {
        return interpreter.convertFromJava(self.getInfluences((String) interpreter
            .convertToJava(name)));
    }

    public Object getLanguageInternalInfluence() {
        return interpreter.convertFromJava(self.getInternalInfluence());
    }

    /*
     * (non-Javadoc)
     * 
     * @see mimosa.state.DefaultState#doInstanceInitialize(mimosa.state.StateSpecification)
     */
    public void doInstanceInitialize(StateSpecification stateSpecification)
        throws EntityException {
        // Creates the interpreter through the class's no-argument constructor, attaches it to this
        // state, then runs the definition code, which getCode may take from the interpreter
        // class's predefined code.
        Class<?> interpreterClass = ((ScriptStateSpecification) stateSpecification)
            .getInterpreterClass();
        if (log.isDebugEnabled())
            log.debug("      Getting interpreter: " + interpreterClass + " for " + self);
        try {
            // A failure to create or access the class becomes an InterpreterException naming that
            // class; a null interpreter class throws NullPointerException here instead.
            LanguageInterpreter interpreter = (LanguageInterpreter) interpreterClass.newInstance();
            setInterpreter(interpreter);
            String script = ((ScriptStateSpecification) stateSpecification).getCode();
            // With no definition code, the interpreter stays attached but initialize is not
            // called.
            if (script != null) {
                interpreter.initialize(script);
            }
        } catch (InstantiationException e) {
            throw new InterpreterException(self, interpreterClass);
        } catch (IllegalAccessException e) {
            throw new InterpreterException(self, interpreterClass);
        }
        // The logged field now holds the interpreter that setInterpreter stored.
        if (log.isDebugEnabled())
            log.debug("      Done: " + interpreter);

    }

    /*
     * (non-Javadoc)
     * 
     * @see mimosa.state.DefaultState#clear()
     */
    public void clear() {
    }
}
