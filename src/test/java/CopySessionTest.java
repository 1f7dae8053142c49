import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;


import org.junit.Test;

import host.DeviceHost;

/** Job 9: a copy session on the monitor window, its count, its countdown and the activity posted at logout. */
public class CopySessionTest extends HostTestBase {
	/** jsmith by PIN, project 1001 phase 01, bill code Copying, Dept D1, note "draft set". */
	static void logIn(HostTestBase t) throws Exception {
		t.waitForScreen("\"PIN\"", 20000);
		String[] steps = { "press PIN", "type 1234", "press Bill to project", "press Project", "press 1001 - Main Street Office",
				"press OK", "press Next", "press Copying", "press Next", "press picklist.bmp", "press D1 - Engineering", "press OK",
				"press Next", "press Notes", "type draft set", "press Next" };
		for (String s : steps)
			assertTrue(s, !t.cmd(s).startsWith("error"));
		t.waitForScreen("Logged on: jsmith", 5000);
	}

	@Test
	public void copiesShowOnTheMonitorAndLogoutPostsThemWithTheBilling() throws Exception {
		startWithServer();
		logIn(this);
		cmd("copy 5");
		cmd("copy 2 color");
		waitForScreen("Label \"7\"", 8000);
		cmd("press Logout");
		waitForScreen("\"PIN\"", 5000);
		String a = served("activities.xml");
		assertTrue(a, a.contains("type=\"copy\""));
		assertTrue(a, a.contains("username=\"jsmith\""));
		assertTrue(a, a.contains("pages=\"7\" colorsheets=\"2\""));
		assertTrue(a, a.contains("projectnumber=\"1001\" phasenumber=\"01\" billcodename=\"Copying\" notes=\"draft set\""));
		assertTrue(a, a.contains("name=\"Dept\" value=\"D1\""));
	}

	@Test
	public void theCountdownLogsOutByItselfAndExtendRestartsIt() throws Exception {
		startWithServer("originalstimeout=10");
		logIn(this);
		cmd("copy 3");
		waitForScreen("\"6 seconds\"", 8000);
		cmd("press Extend");
		waitForScreen("\"9 seconds\"", 2000);
		waitForScreen("\"PIN\"", 12000);
		String a = served("activities.xml");
		assertTrue(a, a.contains("pages=\"3\""));
	}

	@Test
	public void logoutIsTakenWhileTheCountdownIsPaused() throws Exception {
		startWithServer();
		waitForScreen("\"PIN\"", 20000);
		steps("press PIN", "type 1234", "press Bill at desk");
		waitForScreen("Logged on: jsmith", 5000);
		// the xlet's own classes, as the host loaded them: pause the monitor's countdown as a scan upload does
		Field xlet = DeviceHost.class.getDeclaredField("xlet");
		xlet.setAccessible(true);
		Object mgr = xlet.get(null).getClass().getMethod("getManager").invoke(null);
		Object session = mgr.getClass().getMethod("getCurrentSession").invoke(mgr);
		Object monitor = session.getClass().getField("activityMonitorWindow").get(session);
		monitor.getClass().getMethod("pauseTimer", boolean.class).invoke(monitor, true);
		steps("press Logout");
		waitForScreen("\"PIN\"", 3000);
	}
}
