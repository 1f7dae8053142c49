/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): panel font. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

public final class Font {
	public static final Font F12 = new Font();
	public static final Font F16 = new Font();

	private Font() {
	}
}
