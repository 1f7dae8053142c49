/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): listener of a scan job's states. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.event;

public interface ScanJobListener {
	void scanJobCanceled(ScanJobEvent ev);
	void scanJobCompleted(ScanJobEvent ev);
	void scanJobFailed(ScanJobEvent ev);
	void scanJobRequiresAttention(ScanJobEvent ev);
	void scanJobScanEnd(ScanJobEvent ev);
	void scanJobNoMoreEvents(ScanJobEvent ev);
}
