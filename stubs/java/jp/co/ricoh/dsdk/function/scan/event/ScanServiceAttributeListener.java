/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): listener of the scanner's attributes. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.event;

public interface ScanServiceAttributeListener {
	void attributeUpdate(ScanServiceAttributeEvent ev);
}
