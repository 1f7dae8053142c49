/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): the operation panel's hardware keys. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.ricoh.dsdk.panel.event.KeyListener;

public class OperationPanel {
	private static final OperationPanel instance = new OperationPanel();

	final List<KeyListener> keyListeners = new CopyOnWriteArrayList<KeyListener>();

	public static OperationPanel getInstance() {
		return instance;
	}

	public void addKeyListener(KeyListener l) {
		keyListeners.add(l);
	}

	public void removeKeyListener(KeyListener l) {
		keyListeners.remove(l);
	}

	public KeyListener[] getKeyListeners() {
		return keyListeners.toArray(new KeyListener[0]);
	}
}
