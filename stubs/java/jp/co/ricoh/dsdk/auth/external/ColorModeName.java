/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk.auth.external): external login and job detection. Not the real SDK. */
package jp.co.ricoh.dsdk.auth.external;

public final class ColorModeName {
	public static final ColorModeName CHARGE_BLACK = new ColorModeName();
	public static final ColorModeName CHARGE_FULL_COLOR = new ColorModeName();
	public static final ColorModeName CHARGE_MONO_COLOR = new ColorModeName();
	public static final ColorModeName CHARGE_TWIN_COLOR = new ColorModeName();

	private ColorModeName() {
	}
}
