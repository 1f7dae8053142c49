/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): a panel component holding child components. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Container extends Component {
	final List<Component> children = new CopyOnWriteArrayList<Component>();

	public void add(Component c) {
		if (c.parent != null)
			c.parent.remove(c);
		children.add(c);
		c.parent = this;
	}

	public void remove(Component c) {
		if (children.remove(c))
			c.parent = null;
	}

	public void removeAll() {
		for (Component c : children)
			remove(c);
	}

	public Component[] getComponents() {
		return children.toArray(new Component[0]);
	}
}
