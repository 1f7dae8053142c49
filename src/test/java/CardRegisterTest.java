import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * Job 5: with cardselfreg="yes" an unknown card opens the registration window, which registers it for the user
 * with the server replacement (AuthenticateUser, register); the card then logs in (online, so at once).
 */
public class CardRegisterTest extends HostTestBase {

	/** Swipes an unknown card, online with cardnavmode 1, and waits for the registration window. */
	void openRegistration() throws Exception {
		// Online, so the card registered on the server logs in at once.
		editData("deviceconfig.xml", "loginonline=\"no\"", "loginonline=\"yes\"");
		// Mode 1 sends a known card straight to the logged-on monitor, which the first test waits
		// for after registering.
		editData("deviceconfig.xml", "cardnavmode=\"0\"", "cardnavmode=\"1\"");
		startWithServer();
		waitForScreen("Label \"Login\"", 15000);
		cmd("card 9988776");
		waitForScreen("Label \"Register card\"", 5000);
	}

	void registerUnknownCard(String pin) throws Exception {
		openRegistration();
		cmd("press User");
		cmd("type mjones");
		cmd("press PIN");
		cmd("type " + pin);
		cmd("press Register");
	}

	@Test
	public void anUnknownCardIsRegisteredAndThenLogsIn() throws Exception {
		registerUnknownCard("5678");
		waitForScreen("Your card is registered.", 5000);
		String users = served("users.xml");
		assertTrue(users, users.contains("cardid=\"9988776\" dctrl=\"0\" domain=\"\" email=\"mjones@example.com\""));
		cmd("press Close");
		waitForScreen("Label \"Login\"", 5000);
		cmd("card 9988776");
		waitForScreen("Label \"Logged on: mjones\"", 5000);
	}

	@Test
	public void aRegistrationTheServerRefusesShowsItsError() throws Exception {
		// The server replacement refuses this PIN, so it writes no users.xml (asserted below).
		registerUnknownCard("9999");
		String screen = waitForScreen("Card not registered: check your name and password.", 5000);
		assertTrue(screen, screen.contains("\"Register\" enabled visible"));
		assertFalse(new File(out, "users.xml").exists());
	}

	@Test
	public void pressingButtonsOnTheRegistrationWindowKeepsItFromTimingOut() throws Exception {
		// A 20 s idle timeout against the 12 s and 10 s sleeps below: 22 s in all. The window
		// survives only if the presses in between restart its idle count.
		editData("deviceconfig.xml", "idletimeout=\"600\"", "idletimeout=\"20\"");
		openRegistration();
		Thread.sleep(12000);
		steps("press User", "type mjones");
		Thread.sleep(10000);
		steps("press PIN", "type 5678", "press Register");
		waitForScreen("Your card is registered.", 5000);
	}
}
