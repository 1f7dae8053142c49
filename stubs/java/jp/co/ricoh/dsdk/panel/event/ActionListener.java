/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): receives button presses. Not the real SDK. */
package jp.co.ricoh.dsdk.panel.event;

public interface ActionListener {
	void actionPerformed(ActionEvent e);
}
