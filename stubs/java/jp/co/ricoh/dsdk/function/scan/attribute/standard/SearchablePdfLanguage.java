/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): searchable PDF language. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.attribute.standard;

import jp.co.ricoh.dsdk.function.Attribute;

public final class SearchablePdfLanguage implements Attribute {
	public static final SearchablePdfLanguage EN = new SearchablePdfLanguage();

	private SearchablePdfLanguage() {
	}

	public Class getCategory() {
		return SearchablePdfLanguage.class;
	}
}
