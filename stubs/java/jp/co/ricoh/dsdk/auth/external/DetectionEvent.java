/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk.auth.external): external login and job detection. Not the real SDK. */
package jp.co.ricoh.dsdk.auth.external;

public class DetectionEvent {
	int count;
	String userId;

	DetectionEvent(int count, String userId) {
		this.count = count;
		this.userId = userId;
	}

	public int getCount() {
		return count;
	}

	public String getUserId() {
		return userId;
	}

	public String toString() {
		return getClass().getName() + "[count=" + count + ", user=" + userId + "]";
	}
}
