/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk.auth.external): external login and job detection. Not the real SDK. */
package jp.co.ricoh.dsdk.auth.external;

public class DetectionScannerEvent extends DetectionEvent {
	private ColorModeName colorMode;
	private int scanSize;

	public DetectionScannerEvent(int count, String userId, ColorModeName colorMode, int scanSize) {
		super(count, userId);
		this.colorMode = colorMode;
		this.scanSize = scanSize;
	}

	public ColorModeName getColorMode() {
		return colorMode;
	}

	public int getScanSize() {
		return scanSize;
	}
}
