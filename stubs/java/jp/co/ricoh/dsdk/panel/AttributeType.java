/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): component display attribute. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

public final class AttributeType {
	public static final AttributeType NONE = new AttributeType("NONE");
	public static final AttributeType GRAY = new AttributeType("GRAY");
	public static final AttributeType INV_GRAY = new AttributeType("INV_GRAY");

	private final String name;

	private AttributeType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
