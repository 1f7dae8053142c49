/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): the scanner's state. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.attribute.standard;

import jp.co.ricoh.dsdk.function.Attribute;

public final class ScannerState implements Attribute {
	public static final ScannerState IDLE = new ScannerState();
	public static final ScannerState PROCESSING = new ScannerState();
	public static final ScannerState STOPPED = new ScannerState();

	private ScannerState() {
	}

	public Class getCategory() {
		return ScannerState.class;
	}
}
