/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): attribute set of a scan request, job or service. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.attribute;

import jp.co.ricoh.dsdk.function.AttributeSet;

public interface ScanJobAttributeSet extends AttributeSet {
}
