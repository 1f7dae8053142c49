/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): scan resolution request. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.attribute.standard;

import jp.co.ricoh.dsdk.function.Attribute;

public class ScanResolution implements Attribute {
	private final int crossFeed;
	private final int feed;

	public ScanResolution(int crossFeed, int feed, int units) {
		this.crossFeed = crossFeed;
		this.feed = feed;
	}

	public int getCrossFeedResolution() {
		return crossFeed;
	}

	public int getFeedResolution() {
		return feed;
	}

	public Class getCategory() {
		return ScanResolution.class;
	}
}
