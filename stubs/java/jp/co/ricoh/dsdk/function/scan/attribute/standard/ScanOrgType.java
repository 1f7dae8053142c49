/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): original type request. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.attribute.standard;

import jp.co.ricoh.dsdk.function.Attribute;

public final class ScanOrgType implements Attribute {
	public static final ScanOrgType MIXED_TYPE = new ScanOrgType();
	public static final ScanOrgType PHOTO_TYPE = new ScanOrgType();
	public static final ScanOrgType TEXT_TYPE = new ScanOrgType();
	public static final ScanOrgType OCR_TYPE = new ScanOrgType();

	private ScanOrgType() {
	}

	public Class getCategory() {
		return ScanOrgType.class;
	}
}
