/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): a button press. Not the real SDK. */
package jp.co.ricoh.dsdk.panel.event;

import java.util.EventObject;

public class ActionEvent extends EventObject {
	public ActionEvent(Object source) {
		super(source);
	}
}
