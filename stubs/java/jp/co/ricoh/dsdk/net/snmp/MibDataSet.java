/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk.net.snmp): SNMP manager answered by the device stand-in's agent. Not the real SDK. */
package jp.co.ricoh.dsdk.net.snmp;

public class MibDataSet extends SnmpSyntax.Sequence {
	public MibDataSet() {
	}

	public void add(MibData data) {
		items.add(data);
	}

	public MibData getMibData(int i) {
		return (MibData) items.get(i);
	}
}
