/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): PDF compression level request. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.attribute.standard;

import jp.co.ricoh.dsdk.function.Attribute;

public final class ScanPdfCompressibility implements Attribute {
	public static final ScanPdfCompressibility HIGH_PDF = new ScanPdfCompressibility();
	public static final ScanPdfCompressibility STD_PDF = new ScanPdfCompressibility();

	private ScanPdfCompressibility() {
	}

	public Class getCategory() {
		return ScanPdfCompressibility.class;
	}
}
