/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): foreground and background colours set on a component. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

public class AttributeColor {
	public static final class Attribute {
		public static final Attribute FG = new Attribute();
		public static final Attribute BG = new Attribute();

		private Attribute() {
		}
	}

	Color fg, bg;

	public AttributeColor() {
	}

	public void setColor(Attribute a, Color c) {
		if (a == Attribute.FG)
			fg = c;
		else
			bg = c;
	}
}
