/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): a scan job paused for confirmation, with its pages. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.event;

import jp.co.ricoh.dsdk.function.image.ThumbnailSource;
import jp.co.ricoh.dsdk.function.scan.DocScanJob;

public class ScanJobReqConfirmEvent extends ScanJobEvent {
	private final ThumbnailSource source;

	public ScanJobReqConfirmEvent(DocScanJob job, ThumbnailSource source) {
		super(job);
		this.source = source;
	}

	public ThumbnailSource getThumbnailSource() {
		return source;
	}
}
