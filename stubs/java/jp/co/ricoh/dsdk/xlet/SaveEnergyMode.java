/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): energy-save callbacks an xlet implements. Not the real SDK. */
package jp.co.ricoh.dsdk.xlet;

public interface SaveEnergyMode {
	void suspend(XletSubStateEnum state) throws XletStateChangeException;

	void resumeActive(XletSubStateEnum state) throws XletStateChangeException;

	void resumePause(XletSubStateEnum state) throws XletStateChangeException;
}
