/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): a push button that calls its action listeners. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.ricoh.dsdk.panel.event.ActionListener;

/**
 * Action listeners are only stored and never called here; a press runs them only if a caller
 * fetches them through getActionListeners.
 */
public class Button extends AbstractLabel {
	public static final class Shape {
		public static final Shape COL_XB_B_01B = new Shape();

		private Shape() {
		}
	}

	String label;
	String actionCommand = "";
	ImageIcon icon;
	Shape shape;
	boolean wink;
	final List<ActionListener> actionListeners = new CopyOnWriteArrayList<ActionListener>();

	public Button(String label) {
		setLabel(label);
	}

	public void addActionListener(ActionListener l) {
		actionListeners.add(l);
	}

	public void removeActionListener(ActionListener l) {
		actionListeners.remove(l);
	}

	public ActionListener[] getActionListeners() {
		return actionListeners.toArray(new ActionListener[0]);
	}

	public void setActionCommand(String c) {
		actionCommand = c == null ? "" : c;
	}

	public String getActionCommand() {
		return actionCommand;
	}

	public void setLabel(String l) {
		label = l == null ? "" : l;
	}

	public void setLabel(Text t) {
		setLabel(t == null ? "" : t.getText(null));
	}

	public String getLabel() {
		return label;
	}

	public void setIcon(ImageIcon i) {
		icon = i;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	public void setShape(Shape s) {
		shape = s;
	}

	public void setWink(boolean b) {
		wink = b;
	}
}
