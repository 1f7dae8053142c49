/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): a dialog window; a modal one shows without blocking. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

public class Dialog extends Window {
	final boolean modal;

	public Dialog(Frame owner, boolean modal) {
		this((Window) owner, modal);
	}

	public Dialog(Window owner, boolean modal) {
		super(owner);
		this.modal = modal;
	}
}
