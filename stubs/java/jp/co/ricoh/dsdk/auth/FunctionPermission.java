/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): function permissions and login subjects. Not the real SDK. */
package jp.co.ricoh.dsdk.auth;

public abstract class FunctionPermission {
	String mode;

	FunctionPermission(String mode) {
		this.mode = mode;
	}

	public boolean implies(FunctionPermission p) {
		return p.getClass() == getClass() && (mode == null || mode.equals(p.mode));
	}
}
