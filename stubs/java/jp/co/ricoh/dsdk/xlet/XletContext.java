/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): what the device tells a running xlet. Not the real SDK. */
package jp.co.ricoh.dsdk.xlet;

import jp.co.ricoh.dsdk.panel.Container;

public interface XletContext {
	Object getXletProperty(String key);

	void notifyPaused();

	void notifyDestroyed();

	Container getContainer() throws UnavailableContainerException;
}
