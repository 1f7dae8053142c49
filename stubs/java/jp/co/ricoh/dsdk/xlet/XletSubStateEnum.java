/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): the energy-save sub-state passed to SaveEnergyMode. Not the real SDK. */
package jp.co.ricoh.dsdk.xlet;

public final class XletSubStateEnum {
	public static final XletSubStateEnum PWD_ENERGY = new XletSubStateEnum(1, "energy");
	public static final XletSubStateEnum PWD_LOW = new XletSubStateEnum(2, "low");
	public static final XletSubStateEnum PWD_NIGHT = new XletSubStateEnum(3, "night");
	public static final XletSubStateEnum PWD_STANDBY = new XletSubStateEnum(4, "standby");

	private final int value;
	private final String name;

	private XletSubStateEnum(int value, String name) {
		this.value = value;
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public String toString() {
		return name;
	}
}
