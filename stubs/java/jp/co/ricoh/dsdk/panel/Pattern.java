/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): a drawn line or box pattern. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

public class Pattern extends Component {
	public static final class Type {
		public static final Type P0_1 = new Type();
		public static final Type P0_1_EVEN = new Type();
		public static final Type ALL1 = new Type();

		private Type() {
		}
	}

	final Type type;

	public Pattern(int x, int y, int w, int h, Type type) {
		setBounds(x, y, w, h);
		this.type = type;
	}
}
