/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk.auth.external): external login and job detection. Not the real SDK. */
package jp.co.ricoh.dsdk.auth.external;

public class DetectionPrinterEvent extends PaperEvent {
	public DetectionPrinterEvent(int count, String userId, ColorModeName colorMode, DuplexModeName duplexMode, int paperKind, int paperSize) {
		super(count, userId, colorMode, duplexMode, paperKind, paperSize);
	}
}
