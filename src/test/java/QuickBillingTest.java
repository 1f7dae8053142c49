/*
 * Logs in by PIN, bills through the preset path or at desk, then checks the activity text that
 * copyAndLogOut returns.
 */
import static org.junit.Assert.assertTrue;


import org.junit.Test;

/** Jobs 7 and 8: billing to a preset of the user's quick-select list, and billing at desk. */
public class QuickBillingTest extends HostTestBase {

	@Test
	public void thePresetChosenIsWhatTheActivityIsBilledTo() throws Exception {
		startWithServer();
		waitForScreen("Label \"Login\"", 15000);
		steps("press PIN", "type 1234", "press Bill to preset");
		// The list shows the first preset. Pressing Next before picking one is expected to give
		// the prompt.
		waitForScreen("\"1001 / 01 / Printing / Rush / D1\"", 3000);
		steps("press Next");
		waitForScreen("\"Please choose a preset from the list.\"", 3000);
		steps("press 1002 / 02 / Copying / D3", "press Next");
		String a = copyAndLogOut();
		assertTrue(a, a.contains("status=\"accepted\""));
		// The picked preset 1002 / 02 / Copying / D3 becomes the project, phase and bill code,
		// with empty notes and D3 in the Dept field.
		assertTrue(a, a.contains("projectnumber=\"1002\" phasenumber=\"02\" billcodename=\"Copying\" notes=\"\""));
		assertTrue(a, a.contains("name=\"Dept\" value=\"D3\""));
	}

	@Test
	public void billAtDeskPostsThePendingActivityWithNoProject() throws Exception {
		startWithServer();
		waitForScreen("Label \"Login\"", 15000);
		steps("press PIN", "type 1234", "press Bill at desk");
		String a = copyAndLogOut();
		// With no project, the activity stays pending and all billing fields are empty.
		assertTrue(a, a.contains("status=\"pending\""));
		assertTrue(a, a.contains("projectnumber=\"\" phasenumber=\"\" billcodename=\"\" notes=\"\""));
	}
}
