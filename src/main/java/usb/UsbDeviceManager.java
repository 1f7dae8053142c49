package usb;

import java.util.ArrayList;
import java.util.List;

import javax.usb.UsbDevice;
import javax.usb.UsbException;
import javax.usb.UsbHostManager;
import javax.usb.UsbHub;
import javax.usb.UsbServices;
import javax.usb.event.UsbServicesListener;

/**
 * Lists the attached USB devices and passes attach and detach listeners to the platform's services.
 */
public class UsbDeviceManager {

	private UsbServices services;
	/**
	 * This keeps a record of each listener added through this manager, so dispose can remove every
	 * one of them.
	 */
	private List listeners = new ArrayList();

	public UsbDeviceManager() throws UsbException {
		services = UsbHostManager.getUsbServices();
	}

	public void addUsbServicesListener(UsbServicesListener listener) {
		services.addUsbServicesListener(listener);
		listeners.add(listener);
	}

	public void removeServicesListener(UsbServicesListener listener) {
		services.removeUsbServicesListener(listener);
		listeners.remove(listener);
	}

	/**
	 * Every device attached below the root hub, hubs included, found by walking each hub.
	 */
	public List getDevices() {
		List devices = new ArrayList();
		try {
			addDevices(services.getRootUsbHub(), devices);
		} catch (UsbException e) {
			// A failure to reach the root hub gives an empty list instead of an exception.
			e.printStackTrace();
		}
		return devices;
	}

	private void addDevices(UsbHub hub, List devices) {
		// The hub passed in is not added itself, so the root hub never appears in the result.
		List attached = hub.getAttachedUsbDevices();
		for (int i = 0; i < attached.size(); i++) {
			UsbDevice device = (UsbDevice) attached.get(i);
			// Each hub is added before the devices below it, so the order is depth-first with
			// parents first.
			devices.add(device);
			if (device.isUsbHub()) {
				addDevices((UsbHub) device, devices);
			}
		}
	}

	public void dispose() {
		// This loop ends only because each removal shrinks the list. A listener that was added
		// twice is removed twice.
		while (!listeners.isEmpty()) {
			removeServicesListener((UsbServicesListener) listeners.get(0));
		}
	}
}
