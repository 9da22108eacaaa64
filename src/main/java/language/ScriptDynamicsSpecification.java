package language;

import mimosa.ontology.Category;

/**
 * The dynamics code of a scripted state: one program per code id of InterpreterFactory, run by
 * the interpreter of the state specification
 * 
 */
public class ScriptDynamicsSpecification extends Category {

	/** The state specification whose interpreter runs the code */
	private ScriptStateSpecification stateSpecification;

	/** The programs, indexed by code id */
	private String[] codes = new String[InterpreterFactory.SIZE];

	/**
	 * Creates the dynamics code of a state
	 * 
	 * @param stateSpecification
	 *            the state specification
	 */
	public ScriptDynamicsSpecification(ScriptStateSpecification stateSpecification) {
		this.stateSpecification = stateSpecification;
	}

	public ScriptStateSpecification getStateSpecification() {
		return stateSpecification;
	}

	public Class<?> getInterpreterClass() {
		return stateSpecification.getInterpreterClass();
	}

	/**
	 * Sets a program, unless the interpreter predefines it
	 * 
	 * @param codeId
	 *            the code id
	 * @param code
	 *            the program
	 */
	public void setCode(int codeId, String code) {
		if (!InterpreterFactory.isPredefined(getInterpreterClass(), codeId))
			codes[codeId] = code;
	}

	/**
	 * Returns the interpreter's predefined program when there is one, not the stored text.
	 */
	public String getCode(int codeId) {
		if (InterpreterFactory.isPredefined(getInterpreterClass(), codeId))
			return InterpreterFactory.getPredefinedCode(getInterpreterClass(), codeId);
		else
			return codes[codeId];
	}
}
