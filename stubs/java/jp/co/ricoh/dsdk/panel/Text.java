/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): a displayable text. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

import java.util.Locale;

public class Text {
	String text;

	public Text(String text) {
		this.text = text;
	}

	public void setText(String t) {
		text = t;
	}

	public String getText(Locale l) {
		return text;
	}
}
