/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk.net.snmp): SNMP manager answered by the device stand-in's agent. Not the real SDK. */
package jp.co.ricoh.dsdk.net.snmp;

import java.util.ArrayList;
import java.util.List;

public class SnmpSyntax {
	Object value;

	SnmpSyntax() {
	}

	SnmpSyntax(Object value) {
		this.value = value;
	}

	public String getStringValue() {
		return value instanceof byte[] ? new String((byte[]) value) : String.valueOf(value);
	}

	public int getIntValue() {
		return ((Number) value).intValue();
	}

	public long getLongValue() {
		return ((Number) value).longValue();
	}

	public byte[] getData() {
		return value instanceof byte[] ? (byte[]) value : getStringValue().getBytes();
	}

	public static class Sequence extends SnmpSyntax {
		List<Object> items = new ArrayList<Object>();

		public int getItemCount() {
			return items.size();
		}
	}
}
