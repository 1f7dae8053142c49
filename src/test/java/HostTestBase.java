import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;

import host.DeviceHost;

/** Starts AbacusTracking in-process through the device host, in fresh home and install folders. */
public abstract class HostTestBase {
	protected File root;
	boolean started;

	protected void startHost(String... xletArgs) throws Exception {
		root = Files.createTempDirectory("device").toFile();
		DeviceHost.start(xletArgs, new File(root, "home"), new File(root, "install"));
		started = true;
	}

	protected String cmd(String line) {
		return DeviceHost.command(line);
	}

	protected String waitForScreen(String text, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		String screen = cmd("screen");
		while (!screen.contains(text)) {
			if (System.currentTimeMillis() > end)
				fail("\"" + text + "\" not on the screen after " + ms + " ms:\n" + screen);
			Thread.sleep(100);
			screen = cmd("screen");
		}
		return screen;
	}

	@After
	public void quit() {
		if (started)
			cmd("quit");
	}
}
