/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): a component's bounds for the panel framework. Not the real SDK. */
package jp.co.ricoh.dsdk.framework.panel;

public class Rect {
	final int x, y, width, height;

	public Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
