/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): listener of a scan job's confirmation pause. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.event;

public interface ScanJobReqConfirmListener {
	void scanJobReqConfirmPaused(ScanJobReqConfirmEvent ev);
}
