/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): switches the panel to another application; the last switch is kept. Not the real SDK. */
package jp.co.ricoh.dsdk.util.app;

import jp.co.ricoh.dsdk.xlet.XletContext;

public class XletUtils {
	public static Shortcut lastSwitch;

	public static void switchDisplay(XletContext c, Shortcut s) {
		lastSwitch = s;
	}
}
