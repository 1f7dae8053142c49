/*
 * Stops the tracking server or the host mid-run, then checks the files the host keeps in its home
 * folder meanwhile. The server is restarted on the port it had, with the same data and output
 * folder, so the host can reach it again as before.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import trackingserver.TrackingServer;

/** Job 10: activities not sent are kept and sent later; copies made after a session are posted for it at the next login. */
public class RecoveryTest extends HostTestBase {
	@Test
	public void anActivityTheServerMissedIsKeptAndSentWithTheNextPost() throws Exception {
		startWithServer();
		int port = server.getAddress().getPort();
		CopySessionTest.logIn(this);
		// stop(0) shuts the server at once, so the logout post of the 4-page copy fails and the
		// activity is kept in ActivityStorage.xml.
		server.stop(0);
		cmd("copy 4");
		cmd("press Logout");
		waitForScreen("\"PIN\"", 5000);
		File kept = new File(root, "home/ActivityStorage.xml");
		String k = new String(Files.readAllBytes(kept.toPath()), "UTF-8");
		assertTrue(k, k.contains("username=\"jsmith\"") && k.contains("pages=\"4\""));

		server = TrackingServer.start(port, data(), out);
		CopySessionTest.logIn(this);
		cmd("copy 2");
		cmd("press Logout");
		waitForScreen("\"PIN\"", 5000);
		String a = served("activities.xml");
		// The next post carries the kept 4-page activity along with the new 2-page one, and the
		// storage file is removed.
		assertTrue(a, a.contains("pages=\"2\"") && a.contains("pages=\"4\""));
		assertFalse(kept.exists());
	}

	@Test
	public void copiesMadeAfterTheLastSessionArePostedForItAtTheNextLoginAfterARestart() throws Exception {
		startWithServer();
		CopySessionTest.logIn(this);
		cmd("press Logout");
		waitForScreen("\"PIN\"", 5000);
		File last = new File(root, "home/lastloginfile.dat");
		assertTrue(last.exists());
		// This copy is made with nobody logged in, after jsmith's session left lastloginfile.dat
		// behind.
		cmd("copy 3");
		cmd("quit");
		// After the restart, the copy is expected to be posted for jsmith when mjones logs in,
		// with his project, phase, bill code and notes. lastloginfile.dat is then removed.
		startHost();
		waitForScreen("\"PIN\"", 20000);
		cmd("press PIN");
		cmd("type 5678");
		cmd("press Bill at desk");
		waitForScreen("Logged on: mjones", 5000);
		String a = served("activities.xml");
		assertTrue(a, a.contains("username=\"jsmith\"") && a.contains("pages=\"3\""));
		assertTrue(a, a.contains("projectnumber=\"1001\" phasenumber=\"01\" billcodename=\"Copying\" notes=\"draft set\""));
		assertFalse(last.exists());
	}
}
