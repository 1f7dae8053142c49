/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): keeps the device out of energy save while a lock is held. Not the real SDK. */
package jp.co.ricoh.dsdk.util;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class EnergyControl {
	private static final EnergyControl instance = new EnergyControl();

	public final Set<Object> locks = new CopyOnWriteArraySet<Object>();

	public static EnergyControl getInstance() {
		return instance;
	}

	public Object lock() {
		Object o = new Object();
		locks.add(o);
		return o;
	}

	public void unlock(Object o) {
		locks.remove(o);
	}
}
