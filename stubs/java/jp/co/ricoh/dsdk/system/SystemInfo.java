/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): the device's system properties (serial code and the like), as the device host set them. Not the real SDK. */
package jp.co.ricoh.dsdk.system;

public class SystemInfo {
	public SystemInfo() {
	}

	public String getProperty(String key) {
		return System.getProperty(key);
	}
}
