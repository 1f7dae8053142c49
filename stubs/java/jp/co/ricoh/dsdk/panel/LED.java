/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): a panel LED; the last one blinked is kept. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

public class LED {
	public static final class Type {
		public static final Type START = new Type();

		private Type() {
		}
	}

	public static final class Operation {
		public static final Operation GRN_ON = new Operation();
		public static final Operation RED_ON = new Operation();

		private Operation() {
		}
	}

	public static Operation lastBlink;

	final Window window;
	final Type type;
	final Operation operation;

	public LED(Window w, Type type, Operation op) {
		window = w;
		this.type = type;
		operation = op;
	}

	public void blink() {
		lastBlink = operation;
	}
}
