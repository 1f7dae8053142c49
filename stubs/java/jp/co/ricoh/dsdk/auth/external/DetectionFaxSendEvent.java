/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk.auth.external): external login and job detection. Not the real SDK. */
package jp.co.ricoh.dsdk.auth.external;

public class DetectionFaxSendEvent extends DetectionEvent {
	public DetectionFaxSendEvent(int count, String userId) {
		super(count, userId);
	}
}
