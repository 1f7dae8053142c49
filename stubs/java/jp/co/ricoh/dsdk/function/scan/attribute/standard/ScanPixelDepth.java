/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): bits per pixel request. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.attribute.standard;

import jp.co.ricoh.dsdk.function.Attribute;

public final class ScanPixelDepth implements Attribute {
	public static final ScanPixelDepth DEPTH_BITS_1 = new ScanPixelDepth();
	public static final ScanPixelDepth DEPTH_BITS_8 = new ScanPixelDepth();

	private ScanPixelDepth() {
	}

	public Class getCategory() {
		return ScanPixelDepth.class;
	}
}
