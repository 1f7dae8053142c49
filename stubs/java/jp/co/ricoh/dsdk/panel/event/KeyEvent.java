/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): a key of the panel or the soft keyboard. Not the real SDK. */
package jp.co.ricoh.dsdk.panel.event;

import java.util.EventObject;

public class KeyEvent extends EventObject {
	final int keyCode;

	public KeyEvent(Object source, int keyCode) {
		super(source);
		this.keyCode = keyCode;
	}

	public int getKeyCode() {
		return keyCode;
	}
}
