import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;

import com.sun.net.httpserver.HttpServer;

import host.DeviceHost;
import trackingserver.TrackingServer;

/**
 * Starts AbacusTracking in-process through the device host, in fresh home and install folders,
 * optionally against the tracking server replacement on a free port of 127.0.0.1.
 */
public abstract class HostTestBase {
	protected File root;
	protected File data, out;
	protected HttpServer server;
	boolean started;

	File root() throws Exception {
		// JUnit makes a new instance for each test, so each test gets its own temporary folder
		// tree.
		if (root == null)
			root = Files.createTempDirectory("device").toFile();
		return root;
	}

	/** The server's data files, copied so that a test may change them before startServer(). */
	protected File data() throws Exception {
		// Copied once, on first use. editData must run before startServer, because the server
		// reads this copy.
		if (data == null) {
			data = new File(root(), "server-data");
			data.mkdirs();
			for (File f : new File("stubs/server-data").listFiles())
				Files.copy(f.toPath(), new File(data, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return data;
	}

	/** Replaces text in one of the server's data files. */
	protected void editData(String file, String from, String to) throws Exception {
		File f = new File(data(), file);
		String s = new String(Files.readAllBytes(f.toPath()), "UTF-8");
		// A missing text fails the test instead of leaving the file unchanged. replace changes
		// every occurrence, not only the first.
		if (!s.contains(from))
			fail(file + " has no " + from);
		Files.write(f.toPath(), s.replace(from, to).getBytes("UTF-8"));
	}

	protected int startServer() throws Exception {
		out = new File(root(), "server-out");
		// Port 0 lets the system pick a free port, which is read back from the bound address.
		server = TrackingServer.start(0, data(), out);
		return server.getAddress().getPort();
	}

	protected void startHost(String... xletArgs) throws Exception {
		DeviceHost.start(xletArgs, new File(root(), "home"), new File(root(), "install"), new File(root(), "meters"));
		started = true;
	}

	/** Starts the server replacement and the host pointed at it. */
	protected void startWithServer(String... xletArgs) throws Exception {
		int port = startServer();
		String[] args = new String[xletArgs.length + 2];
		args[0] = "serverip=127.0.0.1";
		args[1] = "serverport=" + port;
		System.arraycopy(xletArgs, 0, args, 2, xletArgs.length);
		startHost(args);
	}

	protected String cmd(String line) {
		return DeviceHost.command(line);
	}

	/** Runs commands, failing at the first one the host answers with an error. */
	protected void steps(String... lines) {
		for (String s : lines)
			assertFalse(s, cmd(s).startsWith("error"));
	}

	static String read(File f) throws Exception {
		// ISO-8859-1 maps every byte to one char, so any file content reads without a decoding
		// error.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), "ISO-8859-1") : "";
	}

	/** A file of the device's home folder, "" when there is none. */
	protected String home(String file) throws Exception {
		// Uses root as set by an earlier start, not root().
		return read(new File(root, "home/" + file));
	}

	/** A file the server replacement kept, "" when there is none. */
	protected String served(String file) throws Exception {
		return read(new File(out, file));
	}

	/** Makes one copy in jsmith's session, logs out and returns the activities the server kept. */
	protected String copyAndLogOut() throws Exception {
		waitForScreen("Label \"Logged on: jsmith\"", 3000);
		steps("copy 1");
		waitForScreen("Label \"1\"", 5000);
		steps("press Logout");
		waitForScreen("Label \"Login\"", 5000);
		return served("activities.xml");
	}

	protected String waitForScreen(String text, long ms) throws InterruptedException {
		// Polls every 100 ms and returns the matching screen so callers can assert more on it. On
		// timeout the failure message shows the last screen read.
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
		// quit is sent only if a host was started. The server stops without delay.
		if (started)
			cmd("quit");
		if (server != null)
			server.stop(0);
	}
}
