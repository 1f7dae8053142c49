/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): a one-line text label. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

public class Label extends AbstractLabel {
	String text = "";

	public Label() {
	}

	public Label(String text) {
		setText(text);
	}

	public void setText(String t) {
		text = t == null ? "" : t;
	}

	public String getText() {
		return text;
	}
}
