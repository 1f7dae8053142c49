/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): pause for confirmation after reading. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.attribute.standard;

import jp.co.ricoh.dsdk.function.Attribute;

public final class ScanReqConfirm implements Attribute {
	public static final ScanReqConfirm PAUSE_ON = new ScanReqConfirm();
	public static final ScanReqConfirm PAUSE_OFF = new ScanReqConfirm();

	private ScanReqConfirm() {
	}

	public Class getCategory() {
		return ScanReqConfirm.class;
	}
}
