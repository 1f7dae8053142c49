/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): panel palette colour. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

public final class ColorDef {
	public static final ColorDef WHITE = new ColorDef("WHITE");
	public static final ColorDef BLACK = new ColorDef("BLACK");
	public static final ColorDef BLUE2 = new ColorDef("BLUE2");
	public static final ColorDef GRAY1 = new ColorDef("GRAY1");
	public static final ColorDef RED = new ColorDef("RED");

	private final String name;

	private ColorDef(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
