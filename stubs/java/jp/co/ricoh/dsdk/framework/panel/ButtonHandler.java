/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): describes a button that WindowContainer.create() puts on the window. Not the real SDK. */
package jp.co.ricoh.dsdk.framework.panel;

import jp.co.ricoh.dsdk.panel.Button;
import jp.co.ricoh.dsdk.panel.Component;
import jp.co.ricoh.dsdk.panel.Font;
import jp.co.ricoh.dsdk.panel.ImageIcon;
import jp.co.ricoh.dsdk.panel.event.ActionListener;

public class ButtonHandler {
	final DButton button = new DButton();

	public ButtonHandler() {
	}

	public void setRect(Rect r) {
		button.setBounds(r.x, r.y, r.width, r.height);
	}

	public void setComponentInfo(ComponentInfo i) {
		button.setName(i.name);
	}

	public void setActionListener(ActionListener l) {
		button.addActionListener(l);
	}

	public void setBtnShape(Button.Shape s) {
		button.setShape(s);
	}

	public void setImageIcon(ImageIcon i) {
		button.setIcon(i);
	}

	public void setText(String t) {
		button.setLabel(t);
	}

	public void setFont(Font f) {
		button.setFont(f);
	}

	public Component getComponent() {
		return button;
	}
}
