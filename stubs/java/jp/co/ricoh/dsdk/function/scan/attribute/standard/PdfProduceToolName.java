/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): name written into scanned PDFs. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.attribute.standard;

import jp.co.ricoh.dsdk.function.Attribute;

public class PdfProduceToolName implements Attribute {
	private final String name;

	public PdfProduceToolName(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}

	public Class getCategory() {
		return PdfProduceToolName.class;
	}
}
