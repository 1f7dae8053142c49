/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): pages a scan job has read so far. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.attribute.standard;

import jp.co.ricoh.dsdk.function.Attribute;
import jp.co.ricoh.dsdk.function.IntegerSyntax;

public class ScanJobImpressionsCompleted extends IntegerSyntax implements Attribute {
	public ScanJobImpressionsCompleted(int value) {
		super(value);
	}

	public Class getCategory() {
		return ScanJobImpressionsCompleted.class;
	}
}
