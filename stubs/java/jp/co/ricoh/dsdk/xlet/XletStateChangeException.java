/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): an xlet refuses a state change. Not the real SDK. */
package jp.co.ricoh.dsdk.xlet;

public class XletStateChangeException extends Exception {
	public XletStateChangeException() {
	}

	public XletStateChangeException(String s) {
		super(s);
	}
}
