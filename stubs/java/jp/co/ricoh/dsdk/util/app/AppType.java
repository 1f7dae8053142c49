/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): the device's built-in applications. Not the real SDK. */
package jp.co.ricoh.dsdk.util.app;

public final class AppType {
	public static final AppType COPY = new AppType("copy");

	private final String name;

	private AppType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
