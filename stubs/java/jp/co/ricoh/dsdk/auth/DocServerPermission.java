/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): function permissions and login subjects. Not the real SDK. */
package jp.co.ricoh.dsdk.auth;

public class DocServerPermission extends FunctionPermission {
	public DocServerPermission() {
		super(null);
	}
}
