/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk.auth.external): external login and job detection. Not the real SDK. */
package jp.co.ricoh.dsdk.auth.external;

public interface DetectionEventListener {
	void receive(DetectionEvent e);
}
