/* Stand-in for the device's USB host side: the javax.usb implementation (UsbServices) that the usb-api jar
 * loads through javax.usb.properties, with a virtual root hub and one prox card reader. Not a real USB stack. */
package usbhost;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

import javax.usb.*;
import javax.usb.event.UsbServicesListener;

/**
 * The reader (vendor 0x0c27, product 0x3bfa) has one HID interface with an interrupt IN endpoint (0x81).
 * Like a keyboard it sends a card as key usage codes (0x1e-0x26 for 1-9, 0x27 for 0, then 0x28 Enter),
 * up to six keys in each 8-byte report (modifiers, reserved, six keys), each report followed by an
 * all-zero key release report.
 */
public class VirtualUsbServices implements UsbServices {

	static final CardReader reader = new CardReader();
	static final UsbHub root = (UsbHub) part(UsbHub.class, null, "isUsbHub", true, "isRootUsbHub", true,
			"getAttachedUsbDevices", Collections.singletonList(reader.device));
	static final List listeners = new Vector();

	public UsbHub getRootUsbHub() { return root; }
	public void addUsbServicesListener(UsbServicesListener l) { listeners.add(l); }
	public void removeUsbServicesListener(UsbServicesListener l) { listeners.remove(l); }
	public String getApiVersion() { return "1.0.2"; }
	public String getImpVersion() { return "1.0"; }
	public String getImpDescription() { return "virtual USB host of the device stand-in"; }

	/** The reader's reports for a card held to it; refused while no one has the reader's pipe open. */
	public static String card(String digits) {
		if (!reader.open)
			return "card reader not in use";
		byte[] keys = new byte[digits.length() + 1];
		for (int i = 0; i < digits.length(); i++) {
			char c = digits.charAt(i);
			if (c < '0' || c > '9')
				throw new IllegalArgumentException("card DIGITS");
			keys[i] = (byte) (c == '0' ? 0x27 : 0x1e + c - '1');
		}
		keys[digits.length()] = 0x28;
		for (int i = 0; i < keys.length; i += 6) {
			byte[] report = new byte[8];
			System.arraycopy(keys, i, report, 2, Math.min(6, keys.length - i));
			reader.reports.add(report);
			reader.reports.add(new byte[8]);
		}
		return "card " + digits;
	}

	/** The reader's state: its interface claim, its pipe and the reports it has yet to send. */
	public static class CardReader {
		final LinkedBlockingQueue reports = new LinkedBlockingQueue();
		volatile boolean open, claimed;
		Thread waiting;
		final UsbPipe pipe = (UsbPipe) part(UsbPipe.class, this);
		final UsbEndpoint endpoint = (UsbEndpoint) part(UsbEndpoint.class, null, "getType", UsbConst.ENDPOINT_TYPE_INTERRUPT,
				"getDirection", UsbConst.ENDPOINT_DIRECTION_IN, "getUsbPipe", pipe, "getUsbEndpointDescriptor",
				part(UsbEndpointDescriptor.class, null, "bEndpointAddress", (byte) 0x81, "bmAttributes", (byte) 3, "wMaxPacketSize", (short) 8));
		final UsbInterface iface = (UsbInterface) part(UsbInterface.class, this, "getUsbEndpoints", Collections.singletonList(endpoint),
				"getUsbInterfaceDescriptor", part(UsbInterfaceDescriptor.class, null, "bInterfaceNumber", (byte) 0,
						"bInterfaceClass", (byte) 3, "bInterfaceSubClass", (byte) 1, "bInterfaceProtocol", (byte) 1));
		final UsbConfiguration config = (UsbConfiguration) part(UsbConfiguration.class, null, "getUsbInterfaces",
				Collections.singletonList(iface), "getUsbInterface", iface, "getUsbConfigurationDescriptor",
				part(UsbConfigurationDescriptor.class, null, "bConfigurationValue", (byte) 1, "bNumInterfaces", (byte) 1));
		final UsbDevice device = (UsbDevice) part(UsbDevice.class, null, "isUsbHub", false, "getManufacturerString", "Virtual",
				"getProductString", "Prox card reader", "getSerialNumberString", "0001", "getUsbConfigurations",
				Collections.singletonList(config), "getActiveUsbConfiguration", config, "getUsbDeviceDescriptor",
				part(UsbDeviceDescriptor.class, null, "bDeviceClass", (byte) 0, "idVendor", (short) 0x0c27,
						"idProduct", (short) 0x3bfa, "bcdDevice", (short) 0x0100));

		public boolean isClaimed() { return claimed; }
		/**
		 * Unlike javax.usb, which throws UsbClaimException when the interface is already claimed,
		 * a second claim here just succeeds.
		 */
		public void claim() { claimed = true; }
		public void release() { claimed = false; }
		public boolean isOpen() { return open; }
		/**
		 * javax.usb refuses to open a pipe whose interface is not claimed
		 * (UsbNotClaimedException), but this stub opens it regardless.
		 */
		public void open() { open = true; }
		public void close() { open = false; }

		public int syncSubmit(byte[] data) throws UsbException {
			if (!open)
				throw new UsbNotOpenException();
			synchronized (this) { waiting = Thread.currentThread(); }
			try {
				byte[] report = (byte[]) reports.take();
				System.arraycopy(report, 0, data, 0, Math.min(report.length, data.length));
				return Math.min(report.length, data.length);
			} catch (InterruptedException e) {
				throw new UsbAbortException();
			} finally {
				synchronized (this) { waiting = null; }
			}
		}

		public synchronized void abortAllSubmissions() {
			if (waiting != null)
				waiting.interrupt();
		}
	}

	/** A javax.usb object answering the named methods with the given values and the rest from target. */
	static Object part(final Class type, final Object target, Object... answers) {
		final Map map = new HashMap();
		for (int i = 0; i < answers.length; i += 2)
			map.put(answers[i], answers[i + 1]);
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object self, Method m, Object[] args) throws Throwable {
				String name = m.getName();
				if (map.containsKey(name))
					return map.get(name);
				if (name.equals("equals"))
					return self == args[0];
				if (name.equals("hashCode"))
					return System.identityHashCode(self);
				if (name.equals("toString"))
					return type.getName();
				try {
					return target.getClass().getMethod(name, m.getParameterTypes()).invoke(target, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				} catch (Exception e) {
					// Any javax.usb method that is neither answered nor found on target throws
					// UnsupportedOperationException here, unlike a real implementation.
					throw new UnsupportedOperationException(type.getName() + "." + name);
				}
			}
		});
	}
}
