/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk.net.snmp): SNMP manager answered by the device stand-in's agent. Not the real SDK. */
package jp.co.ricoh.dsdk.net.snmp;

public class MibData {
	private String oid;
	private SnmpSyntax value;

	public MibData(String oid) {
		this.oid = oid;
	}

	MibData(String oid, SnmpSyntax value) {
		this.oid = oid;
		this.value = value;
	}

	public Object getObjectId() {
		return oid;
	}

	public SnmpSyntax getValue() {
		return value;
	}
}
