/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): an xlet's state. Not the real SDK. */
package jp.co.ricoh.dsdk.xlet;

public final class XletStateEnum {
	public static final XletStateEnum ACTIVE = new XletStateEnum();
	public static final XletStateEnum PAUSED = new XletStateEnum();
	public static final XletStateEnum DESTROYED = new XletStateEnum();

	private XletStateEnum() {
	}
}
