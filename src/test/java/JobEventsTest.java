/*
 * Drives the host through logged-in sessions with job events enabled, then reads back what the
 * tracking server recorded. loginAtDesk opens each session test and logoutAndReadActivities closes
 * it. The parsed map lets each job type be checked as pages, colour sheets and job name in one
 * string. The last test builds the detection listener directly, with no host running.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Job 11: with enableevents=yes the device's job events of a session are posted at logout, as the user's dctrl bits allow. */
public class JobEventsTest extends HostTestBase {

	/**
	 * Starts the host with enableevents=yes, then logs jsmith in with PIN 1234 and Bill at desk.
	 */
	void loginAtDesk() throws Exception {
		startWithServer("enableevents=yes");
		waitForScreen("\"PIN\" enabled visible", 15000);
		cmd("press PIN");
		cmd("type 1234");
		cmd("press Bill at desk");
		waitForScreen("Logged on: jsmith", 5000);
	}

	/** type -> "pages/colorsheets/name" of each activity posted so far. */
	Map<String, String> logoutAndReadActivities() throws Exception {
		// The Login label is awaited before activities.xml is read, so the read comes after the
		// logout.
		cmd("press Logout");
		waitForScreen("Label \"Login\"", 5000);
		String xml = served("activities.xml");
		Map<String, String> m = new TreeMap<String, String>();
		// Group 1 is the type, 2 the name, 3 the pages and 4 the colour sheets. Without DOTALL,
		// .*? cannot run past a line end. put overwrites, so if several activities share a type,
		// only the last one is kept.
		Matcher a = Pattern.compile("<activity [^>]*type=\"(\\w+)\".*?name=\"([^\"]*)\".*?pages=\"(\\d+)\" colorsheets=\"(\\d+)\"").matcher(xml);
		while (a.find())
			m.put(a.group(1), a.group(3) + "/" + a.group(4) + "/" + a.group(2));
		return m;
	}

	@Test
	public void eventsOfASessionShowOnTheMonitorAndArePostedByType() throws Exception {
		loginAtDesk();
		assertTrue(cmd("copy 3").endsWith("done"));
		cmd("copy 2 color");
		cmd("print 4");
		cmd("faxsend 2");
		// 3 + 2 + 4 + 2 pages gives the 11 the monitor is expected to show.
		waitForScreen("Label \"11\"", 3000);
		Map<String, String> posted = logoutAndReadActivities();
		// The two copy jobs are expected as one copy activity: 3 + 2 = 5 pages, 2 colour sheets,
		// named as a colour copy. The print activity has no colour sheets and an empty name.
		assertEquals("5/2/Color Copy Job", posted.get("copy"));
		assertEquals("4/0/", posted.get("print"));
		assertEquals("2/0/B/W Fax Job", posted.get("fax"));
		assertEquals(posted.toString(), 3, posted.size());
		// With the session over, a further copy is expected to be refused.
		assertTrue(cmd("copy 1").contains("refused"));
	}

	@Test
	public void aUserDeniedColourCopiesIsRefusedOneAndItIsCountedNowhere() throws Exception {
		// Only jsmith's dctrl changes, from 0 to 512. The surrounding attributes make the searched
		// text match that one user.
		editData("users.xml", "name=\"jsmith\" email=\"jsmith@example.com\" domain=\"\" dctrl=\"0\"",
				"name=\"jsmith\" email=\"jsmith@example.com\" domain=\"\" dctrl=\"512\"");
		loginAtDesk();
		assertTrue(cmd("copy 2 color").contains("refused"));
		assertTrue(cmd("copy 1").endsWith("done"));
		// The refused colour copy must count nowhere: the monitor shows 1, and the copy activity
		// has 1 page and 0 colour sheets.
		waitForScreen("Label \"1\"", 3000);
		assertEquals("1/0/B/W Copy Job", logoutAndReadActivities().get("copy"));
	}

	@Test
	public void anEventWithNobodyLoggedInIsPostedAtOnceUnderTheDefaultUser() throws Exception {
		startWithServer("enableevents=yes");
		waitForScreen("\"PIN\" enabled visible", 15000);
		// With nobody logged in, the received fax is expected in activities.xml straight away, as
		// a pending print under PublicUser$.
		cmd("faxreceive 2");
		String xml = served("activities.xml");
		assertTrue(xml, xml.contains("type=\"print\" status=\"pending\""));
		assertTrue(xml, xml.contains("username=\"PublicUser$\"") && xml.contains("pages=\"2\""));
		steps("press PIN", "type 1234", "press Bill at desk");
		// The copy made later in jsmith's session must be posted under his name, not the default
		// user's.
		xml = copyAndLogOut();
		assertTrue(xml, xml.contains("type=\"copy\"") && xml.contains("username=\"jsmith\""));
	}

	@Test
	public void a0AndA5HaveTheirOwnSizes() {
		// true gives the first figure and false the second. 8410 x 11890 and 1480 x 2100 are ten
		// times the millimetre sizes of A0 (841 x 1189) and A5 (148 x 210).
		ExDetectionEventListenerImpl l = new ExDetectionEventListenerImpl(null);
		assertEquals("8410x11890 1480x2100", l.getDimension(0x01, true) + "x" + l.getDimension(0x01, false) + " "
				+ l.getDimension(0x06, true) + "x" + l.getDimension(0x06, false));
	}
}
