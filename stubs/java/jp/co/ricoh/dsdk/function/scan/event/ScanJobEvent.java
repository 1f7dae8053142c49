/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): event of a scan job. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.event;

import java.util.EventObject;

import jp.co.ricoh.dsdk.function.scan.DocScanJob;

public class ScanJobEvent extends EventObject {
	public ScanJobEvent(DocScanJob job) {
		super(job);
	}

	public DocScanJob getScanJob() {
		return (DocScanJob) getSource();
	}
}
