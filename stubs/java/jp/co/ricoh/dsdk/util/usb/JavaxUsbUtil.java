/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk.util.usb): USB helper. Not the real SDK. */
package jp.co.ricoh.dsdk.util.usb;

import java.util.List;

import javax.usb.UsbEndpoint;
import javax.usb.UsbException;
import javax.usb.UsbInterface;
import javax.usb.UsbPipe;

public class JavaxUsbUtil {

	/** Ends the transfers pending on the interface's open pipes. */
	public static void reset(UsbInterface iface) throws UsbException {
		List endpoints = iface.getUsbEndpoints();
		for (int i = 0; i < endpoints.size(); i++) {
			UsbPipe pipe = ((UsbEndpoint) endpoints.get(i)).getUsbPipe();
			if (pipe.isOpen())
				pipe.abortAllSubmissions();
		}
	}
}
