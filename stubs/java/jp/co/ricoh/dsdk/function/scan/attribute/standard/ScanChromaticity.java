/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): scan colour request. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.attribute.standard;

import jp.co.ricoh.dsdk.function.Attribute;

public final class ScanChromaticity implements Attribute {
	public static final ScanChromaticity ACS = new ScanChromaticity();
	public static final ScanChromaticity COLOR = new ScanChromaticity();
	public static final ScanChromaticity MONOCHROME = new ScanChromaticity();

	private ScanChromaticity() {
	}

	public Class getCategory() {
		return ScanChromaticity.class;
	}
}
