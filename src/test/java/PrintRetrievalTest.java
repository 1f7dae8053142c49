/*
 * Exercises print release through the host and the tracking server, then checks the job list
 * control and the home window directly, without a host. openJobList logs in by PIN through the
 * Print retrieval button. It returns the screen once three held jobs are listed. After each
 * release, jobs.xml and documentcontrol.xml show which jobs remain and what the device asked for.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import jp.co.ricoh.dsdk.framework.panel.ButtonHandler;
import jp.co.ricoh.dsdk.framework.panel.DButton;
import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.event.KeyEvent;

/** Job 12: the user's held jobs are listed from the server and printed, deleted or printed with options as printreleasecontrol allows. */
public class PrintRetrievalTest extends HostTestBase {

	String openJobList() throws Exception {
		startWithServer();
		waitForScreen("\"PIN\" enabled visible", 15000);
		cmd("press PIN");
		cmd("type 1234");
		cmd("press Print retrieval");
		return waitForScreen("jsmith's Document List (3 items)", 5000);
	}

	@Test
	public void heldJobsArePrintedAndDeletedAndPrintedWithOptions() throws Exception {
		openJobList();
		// Icon-only buttons are pressed by icon file name. The job then printed and deleted is
		// expected to be J1001.
		cmd("press document_clr.bmp");
		cmd("press Print & delete");
		waitForScreen("The documents were sent to the printer.", 10000);
		assertFalse(served("jobs.xml").contains("J1001"));
		assertTrue(served("documentcontrol.xml").contains("<job storeid=\"J1001\" operation=\"print_delete\""));

		cmd("press Print more");
		waitForScreen("jsmith's Document List (2 items)", 5000);
		cmd("press document_bw.bmp");
		cmd("press Print with options");
		waitForScreen("Label \"Print options\"", 3000);
		cmd("press Yes");
		// #2 presses the second shown button labelled No. The request is then expected to carry
		// color yes, duplex no, 2 copies and staple left at default.
		cmd("press No #2");
		cmd("press Copies");
		cmd("type 2");
		cmd("press Print");
		waitForScreen("The documents were sent to the printer.", 10000);
		String request = served("documentcontrol.xml");
		assertTrue(request, request.contains("<job storeid=\"J1002\" operation=\"release\" deviceserial=\"T0000000001\"/><attributes>"
				+ "<item name=\"copies\" value=\"2\"/><item name=\"color\" value=\"yes\"/><item name=\"duplex\" value=\"no\"/><item name=\"staple\" value=\"default\"/></attributes>"));
		// Released without delete, J1002 stays in jobs.xml, marked printed="1". (?s) lets .* run
		// across lines.
		assertTrue(served("jobs.xml").matches("(?s).*printed=\"1\" storeid=\"J1002\".*"));
	}

	@Test
	public void aUserDeniedDeleteIsNotOfferedDeleteButMayPrintWithOptions() throws Exception {
		// Only jsmith's printreleasecontrol changes, from 0 to 2. Delete and Print & delete are
		// then expected to be absent, while Print with options stays.
		editData("prefs.xml", "email=\"jsmith@example.com\" printreleasecontrol=\"0\"", "email=\"jsmith@example.com\" printreleasecontrol=\"2\"");
		String screen = openJobList();
		assertFalse(screen, screen.contains("\"Delete\""));
		assertFalse(screen, screen.contains("\"Print & delete\""));
		assertTrue(screen, screen.contains("\"Print with options\" enabled visible"));
	}

	ListCtrl list(boolean multi, String... items) {
		// Each item's data is "id " plus its value, so getItemData and the row labels can be
		// checked against it.
		ListCtrl l = new ListCtrl(new Frame(), "Documents");
		l.setMultiSelect(multi);
		for (String s : items)
			l.add(s, "id " + s);
		return l;
	}

	@Test
	public void theListKeepsItsSelectionOnTheSameItemsWhenAnEarlierOneIsRemoved() {
		ListCtrl single = list(false, "a", "b", "c", "d");
		single.setSelectedItem(3);
		single.remove(0);
		// The selection is expected to be on c after a, an earlier item, is removed.
		assertEquals("c", single.getSelectedItem().Value);

		ListCtrl multi = list(true, "a", "b", "c", "d");
		multi.selectAllItems();
		// Indexes count in the list as it now stands. remove(0) drops a, leaving b c d, and
		// remove(2) then drops d, so only b and c stay checked.
		multi.remove(0);
		multi.remove(2);
		String checked = "";
		for (Object item : multi.getSelectedItems())
			checked += ((ListItem) item).Value;
		assertEquals("bc", checked);
	}

	@Test
	public void theListGivesTheDataOfTheItemAskedForAndShowsItsRowsWithoutIcons() {
		ListCtrl l = list(true, "a", "b");
		assertEquals("id b", l.getItemData(1));
		l.setIconList(null);
		l.display();
		l.repaint();
		// With no icon list, each row's button label is the value, " - ", then the data: "b - id
		// b".
		assertEquals("b - id b", ((DButton) ((ButtonHandler) l.DisplayLabels.get(1)).getComponent()).getLabel());
	}

	@Test
	public void theHomeWindowTellsAFailedDisplayAndKeysRestartItsIdleCount() throws Exception {
		PCRHome home = new PCRHome((AbacusPCRController) null);
		// display with a null first argument is expected to fail and return false.
		assertFalse(home.display(null, "jsmith"));
		home.idleIncrement = 5;
		// A key press must bring the idle count back from 5 to 0.
		home.keyPressed(new KeyEvent(this, 10));
		assertEquals(0, home.idleIncrement);
	}
}
