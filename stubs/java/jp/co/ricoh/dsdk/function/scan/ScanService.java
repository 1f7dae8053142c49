/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): the scanner as a service. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan;

import jp.co.ricoh.dsdk.function.Attribute;
import jp.co.ricoh.dsdk.function.scan.attribute.ScanServiceAttributeSet;
import jp.co.ricoh.dsdk.function.scan.event.ScanServiceAttributeListener;

public interface ScanService {
	DocScanJob createScanJob();
	Attribute getAttribute(Class category);
	ScanServiceAttributeSet getAttributes();
	ScanDocFlavor[] getSupportedDocFlavors();
	void addScanServiceAttributeListener(ScanServiceAttributeListener l);
	void removeScanServiceAttributeListener(ScanServiceAttributeListener l);
}
