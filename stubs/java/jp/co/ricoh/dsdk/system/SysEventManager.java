/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): the device's screen switching requests. Not the real SDK. */
package jp.co.ricoh.dsdk.system;

public class SysEventManager {
	private static final SysEventManager instance = new SysEventManager();

	public String visibleXlet;

	public static SysEventManager getInstance() {
		return instance;
	}

	public void requestVisibleXlet(String productId) {
		visibleXlet = productId;
	}
}
