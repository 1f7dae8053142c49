/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): where originals are read from. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.attribute.standard;

import jp.co.ricoh.dsdk.function.Attribute;

public final class ScanSourceMode implements Attribute {
	public static final ScanSourceMode ADF_MODE = new ScanSourceMode();
	public static final ScanSourceMode SADF_MODE = new ScanSourceMode();
	public static final ScanSourceMode MANUAL_MODE = new ScanSourceMode();

	private ScanSourceMode() {
	}

	public Class getCategory() {
		return ScanSourceMode.class;
	}
}
