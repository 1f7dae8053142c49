/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): what a scan job produces. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan;

public class ScanDocFlavor {
	private final String extension;

	ScanDocFlavor(String extension) {
		this.extension = extension;
	}

	String getExtension() {
		return extension;
	}

	public static class OUTPUT_FILES extends ScanDocFlavor {
		public static final ScanDocFlavor ACS = new OUTPUT_FILES(null);
		public static final ScanDocFlavor TIFF = new OUTPUT_FILES(".tiff");
		public static final ScanDocFlavor JPEG = new OUTPUT_FILES(".jpeg");
		public static final ScanDocFlavor PDF = new OUTPUT_FILES(".pdf");
		public static final ScanDocFlavor HCPDF = new OUTPUT_FILES(".pdf");

		private OUTPUT_FILES(String extension) {
			super(extension);
		}
	}

	public static class DOCUMENT_STORAGE extends ScanDocFlavor {
		public static final ScanDocFlavor RICOH_ORIGINAL = new DOCUMENT_STORAGE();

		private DOCUMENT_STORAGE() {
			super(null);
		}
	}
}
