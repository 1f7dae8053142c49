/*
 * Starts the host against the tracking server, or with no server listening, then checks the login
 * window and the files the host writes to its home folder. The last test needs no host. A bare
 * HTTP server answers every path with one fixed body, to check NetInterface's download and post on
 * a body with multibyte characters.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import trackingserver.TrackingServer;

/** Job 1: the device config and data cache are downloaded and loaded, then the login screen; Retry when the server is down. */
public class StartAndConnectTest extends HostTestBase {

	@Test
	public void theConfigAndCacheAreDownloadedAndLoadedThenTheLoginScreenShows() throws Exception {
		startWithServer();
		String screen = waitForScreen("Window (GenericWindow)", 15000);
		assertTrue(screen, screen.contains("Label \"Login\""));
		assertTrue(screen, screen.contains("Button (ButtonEx) \"PIN\" enabled visible"));
		// ServerData.dat keeps the server address and port on two lines.
		assertEquals("127.0.0.1\n" + server.getAddress().getPort(), home("ServerData.dat"));
		assertTrue(home("DeviceConfig.xml").startsWith("<copytracking>"));
		String cache = home("AbacusServerDataCache.xml");
		assertTrue(cache, cache.contains("name=\"jsmith\""));
		// The cache's version attribute must equal the contents of versioninfo.dat.
		assertTrue(cache, cache.contains("<datacache version=\"" + home("versioninfo.dat") + "\">"));
		assertTrue(screen, screen.contains("Label \"time: "));
	}

	@Test
	public void withTheServerDownRetryTriesAgain() throws Exception {
		// Binding port 0 gives a free port, and closing the socket leaves nothing listening there,
		// so the host's connection fails.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		startHost("serverip=127.0.0.1", "serverport=" + port);
		String failed = "Label \"failed to connect to tallypoint server";
		waitForScreen(failed, 15000);
		cmd("press Retry");
		// Waits a second so the check sees the screen after the retry, which must still fail and
		// write no config.
		Thread.sleep(1000);
		String screen = waitForScreen(failed, 5000);
		assertFalse(screen, screen.contains("GenericWindow"));
		assertFalse(new File(root, "home/DeviceConfig.xml").exists());

		// The server starts on the port the host was already given, so Retry can now connect.
		out = new File(root, "server-out");
		server = TrackingServer.start(port, data(), out);
		cmd("press Retry");
		screen = waitForScreen("Window (GenericWindow)", 10000);
		assertTrue(screen, screen.contains("Button (ButtonEx) \"PIN\" enabled visible"));
		assertTrue(home("AbacusServerDataCache.xml").contains("name=\"mjones\""));
	}

	@Test
	public void multibyteCharactersOfADownloadOrAPostAnswerAreKept() throws Exception {
		// "<abacus>" is 8 bytes, and 1015 x's bring the body to 1023. The two UTF-8 bytes of é
		// therefore sit at offsets 1023 and 1024, on either side of the 1024-byte mark, with €
		// after it as three bytes.
		final byte[] body = ("<abacus>" + new String(new char[1015]).replace('\0', 'x') + "\u00e9 \u20ac</abacus>").getBytes("UTF-8");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path gets the same body with its exact length, so both /d and /p answer with it.
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		File f = new File(root(), "download.xml");
		NetInterface net = new NetInterface("127.0.0.1", server.getAddress().getPort());
		net.downloadEx("/d", f.getPath(), "<abacus>");
		// The saved file must match the sent bytes exactly, and responseData must match the text
		// decoded from them.
		assertArrayEquals(body, Files.readAllBytes(f.toPath()));
		net.post("/p", "<request/>");
		assertEquals(new String(body), net.responseData);
	}
}
