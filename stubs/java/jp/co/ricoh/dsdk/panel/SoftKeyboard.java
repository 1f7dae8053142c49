/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): the on-screen keyboard; reports key code 250 when typing ends. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

import jp.co.ricoh.dsdk.panel.event.KeyEvent;
import jp.co.ricoh.dsdk.panel.event.KeyListener;

public class SoftKeyboard extends Window {
	public static final int KEY_DONE = 250;

	final Text title;
	String strdata = "";
	boolean password;
	int maxLength = -1;

	public SoftKeyboard(Window owner, Text title) {
		super(owner);
		this.title = title;
	}

	public void setEcho(String s) {
		strdata = s == null ? "" : s;
	}

	public String getStrdata() {
		return strdata;
	}

	public void setPassword(boolean b) {
		password = b;
	}

	public boolean isPassword() {
		return password;
	}

	public void setMaxLength(int n) {
		maxLength = n;
	}

	public String getTitle() {
		return title == null ? "" : title.getText(null);
	}

	public void type(String s) {
		strdata = maxLength >= 0 && s.length() > maxLength ? s.substring(0, maxLength) : s;
		KeyEvent e = new KeyEvent(this, KEY_DONE);
		KeyListener[] l = getKeyListeners();
		for (int i = 0; i < l.length; i++)
			l[i].keyPressed(e);
		for (int i = 0; i < l.length; i++)
			l[i].keyReleased(e);
		dispose();
	}
}
