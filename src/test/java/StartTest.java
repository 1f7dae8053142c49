/*
 * Starts the host with no tracking server, then checks what the first screen offers and which
 * device capabilities the xlet derived from the dsdk properties.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

import host.DeviceHost;

public class StartTest extends HostTestBase {
	@Test
	public void withNoServerTheAdministrationPasswordDialogShows() throws Exception {
		startHost();
		String screen = waitForScreen("Dialog (AdminLoginDialog)", 10000);
		assertTrue(screen, screen.contains("name=AdminLoginOK enabled visible"));
		// The listing is expected to begin with the root Frame, with the dialog shown over it.
		assertTrue(screen, screen.startsWith("Frame"));
	}

	@Test
	public void aDeviceThatIsNoMultifunctionAndHasNoSearchablePdfIsNotTakenForOne() throws Exception {
		// Set before startHost: the host fills these properties only when they are unset, so these
		// values are the ones used.
		System.setProperty("dsdk.function", "SP");
		System.setProperty("dsdk.function.scan.searchablepdf.support", "false");
		try {
			startHost();
			waitForScreen("Dialog (AdminLoginDialog)", 10000);
			// The xlet instance sits in DeviceHost's non-public static field, read by reflection.
			// Its class holds the public static CAP flags.
			Field xlet = DeviceHost.class.getDeclaredField("xlet");
			xlet.setAccessible(true);
			Class<?> c = xlet.get(null).getClass();
			assertFalse(c.getField("CAP_IS_MFP").getBoolean(null));
			assertFalse(c.getField("CAP_SEARCHABLE_PDF").getBoolean(null));
		} finally {
			// Cleared so that later tests get the host's defaults again.
			System.clearProperty("dsdk.function");
			System.clearProperty("dsdk.function.scan.searchablepdf.support");
		}
	}
}
