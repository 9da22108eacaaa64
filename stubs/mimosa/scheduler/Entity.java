/*
 * Stand-in for the host program's Entity: the entity a state belongs to. The host schedules
 * what its state asks; this stand-in keeps the influences it is given and hands each operation
 * to perform, which a subclass may observe.
 */
package mimosa.scheduler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import mimosa.state.DefaultState;
import mimosa.state.State;

/**
 * An entity, simulated by its state.
 */
public class Entity {

	/** The state simulating the entity */
	private State behaviour;

	/** The influences the entity has received */
	public final List<Influence> influences = new ArrayList<Influence>();

	/** The internal influence being handled */
	public Influence internalInfluence;

	/**
	 * Creates an entity and binds it to its state.
	 * 
	 * @param behaviour
	 *            the state simulating the entity
	 */
	public Entity(State behaviour) {
		this.behaviour = behaviour;
		((DefaultState) behaviour).setEntity(this);
	}

	/**
	 * @return the state simulating the entity
	 */
	public State getBehaviour() {
		return behaviour;
	}

	/**
	 * Gets a parameter from the state.
	 * 
	 * @param name
	 *            the name of the parameter
	 * @return its value
	 * @throws EntityException
	 *             if the state cannot give it
	 */
	public Object getParameter(String name) throws EntityException {
		return behaviour.getParameter(name);
	}

	/**
	 * Sends an influence to the entity itself.
	 * 
	 * @param influence
	 *            the influence
	 * @throws EntityException
	 *             if it cannot be sent
	 */
	public void sendInternal(InternalInfluence influence) throws EntityException {
		perform("sendInternal", influence);
	}

	/**
	 * @return all the influences received
	 */
	public Collection<Influence> getAllInfluences() {
		return influences;
	}

	/**
	 * @param name
	 *            a name
	 * @return the influences received with that name
	 */
	public Collection<Influence> getInfluences(String name) {
		List<Influence> res = new ArrayList<Influence>();
		for (Influence influence : influences)
			if (influence.is(name))
				res.add(influence);
		return res;
	}

	/**
	 * @return the internal influence being handled
	 */
	public Influence getInternalInfluence() {
		return internalInfluence;
	}

	/**
	 * Carries out an operation the state asks of the entity; the host schedules it.
	 * 
	 * @param operation
	 *            the name of the operation
	 * @param arguments
	 *            its arguments
	 */
	public void perform(String operation, Object... arguments) {
	}

	public String toString() {
		return "Entity(" + behaviour.getClass().getSimpleName() + ")";
	}
}
