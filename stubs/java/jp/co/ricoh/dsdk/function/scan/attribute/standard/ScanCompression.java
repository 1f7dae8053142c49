/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): scan compression request. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.attribute.standard;

import jp.co.ricoh.dsdk.function.Attribute;

public final class ScanCompression implements Attribute {
	public static final ScanCompression MMR = new ScanCompression();
	public static final ScanCompression MR = new ScanCompression();
	public static final ScanCompression JPEG = new ScanCompression();
	public static final ScanCompression JPEG2000 = new ScanCompression();
	public static final ScanCompression HCPDF = new ScanCompression();

	private ScanCompression() {
	}

	public Class getCategory() {
		return ScanCompression.class;
	}
}
