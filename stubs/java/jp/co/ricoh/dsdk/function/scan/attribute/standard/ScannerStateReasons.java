/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): the scanner's current state reasons with their severities. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.attribute.standard;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.co.ricoh.dsdk.function.Attribute;
import jp.co.ricoh.dsdk.function.Severity;

public final class ScannerStateReasons implements Attribute {
	private final Map<ScannerStateReason, Severity> reasons;

	public ScannerStateReasons(Map<ScannerStateReason, Severity> reasons) {
		this.reasons = new HashMap<ScannerStateReason, Severity>(reasons);
	}

	public Set scannerStateReasonSet(Severity severity) {
		Set<ScannerStateReason> set = new HashSet<ScannerStateReason>();
		for (Iterator<Map.Entry<ScannerStateReason, Severity>> it = reasons.entrySet().iterator(); it.hasNext();) {
			Map.Entry<ScannerStateReason, Severity> e = it.next();
			if (e.getValue() == severity)
				set.add(e.getKey());
		}
		return set;
	}

	public Class getCategory() {
		return ScannerStateReasons.class;
	}
}
