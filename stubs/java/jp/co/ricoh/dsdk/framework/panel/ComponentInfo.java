/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): a framework component's name and id. Not the real SDK. */
package jp.co.ricoh.dsdk.framework.panel;

public class ComponentInfo {
	final String name;
	final int id;

	public ComponentInfo(String name, int id) {
		this.name = name;
		this.id = id;
	}
}
