/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): the pages of a paused scan job, for thumbnails. Not the real SDK. */
package jp.co.ricoh.dsdk.function.image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThumbnailSource {
	private final List<File> scanned;
	private final String name;
	private List<File> pages = new ArrayList<File>();

	public ThumbnailSource(List<File> scanned, String name) {
		this.scanned = scanned;
		this.name = name;
	}

	public void getScannedAllPage() {
		synchronized (scanned) {
			pages = new ArrayList<File>(scanned);
		}
	}

	File getPage(int page) {
		return page >= 1 && page <= pages.size() ? pages.get(page - 1) : null;
	}

	String getName() {
		return name;
	}
}
