/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): where a scan job writes its page files. Not the real SDK. */
package jp.co.ricoh.dsdk.function;

public class OutputFiles {
	private final String path;
	private final String name;

	public OutputFiles(String path, String name) {
		this.path = path;
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}
}
