/*
 * Stand-in for the host program's DefaultState: a state with parameters, whose scheduling and
 * structural operations go to its entity.
 */
package mimosa.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import mimosa.scheduler.Entity;
import mimosa.scheduler.EntityException;
import mimosa.scheduler.Influence;
import mimosa.scheduler.InternalInfluence;
import mimosa.scheduler.Port;
import mimosa.scheduler.PortReference;

/**
 * A state of an entity.
 */
public abstract class DefaultState implements State {

	/** The entity simulated by the state */
	protected Entity self;

	/** The parameters of the state */
	private Map<String, Object> parameters = new LinkedHashMap<String, Object>();

	/**
	 * Binds the state to its entity.
	 * 
	 * @param entity
	 *            the entity
	 */
	public void setEntity(Entity entity) {
		self = entity;
	}

	/**
	 * @return the entity simulated by the state
	 */
	public Entity getEntity() {
		return self;
	}

	/**
	 * Gives the state a parameter, as the host does from the model.
	 * 
	 * @param name
	 *            the name of the parameter
	 * @param value
	 *            its value
	 */
	public void defineParameter(String name, Object value) {
		parameters.put(name, value);
	}

	public Collection<String> getParameters() {
		return parameters.keySet();
	}

	public Object getParameter(String name) throws EntityException {
		return parameters.get(name);
	}

	public void setDuration(long duration) throws EntityException {
		self.perform("setDuration", duration);
	}

	public Object contentOf(Influence influence) {
		return influence.getArguments();
	}

	public Port port(String name) {
		return port(name, 0);
	}

	public Port port(String name, int index) {
		return new Port(name, index);
	}

	public PortReference portRef(Object[] path) {
		return new PortReference(path);
	}

	public void sendExternal(Port port, String name, Object... arguments) throws EntityException {
		self.perform("sendExternal", port, new Influence(name, arguments));
	}

	public void sendLogical(Port port, String name, Object... arguments) throws EntityException {
		self.perform("sendLogical", port, new Influence(name, arguments));
	}

	public void sendInternal(long duration, String name, Object... arguments)
			throws EntityException {
		self.sendInternal(InternalInfluence.create(self, duration, name, arguments));
	}

	public void sendProbe(String name, Object... arguments) throws EntityException {
		self.perform("sendProbe", new Influence(name, arguments));
	}

	public void addPort(PortReference portRef, String name, Map<?, ?> arguments)
			throws EntityException {
		self.perform("addPort", portRef, name, arguments);
	}

	public void linkPort(PortReference portRef1, PortReference portRef2) throws EntityException {
		self.perform("linkPort", portRef1, portRef2);
	}

	public void removePort(PortReference portRef) throws EntityException {
		self.perform("removePort", portRef);
	}

	public Random newRandom() {
		return new Random();
	}

	public Random newRandom(long seed) {
		return new Random(seed);
	}

	public double nextDouble(Random random) {
		return random.nextDouble();
	}

	public int nextInt(Random random, int max) {
		return random.nextInt(max);
	}

	public boolean nextBoolean(Random random) {
		return random.nextBoolean();
	}

	public void stop() {
		self.perform("stop");
	}

	public void die() throws EntityException {
		self.perform("die");
	}

	/**
	 * Initializes the state from its specification.
	 * 
	 * @param stateSpecification
	 *            the specification
	 * @throws EntityException
	 *             if the state cannot be initialized
	 */
	public abstract void doInstanceInitialize(StateSpecification stateSpecification)
			throws EntityException;

	/**
	 * Forgets what the state holds.
	 */
	public abstract void clear();
}
