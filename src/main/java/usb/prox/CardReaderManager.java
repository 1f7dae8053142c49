/*
 * Chooses the card reader object for a USB device and binds it to that device. The device's
 * vendor, product and bcdDevice numbers are compared with the keys of the install folder's reader
 * list. A matching entry's value names the reader class. When the file is absent or no key
 * matches, the default name stays and a GeneralCardReader is built.
 */
package usb.prox;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.usb.UsbDevice;
import javax.usb.UsbException;

import usb.UsbDeviceInfo;
import usb.core.hid.prox.GeneralCardReader;
import usb.core.hid.prox.InterflexReader;

/**
 * Picks the reader class for a device. The install folder's cardreaders.properties may list
 * readers as "vendor,product,bcdDevice" (hex) = reader class name; any other device gets a
 * GeneralCardReader.
 */
public class CardReaderManager {

	public static final String READERS_FILE = "cardreaders.properties";

	public static CardReaderService getCardReaderService(UsbDevice device, String installPath) throws UsbException {
		UsbDeviceInfo info = new UsbDeviceInfo(device);
		String type = "GeneralCardReader";
		Properties readers = new Properties();
		// A missing or unreadable list is not an error: the Properties stay empty, no key is
		// checked, and the default type is kept.
		try {
			FileInputStream in = new FileInputStream(new File(installPath, READERS_FILE));
			readers.load(in);
			in.close();
		} catch (IOException e) {
		}
		// Every key is checked and no loop exits early, so when several keys match, the one
		// enumerated last decides; Properties gives no fixed enumeration order.
		for (Enumeration keys = readers.keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			DeviceProp prop = new DeviceProp(key);
			if (same(prop.getVendor_id(), info.getIdVendor()) && same(prop.getProduct_id(), info.getIdProduct())
					&& same(prop.getBcdDevice(), info.getBcdDevice())) {
				type = readers.getProperty(key).trim();
			}
		}
		CardReaderService reader;
		// Only the exact value InterflexReader selects that class; any other listed name falls
		// back to GeneralCardReader.
		if (type.equals("InterflexReader")) {
			reader = new InterflexReader();
		} else {
			reader = new GeneralCardReader();
		}
		reader.setDevice(device);
		return reader;
	}

	private static boolean same(String listed, String actual) {
		// The numbers are compared as hex values, so case and leading zeros do not matter: " 0C2E"
		// and "0c2e" both parse to 3118. A listed part that is not hex throws
		// NumberFormatException out of getCardReaderService.
		return Integer.parseInt(listed.trim(), 16) == Integer.parseInt(actual, 16);
	}
}
