/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): the machine locks an xlet holds. Not the real SDK. */
package jp.co.ricoh.dsdk.system;

import jp.co.ricoh.dsdk.xlet.XletContext;

public class LockMachineState {
	private static final LockMachineState instance = new LockMachineState();

	public boolean intShift, panelRelease, powerOff, appliChange;

	public static LockMachineState getInstance() {
		return instance;
	}

	public void lockIntShift(Object o) {
		intShift = true;
	}

	public void unlockIntShift(Object o) {
		intShift = false;
	}

	public void lockPanelRelease(Object o) {
		panelRelease = true;
	}

	public void unlockPanelRelease(Object o) {
		panelRelease = false;
	}

	public void lockPowerOff(Object o) {
		powerOff = true;
	}

	public void unlockPowerOff(Object o) {
		powerOff = false;
	}

	public void lockAppliChange(XletContext c) {
		appliChange = true;
	}

	public void unlockAppliChange(XletContext c) {
		appliChange = false;
	}

	public boolean isLockedPowerOff() {
		return powerOff;
	}

	public boolean isLockedPanelRelease() {
		return panelRelease;
	}

	public boolean isLockAppliChange() {
		return appliChange;
	}
}
