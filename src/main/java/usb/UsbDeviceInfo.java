package usb;

import javax.usb.UsbDevice;
import javax.usb.UsbDeviceDescriptor;
import javax.usb.util.UsbUtil;

/**
 * The identifying numbers of a USB device's descriptor, each as four hex digits.
 */
public class UsbDeviceInfo {

	private UsbDeviceDescriptor descriptor;

	public UsbDeviceInfo(UsbDevice device) {
		// The descriptor is read once here, and the getters below reuse it.
		descriptor = device.getUsbDeviceDescriptor();
	}

	public String getIdVendor() {
		// CardReaderManager parses these strings back as numbers, so padding and letter case do
		// not affect its matching.
		return UsbUtil.toHexString(descriptor.idVendor());
	}

	public String getIdProduct() {
		return UsbUtil.toHexString(descriptor.idProduct());
	}

	public String getBcdDevice() {
		return UsbUtil.toHexString(descriptor.bcdDevice());
	}
}
