/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): describes a text area that WindowContainer.create() puts on the window. Not the real SDK. */
package jp.co.ricoh.dsdk.framework.panel;

import jp.co.ricoh.dsdk.panel.Component;

public class LabelAreaHandler {
	final DLabelArea area = new DLabelArea();

	public LabelAreaHandler() {
	}

	public void setRect(Rect r) {
		area.setBounds(r.x, r.y, r.width, r.height);
	}

	public void setComponentInfo(ComponentInfo i) {
		area.setName(i.name);
	}

	public Component getComponent() {
		return area;
	}
}
