/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): the xlet's root window. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

public class Frame extends Window {
	public Frame() {
		super((Window) null);
	}
}
