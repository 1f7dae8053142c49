/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): an RGB colour. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

public class Color {
	public static final Color WHITE = new Color(255, 255, 255);
	public static final Color BLACK = new Color(0, 0, 0);
	public static final Color BLUE = new Color(0, 0, 255);
	public static final Color RED = new Color(255, 0, 0);
	public static final Color LIGHT_GRAY = new Color(192, 192, 192);

	final int rgb;

	public Color(int r, int g, int b) {
		rgb = (r << 16) | (g << 8) | b;
	}

	public static Color decode(String s) {
		int v = Integer.decode(s).intValue();
		return new Color((v >> 16) & 0xff, (v >> 8) & 0xff, v & 0xff);
	}
}
