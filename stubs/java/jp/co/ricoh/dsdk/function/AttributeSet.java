/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): a set of attributes, one per category. Not the real SDK. */
package jp.co.ricoh.dsdk.function;

public interface AttributeSet {
	Attribute get(Class category);
	boolean containsKey(Class category);
	boolean isEmpty();
	Attribute[] toArray();
}
