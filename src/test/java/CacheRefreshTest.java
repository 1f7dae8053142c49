import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * Job 14: the monitor thread of the login screen asks for the data cache every interval= seconds (the device
 * config's cacherefresh, taken only from 60 s, is left out) and loads it only when it changed on the server.
 */
public class CacheRefreshTest extends HostTestBase {

	File cache;
	String version;

	String version() throws Exception {
		return home("versioninfo.dat");
	}

	void start() throws Exception {
		// The config's cacherefresh would set a poll of at least 60 s; removing it leaves the
		// interval=1 argument to set a one-second poll that the short waits below rely on.
		editData("deviceconfig.xml", " cacherefresh=\"300\"", "");
		startWithServer("interval=1");
		waitForScreen("\"PIN\" enabled visible", 15000);
		cache = new File(root, "home/AbacusServerDataCache.xml");
		// The version before any server change, compared with later to tell when the monitor has
		// reloaded.
		version = version();
	}

	@Test
	public void aCacheChangedOnTheServerIsLoadedByTheMonitor() throws Exception {
		start();
		editData("users.xml", "</users>", "<user id=\"19\" name=\"pbrown\" pin=\"2468\" pwd=\"x\"/></users>");
		// Waits up to 5 s for the version file to change. If it never does, the test fails at the
		// new user's login below, not here.
		long end = System.currentTimeMillis() + 5000;
		while (version.equals(version()) && System.currentTimeMillis() < end)
			Thread.sleep(100);
		cmd("press PIN");
		cmd("type 2468");
		cmd("press Bill to project");
		waitForScreen("Label \"Project\"", 5000);
	}

	@Test
	public void anUnchangedCacheIsNotLoadedAgain() throws Exception {
		start();
		long written = cache.lastModified();
		waitForScreen("Label \"Ready\"", 3000);
		// 1.5 s spans at least one poll at the one-second interval, so a reload would have touched
		// the file's time by now.
		Thread.sleep(1500);
		String screen = cmd("screen");
		assertTrue(screen, screen.contains("Label \"Ready\""));
		assertEquals(written, cache.lastModified());
		assertTrue(read(cache).contains("<datacache version=\"" + version + "\">"));
	}
}
