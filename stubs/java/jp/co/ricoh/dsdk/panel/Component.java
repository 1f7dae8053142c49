/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): base of the panel's widgets, holding their state. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.ricoh.dsdk.panel.event.KeyListener;

/**
 * Setters only store values and repaint does nothing, so no drawing ever happens in this stub;
 * getTreeLock returns one lock shared by every component.
 */
public class Component {
	private static final Object treeLock = new Object();

	int x, y, width, height;
	boolean visible = true;
	boolean enabled = true;
	String name = "";
	Container parent;
	Font font;
	ColorDef background, foreground;
	AttributeType attributeType = AttributeType.NONE;
	AttributeColor attributeColor;
	final List<KeyListener> keyListeners = new CopyOnWriteArrayList<KeyListener>();

	public void setFont(Font f) {
		font = f;
	}

	public void setBackground(ColorDef c) {
		background = c;
	}

	public void setForeground(ColorDef c) {
		foreground = c;
	}

	public void setAttributeType(AttributeType t) {
		attributeType = t;
	}

	public void setAttributeColor(AttributeColor c) {
		attributeColor = c;
	}

	public void repaint() {
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setSize(int w, int h) {
		width = w;
		height = h;
	}

	public void setBounds(int x, int y, int w, int h) {
		setLocation(x, y);
		setSize(w, h);
	}

	public void setVisible(boolean b) {
		visible = b;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setEnabled(boolean b) {
		enabled = b;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Container getParent() {
		return parent;
	}

	public String getName() {
		return name;
	}

	public void setName(String n) {
		name = n == null ? "" : n;
	}

	public void addKeyListener(KeyListener l) {
		keyListeners.add(l);
	}

	public KeyListener[] getKeyListeners() {
		return keyListeners.toArray(new KeyListener[0]);
	}

	public Object getTreeLock() {
		return treeLock;
	}
}
