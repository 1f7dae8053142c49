/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): an attribute holding an int. Not the real SDK. */
package jp.co.ricoh.dsdk.function;

public abstract class IntegerSyntax {
	private final int value;

	protected IntegerSyntax(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
