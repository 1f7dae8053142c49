/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): one reason behind the scanner's state. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan.attribute.standard;

public final class ScannerStateReason {
	public static final ScannerStateReason COVER_OPEN = new ScannerStateReason();
	public static final ScannerStateReason DOWN = new ScannerStateReason();
	public static final ScannerStateReason MEDIA_JAM = new ScannerStateReason();
	public static final ScannerStateReason OTHER = new ScannerStateReason();
	public static final ScannerStateReason LIFT_UP = new ScannerStateReason();
	public static final ScannerStateReason ORIGINAL_LEFT = new ScannerStateReason();
	public static final ScannerStateReason ORIGINAL_SET = new ScannerStateReason();
	public static final ScannerStateReason CONNECTING_TO_DEVICE = new ScannerStateReason();
	public static final ScannerStateReason ORG_SIZE_UNKNOWN = new ScannerStateReason();
	public static final ScannerStateReason DPX_ORIGINAL_LEFT = new ScannerStateReason();
	public static final ScannerStateReason GLASS_DIRT = new ScannerStateReason();
	public static final ScannerStateReason ORIGINAL_EXIST = new ScannerStateReason();
	public static final ScannerStateReason PAUSED = new ScannerStateReason();

	private ScannerStateReason() {
	}
}
