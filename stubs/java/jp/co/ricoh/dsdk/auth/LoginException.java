/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): function permissions and login subjects. Not the real SDK. */
package jp.co.ricoh.dsdk.auth;

public class LoginException extends Exception {
	public LoginException() {
	}

	public LoginException(String message) {
		super(message);
	}
}
