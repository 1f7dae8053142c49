/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): the page files a multipage image is made of. Not the real SDK. */
package jp.co.ricoh.dsdk.util.image;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

abstract class PageList {
	final List<File> files = new ArrayList<File>();
	final List<Integer> rotations = new ArrayList<Integer>();

	public void addPage(String file, int rotate) throws IOException {
		File f = new File(file);
		if (!f.isFile())
			throw new FileNotFoundException(file);
		files.add(f);
		rotations.add(Integer.valueOf(rotate));
	}
}
