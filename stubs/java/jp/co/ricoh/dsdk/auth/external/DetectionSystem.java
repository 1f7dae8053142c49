/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk.auth.external): external login and job detection. Not the real SDK. */
package jp.co.ricoh.dsdk.auth.external;

import java.util.ArrayList;
import java.util.List;

public class DetectionSystem {
	private static List<DetectionEventListener> listeners = new ArrayList<DetectionEventListener>();

	public static synchronized boolean addDetectionEventListener(DetectionEventListener l) {
		return !listeners.contains(l) && listeners.add(l);
	}

	public static synchronized boolean removeDetectionEventListener(DetectionEventListener l) {
		return listeners.remove(l);
	}

	/** The device reports a finished job to every listener. */
	public static void deliver(DetectionEvent e) {
		DetectionEventListener[] ls;
		synchronized (DetectionSystem.class) {
			ls = listeners.toArray(new DetectionEventListener[0]);
		}
		for (int i = 0; i < ls.length; i++)
			ls[i].receive(e);
	}
}
