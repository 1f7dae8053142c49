/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): mixed original sizes request. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.attribute.standard;

import jp.co.ricoh.dsdk.function.Attribute;

public final class ScanOrgSizeMix implements Attribute {
	public static final ScanOrgSizeMix ORG_SIZE_MIX_SET = new ScanOrgSizeMix();
	public static final ScanOrgSizeMix ORG_SIZE_MIX_RESET = new ScanOrgSizeMix();

	private ScanOrgSizeMix() {
	}

	public Class getCategory() {
		return ScanOrgSizeMix.class;
	}
}
