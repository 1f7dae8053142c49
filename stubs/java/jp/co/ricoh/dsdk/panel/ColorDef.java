/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): panel palette colour. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

public final class ColorDef {
	public static final ColorDef WHITE = new ColorDef();
	public static final ColorDef BLACK = new ColorDef();
	public static final ColorDef BLUE2 = new ColorDef();
	public static final ColorDef GRAY1 = new ColorDef();
	public static final ColorDef RED = new ColorDef();

	private ColorDef() {
	}
}
