/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): attribute set keyed by category. Not the real SDK. */
package jp.co.ricoh.dsdk.function;

import java.util.LinkedHashMap;
import java.util.Map;

public class HashAttributeSet implements AttributeSet {
	private final Map<Class, Attribute> map = new LinkedHashMap<Class, Attribute>();

	public synchronized boolean add(Attribute a) {
		return map.put(a.getCategory(), a) != a;
	}

	public synchronized boolean addAll(AttributeSet set) {
		boolean changed = false;
		Attribute[] all = set.toArray();
		for (int i = 0; i < all.length; i++)
			changed |= add(all[i]);
		return changed;
	}

	public synchronized void clear() {
		map.clear();
	}

	public synchronized boolean isEmpty() {
		return map.isEmpty();
	}

	public synchronized Attribute get(Class category) {
		return map.get(category);
	}

	public synchronized boolean containsKey(Class category) {
		return map.containsKey(category);
	}

	public synchronized Attribute[] toArray() {
		return map.values().toArray(new Attribute[map.size()]);
	}
}
