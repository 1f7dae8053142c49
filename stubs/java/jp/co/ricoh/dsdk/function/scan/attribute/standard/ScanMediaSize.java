/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): size of the original to read. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.attribute.standard;

import jp.co.ricoh.dsdk.function.Attribute;
import jp.co.ricoh.dsdk.function.print.attribute.standard.MediaSizeName;

public class ScanMediaSize implements Attribute {
	private final MediaSizeName size;

	public ScanMediaSize(MediaSizeName size, String feed) {
		this.size = size;
	}

	public MediaSizeName getMediaSizeName() {
		return size;
	}

	public Class getCategory() {
		return ScanMediaSize.class;
	}
}
