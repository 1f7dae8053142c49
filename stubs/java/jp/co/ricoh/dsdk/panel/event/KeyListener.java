/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): receives keys. Not the real SDK. */
package jp.co.ricoh.dsdk.panel.event;

public interface KeyListener {
	void keyPressed(KeyEvent e);

	void keyReleased(KeyEvent e);

	void keyTyped(KeyEvent e);
}
