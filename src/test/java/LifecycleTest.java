/*
 * Checks the xlet's state line, as printed by the host's state, pause, resume, sleep and wake
 * commands, across login, logout, pause and energy save. LOCKED is the line expected whenever the
 * login screen is up.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 15: the panel lock, pause and resume, energy save. */
public class LifecycleTest extends HostTestBase {
	static final String LOCKED = "xlet active, locks: appli-change int-shift";

	void logIn() throws Exception {
		waitForScreen("\"PIN\"", 20000);
		cmd("press PIN");
		cmd("type 1234");
		cmd("press Bill at desk");
		waitForScreen("Logged on: jsmith", 5000);
	}

	@Test
	public void thePanelIsLockedAtLoginAndUnlockedForTheMonitor() throws Exception {
		startWithServer();
		waitForScreen("\"PIN\"", 20000);
		assertEquals(LOCKED, cmd("state"));
		logIn();
		assertEquals("xlet active, locks:", cmd("state"));
		cmd("press Logout");
		waitForScreen("\"PIN\"", 5000);
		assertEquals(LOCKED, cmd("state"));
	}

	@Test
	public void pauseUnlocksResumeLocksAtLoginAndAPausedSessionIsLoggedOutOnlyAfterResume() throws Exception {
		startWithServer("originalstimeout=10");
		waitForScreen("\"PIN\"", 20000);
		assertEquals("xlet paused, locks:", cmd("pause"));
		assertEquals(LOCKED, cmd("resume"));
		logIn();
		cmd("pause");
		// With a 10-second originals timeout, the count reaches 0 while paused and is then
		// expected to show 9 again rather than log out. The logout comes only after resume.
		waitForScreen("\"0 seconds\"", 12000);
		waitForScreen("\"9 seconds\"", 3000);
		assertEquals("xlet active, locks:", cmd("resume"));
		waitForScreen("\"PIN\"", 12000);
	}

	@Test
	public void energySaveEndsTheSessionAndWakingPausesTheXlet() throws Exception {
		startWithServer();
		logIn();
		cmd("sleep");
		// Polls up to 50 times at 100 ms, about 5 s, for the session to end.
		for (int i = 0; i < 50 && cmd("screen").contains("Logged on"); i++)
			Thread.sleep(100);
		Thread.sleep(200);
		waitForScreen("\"PIN\"", 1000);
		// substring(13) drops the 13 characters "xlet active, ", so the expected line is "xlet
		// active, energy save energy, locks: appli-change int-shift".
		assertEquals("xlet active, energy save energy, " + LOCKED.substring(13), cmd("state"));
		assertEquals("xlet paused, locks:", cmd("wake"));
		assertEquals(LOCKED, cmd("resume"));
	}
}
