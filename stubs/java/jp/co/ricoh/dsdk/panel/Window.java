/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): a panel window; shown windows are kept in show order. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Window extends Container {
	public static final class Appearance {
		public static final Appearance COL_PWA = new Appearance();

		private Appearance() {
		}
	}

	private static final List<Window> shown = new CopyOnWriteArrayList<Window>();

	final Window owner;
	Appearance appearance;
	final List<ImageIcon> icons = new CopyOnWriteArrayList<ImageIcon>();

	public Window(Frame owner) {
		this((Window) owner);
	}

	Window(Window owner) {
		this.owner = owner;
		visible = false;
	}

	public void show() {
		visible = true;
		shown.remove(this);
		shown.add(this);
	}

	public void setVisible(boolean b) {
		if (b)
			show();
		else {
			visible = false;
			shown.remove(this);
		}
	}

	public void dispose() {
		setVisible(false);
	}

	public Window getOwner() {
		return owner;
	}

	public void setAppearance(Appearance a) {
		appearance = a;
	}

	public static Window[] getShownWindows() {
		return shown.toArray(new Window[0]);
	}
}
