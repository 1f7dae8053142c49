/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk.net.snmp): SNMP manager answered by the device stand-in's agent. Not the real SDK. */
package jp.co.ricoh.dsdk.net.snmp;

public class SnmpPacket {
	private int errorStatus;
	private int errorIndex;
	private MibDataSet dataSet;

	SnmpPacket(int errorStatus, int errorIndex, MibDataSet dataSet) {
		this.errorStatus = errorStatus;
		this.errorIndex = errorIndex;
		this.dataSet = dataSet;
	}

	public int getErrorStatus() {
		return errorStatus;
	}

	public int getErrorIndex() {
		return errorIndex;
	}

	public MibDataSet getMibDataSet() {
		return dataSet;
	}
}
