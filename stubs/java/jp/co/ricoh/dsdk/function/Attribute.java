/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): a scan attribute. Not the real SDK. */
package jp.co.ricoh.dsdk.function;

public interface Attribute {
	Class getCategory();
}
