/* Stand-in for the host program's Category: a plain base of what the host's dialogs edit. */
package mimosa.ontology;

/**
 * A category of the host's model.
 */
public class Category {
}
