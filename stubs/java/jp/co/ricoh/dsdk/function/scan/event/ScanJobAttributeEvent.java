/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): a scan job's attributes changed. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.event;

import java.util.EventObject;

import jp.co.ricoh.dsdk.function.scan.DocScanJob;

public class ScanJobAttributeEvent extends EventObject {
	public ScanJobAttributeEvent(DocScanJob job) {
		super(job);
	}

	public DocScanJob getScanJob() {
		return (DocScanJob) getSource();
	}
}
