/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk.auth.internal): internal login. Not the real SDK. */
package jp.co.ricoh.dsdk.auth.internal;

public class InternalCallback {
	String userId;
	short userIdCharcode;
	String password;
	short passwordCharcode;
	String requestApplication;
	int accessType;
	int loginDeviceType;

	public InternalCallback() {
	}

	public String getUserId() {
		return userId;
	}

	public short getUserIdCharcode() {
		return userIdCharcode;
	}

	public String getPassword() {
		return password;
	}

	public short getPasswordCharcode() {
		return passwordCharcode;
	}

	public String getRequestApplication() {
		return requestApplication;
	}

	public int getAccessType() {
		return accessType;
	}

	public int getLoginDeviceType() {
		return loginDeviceType;
	}
}
