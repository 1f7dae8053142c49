/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): paper size names. Not the real SDK. */
package jp.co.ricoh.dsdk.function.print.attribute.standard;

public class MediaSizeName {
	public static final MediaSizeName NA_LETTER = new MediaSizeName(85, 110);
	public static final MediaSizeName NA_LEGAL = new MediaSizeName(85, 140);
	public static final MediaSizeName LEDGER = new MediaSizeName(110, 170);

	private final int width;
	private final int height;

	protected MediaSizeName(int tenthsWide, int tenthsHigh) {
		width = tenthsWide;
		height = tenthsHigh;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
