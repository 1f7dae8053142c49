/*
 * Checks card login at the prox reader. A swiped card (jsmith, 4455667) logs in and continues as
 * the device config's cardnavmode says, and a swipe on the monitor window logs out. The host's
 * card command sends each swipe. Two further tests work below the host: one feeds bytes straight
 * to an InterflexReader's internal listener, the other removes the USB services configuration
 * before startup to check that the USB controller stays uninitialized.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.usb.UsbHostManager;

import org.junit.Test;

import host.DeviceHost;

import usb.core.hid.prox.InterflexReader;
import usb.prox.CardListener;

/**
 * Job 4: a card swiped at the prox reader on the login screen logs its user (jsmith, card 4455667) in and goes on
 * as the device config's cardnavmode says; a swipe on the monitor logs out.
 */
public class CardLoginTest extends HostTestBase {

	/**
	 * Only cardnavmode is changed in the config, and the swipe is sent as soon as the login screen
	 * shows; the host's answer must start with "card".
	 */
	void start(String navmode) throws Exception {
		editData("deviceconfig.xml", "cardnavmode=\"0\"", "cardnavmode=\"" + navmode + "\"");
		startWithServer();
		waitForScreen("Label \"Login\"", 15000);
		assertTrue(cmd("card 4455667").startsWith("card"));
	}

	/** Waits for a screen showing text and no longer gone, as a window opened before another was closed. */
	void waitForScreen(String text, String gone, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		// First waits up to ms for the old window to go, then gives text another ms, so the whole
		// wait can reach twice ms.
		while (cmd("screen").contains(gone) && System.currentTimeMillis() < end)
			Thread.sleep(100);
		String screen = waitForScreen(text, ms);
		// The screen that shows text must also be free of gone, so a window still open beside the
		// new one fails the test.
		assertFalse(screen, screen.contains(gone));
	}

	@Test
	public void navmode0FillsTheCardInAndTheButtonPressedLogsItIn() throws Exception {
		start("0");
		// Navmode 0 only fills the card in: seven asterisks, one for each of the seven digits of
		// 4455667.
		waitForScreen("Label \"*******\"", 5000);
		cmd("press Bill to project");
		waitForScreen("Label \"Project\"", 5000);
	}

	@Test
	public void navmode1BillsAtDeskAndASwipeOnTheMonitorLogsOut() throws Exception {
		start("1");
		// Navmode 1 goes straight to the monitor window, and the second swipe there returns to
		// Login.
		waitForScreen("Label \"Logged on: jsmith\"", "Label \"Login\"", 5000);
		cmd("card 4455667");
		waitForScreen("Label \"Login\"", "Logged on", 5000);
	}

	@Test
	public void navmode5OpensScanTo() throws Exception {
		start("5");
		String screen = waitForScreen("Label \"Scan to email\"", 5000);
		// Navmode 5 opens scan to email with the user's own address filled in.
		assertTrue(screen, screen.contains("\"jsmith@example.com\""));
	}

	@Test
	public void aNavmodeWhoseWindowIsNotOfferedLogsInAsBillToProject() throws Exception {
		// With login print retrieval switched off, navmode 3's window is not offered, so the card
		// login falls back to the project window.
		editData("deviceconfig.xml", "allowloginprintretrieval=\"yes\"", "allowloginprintretrieval=\"no\"");
		start("3");
		waitForScreen("Label \"Project\"", 5000);
	}

	@Test
	public void anInterflexReaderReadsEachCardAloneAfterOneNobodyHeardOrABadRead() throws Exception {
		InterflexReader reader = new InterflexReader();
		// The reader's superclass keeps its listeners in a private Vector named lis. Its first
		// element is the listener that takes the raw reports, and readByte on it stands in for
		// bytes arriving from the device.
		Field f = reader.getClass().getSuperclass().getDeclaredField("lis");
		f.setAccessible(true);
		CardListener keys = (CardListener) ((Vector) f.get(reader)).get(0);
		final List<String> ids = new Vector<String>();
		// Nothing has been added to the reader yet, so this read has no listener to reach.
		keys.readByte(new byte[] { 0x1e, 0x2b }); // card 1, stop byte, with nobody listening
		reader.addListener(new CardListener() {
			public void readByte(byte[] id) {
				ids.add(new String(id));
			}

			public void disconnect() {
			}
		});
		keys.readByte(new byte[] { 0x1f, 0x20, 0x2b }); // card 23
		keys.readByte(new byte[] { 0x2b }); // a stop byte alone
		keys.readByte(new byte[] { 0x21, 0x2b }); // card 4
		// Two IDs are expected from the three reads made after the listener was added.
		assertEquals("[17, 4]", ids.toString());
	}

	@Test
	public void aCardReaderWhoseUsbCannotStartIsNotTakenAsStarted() throws Exception {
		Field services = UsbHostManager.class.getDeclaredField("usbServices"), p = UsbHostManager.class.getDeclaredField("properties");
		services.setAccessible(true);
		// UsbHostManager's cached services are cleared so they are created again. getProperties
		// loads the properties first, so removing javax.usb.services afterwards leaves the host
		// with no services implementation to create.
		services.set(null, null);
		UsbHostManager.getProperties();
		p.setAccessible(true);
		Properties properties = (Properties) p.get(null);
		Object name = properties.remove("javax.usb.services");
		try {
			startWithServer();
			waitForScreen("Label \"Login\"", 15000);
			Field xlet = DeviceHost.class.getDeclaredField("xlet");
			xlet.setAccessible(true);
			// The manager is reached by reflection through the host's xlet, using the classes the
			// host itself loaded.
			Object manager = xlet.get(null).getClass().getMethod("getManager").invoke(null);
			Object usb = manager.getClass().getMethod("getUSBController").invoke(manager);
			assertEquals(false, usb.getClass().getMethod("isInitialized").invoke(usb));
		} finally {
			// The property is put back so later tests in the same JVM can create USB services.
			properties.put("javax.usb.services", name);
		}
	}
}
