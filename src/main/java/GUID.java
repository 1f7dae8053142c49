/**
 * A 128-bit identifier made of two longs, written in the 8-4-4-4-12 hex form.
 */
public class GUID {

	long msb, lsb;

	public GUID(long msb, long lsb) {
		this.msb = msb;
		this.lsb = lsb;
	}

	public String toString() {
		// msb gives the first sixteen hex digits and lsb the last sixteen, all in lowercase.
		return new java.util.UUID(msb, lsb).toString();
	}
}
