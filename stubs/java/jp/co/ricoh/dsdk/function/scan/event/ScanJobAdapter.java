/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): no-op scan job listener. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.event;

public abstract class ScanJobAdapter implements ScanJobListener {
	protected ScanJobAdapter() {
	}

	public void scanJobCanceled(ScanJobEvent ev) {
	}

	public void scanJobCompleted(ScanJobEvent ev) {
	}

	public void scanJobFailed(ScanJobEvent ev) {
	}

	public void scanJobRequiresAttention(ScanJobEvent ev) {
	}

	public void scanJobScanEnd(ScanJobEvent ev) {
	}

	public void scanJobNoMoreEvents(ScanJobEvent ev) {
	}
}
