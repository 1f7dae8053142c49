/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk.net.snmp): SNMP manager answered by the device stand-in's agent. Not the real SDK. */
package jp.co.ricoh.dsdk.net.snmp;

import java.io.IOException;
import java.util.SortedMap;

import host.DeviceJobs;

public class SnmpManager {
	static final int NO_SUCH_NAME = 2;

	private String ipAddress;

	public SnmpManager(String ipAddress, String community, int bufferSize, int timeout) {
		this.ipAddress = ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void bind(int port) throws IOException {
	}

	public SnmpPacket get(MibDataSet request, int port) throws IOException {
		return answer(request, false);
	}

	public SnmpPacket getNext(MibDataSet request, int port) throws IOException {
		return answer(request, true);
	}

	public void close() {
	}

	/** The device's agent answers from its MIB; a missing OID is reported as noSuchName at its index. */
	private SnmpPacket answer(MibDataSet request, boolean next) {
		SortedMap<String, Object> mib = DeviceJobs.mib();
		MibDataSet reply = new MibDataSet();
		for (int i = 0; i < request.getItemCount(); i++) {
			String oid = request.getMibData(i).getObjectId().toString();
			String key = next ? null : oid;
			if (next)
				for (String k : mib.tailMap(oid).keySet())
					if (!k.equals(oid)) {
						key = k;
						break;
					}
			Object value = key == null ? null : mib.get(key);
			if (value == null)
				return new SnmpPacket(NO_SUCH_NAME, i + 1, request);
			reply.add(new MibData(key, new SnmpSyntax(value)));
		}
		return new SnmpPacket(0, 0, reply);
	}
}
