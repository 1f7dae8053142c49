import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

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
		// Each step must be answered without an error. The order follows the windows of the login
		// flow.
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
		// The monitor counts 5 + 2 = 7 copies.
		waitForScreen("Label \"7\"", 8000);
		cmd("press Logout");
		waitForScreen("\"PIN\"", 5000);
		String a = served("activities.xml");
		assertTrue(a, a.contains("type=\"copy\""));
		assertTrue(a, a.contains("username=\"jsmith\""));
		// colorsheets holds only the 2 colour copies out of the 7 pages.
		assertTrue(a, a.contains("pages=\"7\" colorsheets=\"2\""));
		assertTrue(a, a.contains("projectnumber=\"1001\" phasenumber=\"01\" billcodename=\"Copying\" notes=\"draft set\""));
		assertTrue(a, a.contains("name=\"Dept\" value=\"D1\""));
	}

	@Test
	public void theCountdownLogsOutByItselfAndExtendRestartsIt() throws Exception {
		// A 10-second countdown. After it is seen at 6, Extend must bring it back to 9 within 2 s,
		// and the session must then end by itself within 12 s.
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

	/** The summaries of a session whose counters moved by d (machine, copies, black copies, prints, large, copier
	 *  colour, copier black), each as "type width colour/pages". */
	static String summaries(long... d) {
		// The second reading is the first plus d, so each counter moves by exactly its d. For
		// example, d[0] = 4 gives a machine counter of 1000, then 1004.
		long[] from = { 1000, 500, 400, 300, 10, 100, 400 };
		DeviceInfo[] i = { new DeviceInfo(), new DeviceInfo() };
		for (int k = 0; k < 2; k++) {
			i[k].TotalMachineCounter = from[0] + k * d[0];
			i[k].TotalCopyCounter = from[1] + k * d[1];
			i[k].BlackCopyCounter = from[2] + k * d[2];
			i[k].TotalPrinterCounter = from[3] + k * d[3];
			i[k].LargePrintCounter = from[4] + k * d[4];
			i[k].CopierColorCounter = from[5] + k * d[5];
			i[k].CopierBWCounter = from[6] + k * d[6];
		}
		Vector v = new Vector();
		// Built with null, so only the counter arithmetic is exercised, with no host.
		new SessionManager(null).getActivitySummary(i[0], i[1], v, "");
		String s = "";
		for (Object o : v)
			s += (s.length() > 0 ? ", " : "") + ((OutputSummary) o).jobType + " " + ((OutputSummary) o).width + " "
					+ ((OutputSummary) o).colorpages + "/" + ((OutputSummary) o).pages;
		return s;
	}

	/**
	 * Expected summaries read type, width, then colour pages/pages. In the first case, 4 large
	 * sheets become one summary with 1 colour page out of 4.
	 */
	@Test
	public void largeSheetsAreSplitIntoColourAndBlackAsCounted() throws Exception {
		// 1 colour and 3 black copies, all large
		assertEquals("2 2794 1/4", summaries(4, 4, 3, 0, 4, 1, 3));
		// 1 colour and 1 black copy and 2 black re-prints, all large
		assertEquals("2 2794 1/2, 1 2794 0/2", summaries(4, 2, 1, 0, 4, 1, 1));
		// 1 colour and 1 black re-print and 2 prints, all large
		assertEquals("1 2794 1/2", summaries(4, 0, 0, 2, 4, 1, 1));
	}

	@Test
	public void countersOfWhichOneCannotBeReadAreNoValidStart() throws Exception {
		// Points the print counter at an OID that gives no reading, so the start totals are marked
		// invalid.
		DeviceInfo.PRINT_COUNTER_OID = "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.99";
		DeviceInfo start = DeviceInfo.getDeviceTotalsInfo();
		assertFalse(start.isValid);
		// Counters taken since an invalid start come back as -1.
		assertEquals(-1, DeviceInfo.getCountersSince(start));
		DeviceInfo.PRINT_COUNTER_OID = "";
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
