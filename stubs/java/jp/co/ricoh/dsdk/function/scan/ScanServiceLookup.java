/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): finds the scanner for a flavor. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan;

import java.util.Arrays;

import jp.co.ricoh.dsdk.function.scan.attribute.ScanRequestAttributeSet;

public class ScanServiceLookup {
	public static ScanService lookupScanService(ScanDocFlavor flavor, ScanRequestAttributeSet attrs) {
		ScanService s = DeviceScanner.getInstance();
		if (flavor != null && !Arrays.asList(s.getSupportedDocFlavors()).contains(flavor))
			return null;
		return s;
	}
}
