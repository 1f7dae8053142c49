/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): label text alignment. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

public final class HorizontalAlignment {
	public static final HorizontalAlignment CENTER = new HorizontalAlignment();
	public static final HorizontalAlignment LEFT = new HorizontalAlignment();

	private HorizontalAlignment() {
	}
}
