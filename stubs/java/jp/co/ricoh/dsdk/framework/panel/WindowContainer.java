/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): a group of framework components created together on one window. Not the real SDK. */
package jp.co.ricoh.dsdk.framework.panel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.ricoh.dsdk.panel.Component;
import jp.co.ricoh.dsdk.panel.Window;

public class WindowContainer {
	final Window window;
	final List<Component> pending = new CopyOnWriteArrayList<Component>();
	final List<Component> created = new CopyOnWriteArrayList<Component>();
	boolean enabledOwnerWindow = true;

	public WindowContainer(Window w) {
		window = w;
	}

	public void add(ButtonHandler h) {
		pending.add(h.button);
	}

	public void add(LabelAreaHandler h) {
		pending.add(h.area);
	}

	public void add(PatternHandler h) {
		pending.add(h.pattern);
	}

	public void create() {
		for (Component c : pending) {
			window.add(c);
			created.add(c);
		}
		pending.clear();
	}

	public void repaint() {
	}

	public void removeAll() {
		for (Component c : created)
			window.remove(c);
		created.clear();
		pending.clear();
	}

	public void setEnabledOwnerWindow(boolean b) {
		enabledOwnerWindow = b;
	}
}
