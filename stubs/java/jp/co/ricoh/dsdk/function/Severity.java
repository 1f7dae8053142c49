/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): severity of a scanner state reason. Not the real SDK. */
package jp.co.ricoh.dsdk.function;

public final class Severity {
	public static final Severity ERROR = new Severity();
	public static final Severity WARNING = new Severity();
	public static final Severity REPORT = new Severity();

	private Severity() {
	}
}
