/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): component display attribute. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

public final class AttributeType {
	public static final AttributeType NONE = new AttributeType();
	public static final AttributeType GRAY = new AttributeType();
	public static final AttributeType INV_GRAY = new AttributeType();

	private AttributeType() {
	}
}
