/*
 * Drives the in-process device host through the administration dialog and its hidden key
 * sequences. The dialog is reached in two ways: from the connection-failure screen, or from the
 * login screen by the hidden key 13 followed by the admin password. One test saves a new server
 * port, which makes initialization run again, then refreshes the cache. Another checks that a
 * wrong password is refused. A third checks that the hidden keys switch the logs, email the log
 * and delete it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** Job 2: the admin password, the server settings saved and initialization run again, Refresh cache, the hidden log keys. */
public class AdministrationTest extends HostTestBase {

	void password(String pwd) {
		cmd("press Password");
		cmd("type " + pwd);
		cmd("press OK");
	}

	/**
	 * A hidden sequence is exactly three presses of key 10 followed by key n.
	 */
	void hiddenKey(int n) {
		for (int i = 0; i < 3; i++)
			cmd("key 10");
		cmd("key " + n);
	}

	String openSettingsFromLogin() throws Exception {
		startWithServer();
		waitForScreen("\"PIN\" enabled visible", 15000);
		hiddenKey(13);
		cmd("press Administration");
		password("00000000");
		return waitForScreen("Dialog (AdministrationDialog)", 3000);
	}

	@Test
	public void aChangedServerIsSavedAndInitializationRunsAgainAndRefreshReloads() throws Exception {
		int port = startServer();
		// Port 1 makes the first connection fail, and the failure screen offers Administration
		// without a hidden key.
		startHost("serverip=127.0.0.1", "serverport=1");
		waitForScreen("failed to connect", 15000);
		cmd("press Administration");
		waitForScreen("Dialog (AdminLoginDialog)", 3000);
		password("00000000");
		String screen = waitForScreen("Dialog (AdministrationDialog)", 3000);
		assertTrue(screen, screen.contains("Label \"1\""));
		// Refresh cache is asserted absent while the device has not connected.
		assertFalse(screen, screen.contains("Refresh cache"));
		cmd("press Port");
		cmd("type " + port);
		cmd("press OK");
		waitForScreen("\"PIN\" enabled visible", 10000);
		// ServerData.dat keeps the IP and the port on two lines.
		assertEquals("127.0.0.1\n" + port, home("ServerData.dat"));

		// The user is added only after the first load, so it can reach the cache file only through
		// Refresh cache; logging in with its PIN then shows the refreshed cache is in use.
		editData("users.xml", "</users>", "<user id=\"19\" name=\"pbrown\" pin=\"2468\" pwd=\"x\"/></users>");
		hiddenKey(13);
		cmd("press Administration");
		password("00000000");
		cmd("press Refresh cache");
		waitForScreen("\"PIN\" enabled visible", 10000);
		assertTrue(home("AbacusServerDataCache.xml").contains("pbrown"));
		cmd("press PIN");
		cmd("type 2468");
		cmd("press Bill to project");
		waitForScreen("Label \"Project\"", 5000);
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		startWithServer();
		waitForScreen("\"PIN\" enabled visible", 15000);
		hiddenKey(13);
		cmd("press Administration");
		waitForScreen("Dialog (AdminLoginDialog)", 3000);
		password("12345678");
		String screen = cmd("screen");
		assertFalse(screen, screen.contains("AdministrationDialog"));
		// After a wrong password, neither the login dialog nor the settings dialog may still be
		// showing.
		assertFalse(screen, screen.contains("AdminLoginDialog"));
	}

	@Test
	public void theHiddenKeysSwitchTheLogsAndEmailAndDeleteTheLog() throws Exception {
		openSettingsFromLogin();
		File log = new File(root, "install/AbacusLog.log");
		hiddenKey(13);
		hiddenKey(11);
		// Four presses of key 10 followed by 88 must not count as the sequence; the absence of a
		// scans folder shows that nothing was emailed.
		for (int i = 0; i < 4; i++)
			cmd("key 10");
		cmd("key 88");
		assertFalse(new File(out, "scans").exists());
		// The correct sequence for 88 uploads the log: the server keeps its headers and the file
		// under scans/1, and the local log is left in place.
		hiddenKey(88);
		String headers = served("scans/1/headers.txt");
		assertTrue(headers, headers.contains("Emailfilename: AbacusLog.log"));
		assertTrue(new File(out, "scans/1/AbacusLog.log").exists());
		assertTrue(log.exists());
		hiddenKey(34);
		assertFalse(log.exists());
		cmd("press Cancel");
		waitForScreen("*DBG-ON*", 3000);
	}
}
