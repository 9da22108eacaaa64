/* Stand-in for the host program's Coordinator: only named, as a logger's category. */
package mimosa.scheduler;

/**
 * The host's coordinator of entities.
 */
public class Coordinator {
}
