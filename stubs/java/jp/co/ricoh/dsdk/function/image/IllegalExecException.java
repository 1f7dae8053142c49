/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): a thumbnail request that cannot run. Not the real SDK. */
package jp.co.ricoh.dsdk.function.image;

public class IllegalExecException extends Exception {
	public IllegalExecException(String message) {
		super(message);
	}
}
