/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk.auth.internal): internal login. Not the real SDK. */
package jp.co.ricoh.dsdk.auth.internal;

public class InternalPrincipal {
	String userId, password, userName, displayName, mailAddress, faxNumber;

	public InternalPrincipal() {
	}

	public void setUserId(String s, short charcode) {
		userId = s;
	}

	public void setPassword(String s, short charcode) {
		password = s;
	}

	public void setUserName(String s, short charcode) {
		userName = s;
	}

	public void setDisplayName(String s, short charcode) {
		displayName = s;
	}

	public void setMailAddress(String s, short charcode) {
		mailAddress = s;
	}

	public void setFaxNumber(String s) {
		faxNumber = s;
	}
}
