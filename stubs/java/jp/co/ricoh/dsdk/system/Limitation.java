/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): the device's resource limits. Not the real SDK. */
package jp.co.ricoh.dsdk.system;

public class Limitation {
	private static final Limitation instance = new Limitation();

	public boolean workingAreaWritable = true;

	public static Limitation getInstance() {
		return instance;
	}

	public boolean canWriteWorkingArea() {
		return workingAreaWritable;
	}
}
