/*
 * Runs scan jobs through the host and checks the upload the tracking server wrote under scans/1 in
 * its output folder, then tests the scan dialog and controller on their own. openScanWindow logs
 * in by PIN and opens the scan window. "originals N" loads N originals before Scan now. send
 * presses Send, waits for the sent message and returns the upload's headers. Each header check
 * ends in \n, so it pins the whole value.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;

import jp.co.ricoh.dsdk.panel.Frame;

/** Job 13: scan to email and to a network folder, with the scan settings window and Preview before Send. */
public class ScanTest extends HostTestBase {

	void openScanWindow() throws Exception {
		startWithServer();
		waitForScreen("\"PIN\" enabled visible", 15000);
		cmd("press PIN");
		cmd("type 1234");
		cmd("press Scan to");
		waitForScreen("\"Scan now\" enabled visible", 5000);
	}

	String send() throws Exception {
		waitForScreen("\"Send\" enabled visible", 5000);
		cmd("press Send");
		String screen = waitForScreen("\"The scan was sent.\" enabled visible", 10000);
		// The scan info dialog must be gone once the scan is reported sent.
		assertFalse(screen, screen.contains("Dialog (ScanInfoDialog) enabled visible"));
		return served("scans/1/headers.txt");
	}

	@Test
	public void emailGoesToTheUsersAddressWithCcSubjectAndFileAndTheScansFolderIsEmptiedAfter() throws Exception {
		openScanWindow();
		assertTrue(cmd("screen").contains("Label (LabelEx) \"jsmith@example.com\" enabled visible"));
		cmd("press Cc");
		cmd("type boss@example.com");
		cmd("press Subject");
		cmd("type Quarterly report");
		cmd("press File name");
		cmd("type report");
		// Two originals are expected to give Scanfilecount 2 and a two-page report.pdf.
		cmd("originals 2");
		cmd("press Scan now");
		String headers = send();
		assertTrue(headers, headers.contains("Emailto: jsmith@example.com\n"));
		assertTrue(headers, headers.contains("Emailcc: boss@example.com\n"));
		assertTrue(headers, headers.contains("Emailsubject: Quarterly report\n"));
		assertTrue(headers, headers.contains("Scanworkflow: ste\n"));
		assertTrue(headers, headers.contains("Scanfilecount: 2\n"));
		PDDocument pdf = PDDocument.load(new File(out, "scans/1/report.pdf"));
		assertEquals(2, pdf.getNumberOfPages());
		pdf.close();

		File scans = new File(root, "home/scans");
		// Before Exit, the local scans folder holds pages such as report0002.tiff. After Exit,
		// only folders may remain in it.
		assertTrue(new File(scans, "report0002.tiff").exists());
		cmd("press Exit");
		for (File f : scans.listFiles())
			assertTrue(f.getName(), f.isDirectory());
	}

	@Test
	public void networkFolderGetsTheDestinationAndTheSettingsChosen() throws Exception {
		openScanWindow();
		cmd("press Scan to folder");
		cmd("press My scans");
		cmd("press Scan settings");
		cmd("press 300");
		cmd("press Black & white");
		cmd("press 2-sided");
		cmd("press Close");
		// The settings summary is a multi-line label, shown with its lines joined by " | ".
		assertTrue(cmd("screen").contains("\"2-sided, B/W,Text | TIFF,High,TIFF | 300 dpi,1 bit\""));
		cmd("originals 2");
		cmd("press Scan now");
		String headers = send();
		assertTrue(headers, headers.contains("Scandestinationid: h17\n"));
		assertTrue(headers, headers.contains("Scanworkflow: stn\n"));
		// 2-sided doubles the count: 2 originals give 4 sides, all in one multi-page TIFF.
		assertTrue(headers, headers.contains("Scanfilecount: 4\n"));
		File[] tiff = new File(out, "scans/1").listFiles((d, n) -> n.endsWith(".tiff"));
		assertEquals(1, tiff.length);
		ImageInputStream in = ImageIO.createImageInputStream(tiff[0]);
		ImageReader r = ImageIO.getImageReaders(in).next();
		r.setInput(in);
		// true lets the reader search the whole file to count its images.
		assertEquals(4, r.getNumImages(true));
		BufferedImage page = r.read(0);
		// 2550 x 3300 is 8.5 x 11 inches at 300 dpi. The 1-bit pixel size matches Black & white.
		assertEquals(2550 * 3300, page.getWidth() * page.getHeight());
		assertEquals(1, page.getColorModel().getPixelSize());
		in.close();
	}

	@Test
	public void previewShowsTheFirstPageAndOnlySendUploads() throws Exception {
		openScanWindow();
		cmd("originals 1");
		cmd("press Scan now");
		waitForScreen("\"Preview\" enabled visible", 5000);
		cmd("press Preview");
		waitForScreen("Dialog (PreviewDialog) enabled visible", 5000);
		File[] thumbs = new File(root, "home/scans/thumbnail").listFiles();
		assertEquals(1, thumbs.length);
		// Preview is expected to make one thumbnail, of the first page, 190 pixels high.
		assertTrue(thumbs[0].getName(), thumbs[0].getName().endsWith("-00001-S.jpg"));
		assertEquals(190, ImageIO.read(thumbs[0]).getHeight());
		cmd("press OK");
		assertFalse(cmd("screen").contains("PreviewDialog"));
		// Nothing reaches the server before Send: scans doesn't exist in its output until then.
		assertFalse(new File(out, "scans").exists());
		String headers = send();
		assertTrue(headers, headers.contains("Scanfilecount: 1\n"));
	}

	@Test
	public void anEmptyFeederShowsItsMessageAndTheNextScanRuns() throws Exception {
		openScanWindow();
		cmd("press Scan now");
		waitForScreen("Label \"Place the originals in the feeder or on the glass.\" enabled visible", 5000);
		// With no originals loaded, Scan now gives the feeder message. After Yes, discard, one
		// loaded original must scan and send normally.
		cmd("press Yes, discard");
		cmd("originals 1");
		cmd("press Scan now");
		send();
	}

	@Test
	public void theStartKeyScansOnlyOnceADestinationIsChosen() throws Exception {
		openScanWindow();
		cmd("press Scan to folder");
		cmd("originals 1");
		// Key code 14, sent before a destination is chosen, is expected only to prompt and to
		// leave Send disabled. The same key after My scans sends to h17.
		cmd("key 14");
		String screen = waitForScreen("\"Please choose a scan destination.\"", 3000);
		assertTrue(screen, screen.contains("\"Send\" disabled"));
		cmd("press My scans");
		cmd("key 14");
		assertTrue(send().contains("Scandestinationid: h17\n"));
	}

	@Test
	public void theScanDialogReopenedForTheNextJobHasOneListenerPerButton() throws Exception {
		// setMode runs before and after a show and dispose cycle. Each button must still hold
		// exactly one listener, not one per call.
		AbacusTracking.sessionManager = new SessionManager(new Frame());
		ScanInfoDialog d = new ScanInfoDialog(new Frame());
		d.setMode(null, ScanInfoDialog.CONTINUE_END_CANCEL);
		d.show();
		d.dispose();
		d.setMode(null, ScanInfoDialog.CONTINUE_END_CANCEL);
		assertEquals(1, d.leftBtn.getActionListeners().length);
		assertEquals(1, d.centerBtn.getActionListeners().length);
		assertEquals(1, d.rightBtn.getActionListeners().length);
	}

	@Test
	public void disposingTheScanControllerCancelsItsIdleTimer() throws Exception {
		ScanController c = new ScanController(null);
		c.startIdleTimer();
		// The task is taken before dispose. TimerTask.cancel returns false for a task already
		// cancelled, never scheduled, or one-shot and already run, so false is expected here
		// because dispose cancelled it.
		TimerTask task = c._timerTask;
		c.dispose();
		assertFalse(task.cancel());
	}
}
