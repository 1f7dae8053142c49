/*
 * Parses a comma-separated key into vendor, product and bcdDevice strings, exposed through getters
 * and toString.
 */
package usb.prox;

import java.util.StringTokenizer;

/**
 * 
 * klasa do przechowywania właściwości czytnika
 *
 */

public class DeviceProp {

	String vendor_id;
	String product_id;
	String bcdDevice;
	
	public DeviceProp(String key) {
		
		StringTokenizer token = new StringTokenizer(key, ",");
		// Each pass takes three tokens, so with six tokens the second triple overwrites the first.
		// An empty key leaves all fields null. A count not divisible by three makes nextToken
		// throw NoSuchElementException.
		while (token.hasMoreTokens()) {
			this.vendor_id = token.nextToken();
			this.product_id = token.nextToken();
			this.bcdDevice = token.nextToken();
		}
	}

	public String getVendor_id() {
		return vendor_id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getBcdDevice() {
		return bcdDevice;
	}
	
	public String toString() {
		
		// Key "a,b,c" gives "vendor_id: a, product_id: b, bcdDevice: c".
		StringBuffer sb = new StringBuffer(100);
		
		sb.append("vendor_id: ");
		sb.append(vendor_id);
		sb.append(", ");
		sb.append("product_id: ");
		sb.append(product_id);
		sb.append(", ");
		sb.append("bcdDevice: ");
		sb.append(bcdDevice);
		
		return sb.toString();
		
	}
}
