import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Jobs 7 and 8: billing to a preset of the user's quick-select list, and billing at desk. */
public class QuickBillingTest extends HostTestBase {

	void steps(String... lines) {
		for (String s : lines)
			assertFalse(s, cmd(s).startsWith("error"));
	}

	String copyAndLogOut() throws Exception {
		waitForScreen("Label \"Logged on: jsmith\"", 3000);
		steps("copy 1");
		waitForScreen("Label \"1\"", 5000);
		steps("press Logout");
		waitForScreen("Label \"Login\"", 5000);
		return new String(Files.readAllBytes(new File(out, "activities.xml").toPath()), "UTF-8");
	}

	@Test
	public void thePresetChosenIsWhatTheActivityIsBilledTo() throws Exception {
		startWithServer();
		waitForScreen("Label \"Login\"", 15000);
		steps("press PIN", "type 1234", "press Bill to preset");
		waitForScreen("\"1001 / 01 / Printing / Rush / D1\"", 3000);
		steps("press Next");
		waitForScreen("\"Please choose a preset from the list.\"", 3000);
		steps("press 1002 / 02 / Copying / D3", "press Next");
		String a = copyAndLogOut();
		assertTrue(a, a.contains("status=\"accepted\""));
		assertTrue(a, a.contains("projectnumber=\"1002\" phasenumber=\"02\" billcodename=\"Copying\" notes=\"\""));
		assertTrue(a, a.contains("name=\"Dept\" value=\"D3\""));
	}

	@Test
	public void billAtDeskPostsThePendingActivityWithNoProject() throws Exception {
		startWithServer();
		waitForScreen("Label \"Login\"", 15000);
		steps("press PIN", "type 1234", "press Bill at desk");
		String a = copyAndLogOut();
		assertTrue(a, a.contains("status=\"pending\""));
		assertTrue(a, a.contains("projectnumber=\"\" phasenumber=\"\" billcodename=\"\" notes=\"\""));
	}
}
