/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk.auth.external): external login and job detection. Not the real SDK. */
package jp.co.ricoh.dsdk.auth.external;

abstract class PaperEvent extends DetectionEvent {
	private ColorModeName colorMode;
	private DuplexModeName duplexMode;
	private int paperKind;
	private int paperSize;

	PaperEvent(int count, String userId, ColorModeName colorMode, DuplexModeName duplexMode, int paperKind, int paperSize) {
		super(count, userId);
		this.colorMode = colorMode;
		this.duplexMode = duplexMode;
		this.paperKind = paperKind;
		this.paperSize = paperSize;
	}

	public ColorModeName getColorMode() {
		return colorMode;
	}

	public DuplexModeName getDuplexMode() {
		return duplexMode;
	}

	public int getPaperKind() {
		return paperKind;
	}

	public int getPaperSize() {
		return paperSize;
	}
}
