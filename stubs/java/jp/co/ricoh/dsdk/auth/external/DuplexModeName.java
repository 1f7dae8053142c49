/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk.auth.external): external login and job detection. Not the real SDK. */
package jp.co.ricoh.dsdk.auth.external;

public final class DuplexModeName {
	public static final DuplexModeName CHARGE_FACE_1 = new DuplexModeName();
	public static final DuplexModeName CHARGE_FACE_2 = new DuplexModeName();

	private DuplexModeName() {
	}
}
