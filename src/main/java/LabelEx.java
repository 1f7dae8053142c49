/*
 * Draws a Label with a Pattern frame that follows it: one pixel up and left, two pixels larger
 * plus AbacusTracking.TEXTBOX_BORDER_FIX, and shown or hidden with it.
 */
import jp.co.ricoh.dsdk.panel.Label;
import jp.co.ricoh.dsdk.panel.Pattern;
import jp.co.ricoh.dsdk.panel.Window;

public class LabelEx extends Label {
	Pattern boundary = new Pattern(2, 2, 2, 2, AbacusTracking.TEXTBOX_PATTERN);

	public LabelEx(Window parent) {
		parent.add(boundary);
	}

	/**
	 * Adds the frame to no window, unlike the Window constructor.
	 */
	public LabelEx(String name) {
		super(name);
	}

	public void setLocation(int x, int y) {
		super.setLocation(x, y);
		boundary.setLocation(x - 1, y - 1);

	}

	public void setSize(int w, int h) {
		super.setSize(w, h);
		boundary.setSize(w + 2 + AbacusTracking.TEXTBOX_BORDER_FIX, h + 2);

	}

	public void setVisible(boolean bVisible) {
		super.setVisible(bVisible);
		boundary.setVisible(bVisible);
		boundary.repaint();
	}
}
