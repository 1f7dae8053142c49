/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): the button a ButtonHandler creates. Not the real SDK. */
package jp.co.ricoh.dsdk.framework.panel;

import jp.co.ricoh.dsdk.panel.Button;

public class DButton extends Button {
	DButton() {
		super("");
	}
}
