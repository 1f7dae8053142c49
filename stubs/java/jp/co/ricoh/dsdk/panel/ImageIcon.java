/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): an image painted on a window or set on a button. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

import java.net.URL;

public class ImageIcon {
	final String source;

	public ImageIcon(URL url) {
		source = url.getPath();
	}

	public ImageIcon(String file) {
		source = file;
	}

	public void paintIcon(Window w, int x, int y) {
		w.icons.add(this);
	}

	public void paintIcon(Window w, int x, int y, int width, int height, ImageAttribute a) {
		w.icons.add(this);
	}

	public void removeIcon(Window w) {
		w.icons.remove(this);
	}

	public String toString() {
		return source.substring(source.lastIndexOf('/') + 1);
	}
}
