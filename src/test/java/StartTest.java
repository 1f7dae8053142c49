import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends HostTestBase {
	@Test
	public void withNoServerTheAdministrationPasswordDialogShows() throws Exception {
		startHost();
		String screen = waitForScreen("Dialog (AdminLoginDialog)", 10000);
		assertTrue(screen, screen.contains("name=AdminLoginOK enabled visible"));
		assertTrue(screen, screen.startsWith("Frame"));
	}
}
