/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): a scan request the scanner refuses. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan;

public class ScanException extends Exception {
	public ScanException(String message) {
		super(message);
	}
}
