/*
 * Prepares a scripted state for a run: it copies every parameter of the state into the state's
 * interpreter, then runs the initialization script held by the ScriptInitializerSpecification.
 * That script may be the interpreter class's predefined code.
 */
package language;

import java.util.Collection;

import mimosa.init.AbstractStateInitializer;
import mimosa.scheduler.Coordinator;
import mimosa.scheduler.EntityException;
import mimosa.state.State;

import org.apache.log4j.Logger;

/**
 * An initializer to use a scripting language
 * 
 */
public class ScriptInitializer extends AbstractStateInitializer {
    /** Logger */
    private static Logger log = Logger.getLogger(Coordinator.class);

    /**
     * Initialize the given state
     */
    public void initialize(State state) throws EntityException {
        // The state must be a Scripting instance; any other state type makes this cast throw
        // ClassCastException.
        Scripting theState = (Scripting) state;
        Collection<String> parameters = state.getParameters();
        if (log.isDebugEnabled())
            log.debug("      Setting parameters: " + parameters);
        // Each value goes through Scripting.setParameter, which converts it into the interpreter's
        // language first.
        for (String parameter: parameters)
            theState.setParameter(parameter, state.getParameter(parameter));

        String script = ((ScriptInitializerSpecification) initializerSpecification).getCode();
        if (log.isDebugEnabled())
            log.debug("      Calling script: " + script);
        // With no script, only the parameters are set.
        if (script != null)
            theState.getInterpreter().execute(script);
        if (log.isDebugEnabled())
            log.debug("      Done.");
    }
}
