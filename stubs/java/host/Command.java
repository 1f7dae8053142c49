/* Part of the device host, a stand-in for the copier that runs the xlet. Not the real device. */
package host;

/** A panel or device command read by the host, one a line; words[0] is the command's name. */
public interface Command {
	/** Returns what the host prints for it (may be empty). */
	String run(String[] words) throws Exception;
}
