/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): sides and feed direction request. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.attribute.standard;

import jp.co.ricoh.dsdk.function.Attribute;

public final class ScanSides implements Attribute {
	public static final ScanSides ONE_SIDED = new ScanSides();
	public static final ScanSides LEFT_FEED_ONE_SIDED = new ScanSides();
	public static final ScanSides RIGHT_FEED_ONE_SIDED = new ScanSides();
	public static final ScanSides BOTTOM_FEED_ONE_SIDED = new ScanSides();
	public static final ScanSides DUPLEX = new ScanSides();
	public static final ScanSides TUMBLE = new ScanSides();

	private ScanSides() {
	}

	public Class getCategory() {
		return ScanSides.class;
	}
}
