/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): the document a scan job writes. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan;

import jp.co.ricoh.dsdk.function.OutputFiles;

public class SimpleScanDoc {
	private final OutputFiles files;
	private final ScanDocFlavor flavor;

	public SimpleScanDoc(OutputFiles files, ScanDocFlavor flavor, Object attributes) throws ScanException {
		if (files == null || files.getPath() == null || files.getName() == null || !(flavor instanceof ScanDocFlavor.OUTPUT_FILES))
			throw new ScanException("output files and an output flavor are needed");
		this.files = files;
		this.flavor = flavor;
	}

	OutputFiles getOutputFiles() {
		return files;
	}

	ScanDocFlavor getFlavor() {
		return flavor;
	}
}
