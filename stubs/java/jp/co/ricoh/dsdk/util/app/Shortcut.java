/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): names an application to switch the display to. Not the real SDK. */
package jp.co.ricoh.dsdk.util.app;

public class Shortcut {
	final String target;

	public Shortcut(AppType type) {
		target = type.toString();
	}

	public Shortcut(String productId) {
		target = productId;
	}
}
