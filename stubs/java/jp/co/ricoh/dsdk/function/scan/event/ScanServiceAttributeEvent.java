/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): the scanner's attributes changed. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.event;

import java.util.EventObject;

import jp.co.ricoh.dsdk.function.scan.ScanService;
import jp.co.ricoh.dsdk.function.scan.attribute.ScanServiceAttributeSet;

public class ScanServiceAttributeEvent extends EventObject {
	private final ScanServiceAttributeSet changed;

	public ScanServiceAttributeEvent(ScanService service, ScanServiceAttributeSet changed) {
		super(service);
		this.changed = changed;
	}

	public ScanServiceAttributeSet getAttributes() {
		return changed;
	}
}
