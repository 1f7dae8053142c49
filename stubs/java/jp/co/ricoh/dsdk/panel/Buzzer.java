/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): the panel buzzer; beeps played are counted. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

public class Buzzer {
	public static final class Beep {
		public static final Beep KEY_ACCEPT = new Beep();
		public static final Beep KEY_REJECT = new Beep();

		private Beep() {
		}
	}

	public static Beep lastBeep;
	public static int played;

	final Window window;
	final Beep beep;

	public Buzzer(Window w, Beep beep) {
		window = w;
		this.beep = beep;
	}

	public void play() throws BuzzerExecutionException {
		lastBeep = beep;
		played++;
	}
}
