/*
 * Checks the billing choices made before copying: project, phase, bill code, custom field and
 * notes. Each test logs jsmith in, picks values on the project windows and stepwise Next screens,
 * then makes one copy and logs out. It then reads the activity the server replacement kept. Some
 * tests first edit the server's data files to change the device config, custom fields or projects.
 * Two tests call the readers and the favourites manager directly, without the host.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import java.io.File;

import org.junit.Test;

import Abacus.APhase;
import Abacus.AProject;

/**
 * Job 6: project (searched, from favourites or recent projects), phase, bill code, custom field and notes chosen
 * before copying; they are what the session holds on the monitor window, so the activity posted at logout carries
 * them. The recent-projects file gets the project.
 */
public class BillingChoicesTest extends HostTestBase {

	/**
	 * PIN 1234 belongs to jsmith; Bill to project leads to the project window that every test here
	 * starts from.
	 */
	void logInToProjects() throws Exception {
		waitForScreen("Label \"Login\"", 15000);
		steps("press PIN", "type 1234", "press Bill to project");
		waitForScreen("Label \"Project\"", 3000);
	}

	@Test
	public void searchedProjectPhaseAndListedValuesReachTheSessionAndTheRecentProjects() throws Exception {
		startWithServer();
		logInToProjects();
		steps("press Search", "press Search for", "type main", "press Go");
		// The search for "main" must find exactly one project.
		waitForScreen("Search projects (1 items found)", 3000);
		steps("press 1001 - Main Street Office", "press OK", "press Phase", "press 02 - Construction", "press OK", "press Next");
		steps("press Non-billable", "press Next", "press picklist.bmp");
		String screen = waitForScreen("Dialog (CustomFieldDialog)", 3000);
		// The custom field picklist must offer D2 and must not list D3.
		assertTrue(screen, screen.contains("\"D2 - Architecture\"") && !screen.contains("D3"));
		steps("press D2 - Architecture", "press OK", "press Next", "press picklist.bmp", "press Internal review", "press OK",
				"press Next");
		String a = copyAndLogOut();
		// The phase, the bill code and the picked note all reach the activity posted at logout.
		assertTrue(a, a.contains("projectnumber=\"1001\" phasenumber=\"02\" billcodename=\"Non-billable\" notes=\"Internal review\""));
		assertTrue(a, a.contains("name=\"Dept\" value=\"D2\""));
		String rec = home("jsmith.rec");
		// The recent-projects file keeps the project number and name, joined by the file's
		// separator.
		assertTrue(rec, rec.contains("1001<~000~>Main Street Office"));

		// A second login must list that project under Recent, so the file written above is read
		// back in.
		steps("press PIN", "type 1234", "press Bill to project", "press Recent");
		waitForScreen("Recent projects(1 items)", 3000);
		steps("press 1001 - Main Street Office", "press OK");
		// The label shows the name cut short, so the full name would not match here.
		waitForScreen("Label \"1001 - Main Street Offic\"", 3000);
	}

	@Test
	public void anOnlineSearchedProjectKeepsItsDefaultPhaseAndBillCode() throws Exception {
		// With online login, a searched project keeps its own defaults: four Next presses with no
		// choices still post phase 01 and bill code Printing.
		editData("deviceconfig.xml", "loginonline=\"no\"", "loginonline=\"yes\"");
		startWithServer();
		logInToProjects();
		steps("press Search", "press Search for", "type main", "press Go");
		waitForScreen("Search projects (1 items found)", 3000);
		steps("press 1001 - Main Street Office", "press OK", "press Next", "press Next", "press Next", "press Next");
		String a = copyAndLogOut();
		assertTrue(a, a.contains("projectnumber=\"1001\" phasenumber=\"01\" billcodename=\"Printing\""));
	}

	@Test
	public void requiredFieldsLeftEmptyAreRefusedAndTypedValuesAreKept() throws Exception {
		// These edits turn the custom field into a dropdown and make both the custom field and the
		// notes required.
		editData("customfields.xml", "type=\"droplist\"", "type=\"dropdown\"");
		editData("deviceconfig.xml", "<field name=\"notes\"/>", "<field name=\"notes\" validation=\"always\"/>");
		editData("deviceconfig.xml", "fieldtype=\"custom\"", "fieldtype=\"custom\" validation=\"always\"");
		startWithServer();
		logInToProjects();
		steps("press Next");
		// Next with no project chosen is refused with a message, and the window stays open.
		waitForScreen("\"Please enter or choose a project.\"", 3000);
		steps("press Favorites");
		waitForScreen("Favorite projects(2 items)", 3000);
		steps("press 2001 - Internal Admin", "press OK", "press Next", "press Next", "press Next");
		waitForScreen("\"Please enter or choose a value.\"", 3000);
		// The dropdown takes a typed value, and "Ops 7" is posted exactly as typed.
		steps("press Department", "type Ops 7", "press Next", "press Next");
		waitForScreen("\"Please enter or choose a note.\"", 3000);
		steps("press Notes", "type urgent", "press Next");
		String a = copyAndLogOut();
		// A phase and bill code that were never chosen are posted as empty strings.
		assertTrue(a, a.contains("projectnumber=\"2001\" phasenumber=\"\" billcodename=\"\" notes=\"urgent\""));
		assertTrue(a, a.contains("name=\"Dept\" value=\"Ops 7\""));
	}

	@Test
	public void theConfiguredCustomFieldKeepsItsTextWhenTheCacheHasOthersAfterIt() throws Exception {
		// A second custom field is added after the configured one; the Department button must
		// still carry its own text.
		editData("customfields.xml", "</customfield>", "</customfield><customfield name=\"Region\" display=\"Area\" type=\"edit\"></customfield>");
		startWithServer();
		logInToProjects();
		steps("press Favorites");
		waitForScreen("Favorite projects(2 items)", 3000);
		steps("press 2001 - Internal Admin", "press OK", "press Next", "press Next");
		waitForScreen("Button (ButtonEx) \"Department\"", 3000);
	}

	@Test
	public void aProjectWithNoPhasesIsNotGivenTheNextProjectsPhases() throws Exception {
		// A project with a phase is added right after Internal Admin, which has no phases; its
		// Fitout phase must not show up in Internal Admin's phase list.
		editData("projects.xml", "name=\"Internal Admin\"/>", "name=\"Internal Admin\"/><project id=\"p4\" number=\"3001\" name=\"Depot\">"
				+ "<phases><phase id=\"ph5\" number=\"09\" name=\"Fitout\"/></phases></project>");
		startWithServer();
		logInToProjects();
		steps("press Favorites");
		waitForScreen("Favorite projects(2 items)", 3000);
		steps("press 2001 - Internal Admin", "press OK", "press Phase");
		String screen = waitForScreen("Select a phase", 3000);
		assertFalse(screen, screen.contains("Fitout"));
	}

	@Test
	public void theProjectsReaderKeepsEachPhaseInItsProject() throws Exception {
		ProjectsReader reader = new ProjectsReader();
		new DataCacheReader().load("<PROJECTS><PROJECTINFO><PROJECTNO>1001</PROJECTNO><PHASES><PHASEINFO><PHASENAME>01</PHASENAME>"
				+ "<PHASEDESC>Design</PHASEDESC></PHASEINFO></PHASES></PROJECTINFO></PROJECTS>", false, reader);
		APhase phase = (APhase) ((AProject) reader.arrProjects.get(0)).Phases.get(0);
		// The displayed phase joins PHASENAME and PHASEDESC with " - ": 01 and Design give "01 -
		// Design".
		assertEquals("01 - Design", phase.getDisplayNumberName());
	}

	@Test
	public void aGoodDownloadOfTheFavoritesIsReportedAsSuch() throws Exception {
		int port = startServer();
		// HOME_PATH is pointed at the temporary root, so the favourites file is written there, and
		// the true result must match a file that holds the projects.
		AbacusTracking.HOME_PATH = root().getPath();
		assertTrue(new FavoriteProjectsManager("jsmith").downloadUserFavorites("127.0.0.1", "" + port));
		assertTrue(read(new File(root, "jsmith_Favorites.xml")).contains("name=\"Internal Admin\""));
	}

	@Test
	public void pressingButtonsOnTheCustomFieldAndNotesWindowsKeepsTheSessionFromTimingOut() throws Exception {
		// With a 20 s idle timeout, waits of 12 s and then 10 s add up to 22 s. The session can
		// only survive if the press between the two waits restarts the countdown. The same holds
		// on the notes window, and the activity posted at the end proves no timeout happened.
		editData("deviceconfig.xml", "idletimeout=\"600\"", "idletimeout=\"20\"");
		startWithServer();
		logInToProjects();
		steps("press Favorites", "press 2001 - Internal Admin", "press OK", "press Next", "press Next");
		waitForScreen("\"Department\"", 3000);
		Thread.sleep(12000);
		steps("press picklist.bmp", "press OK");
		Thread.sleep(10000);
		steps("press Next");
		waitForScreen("Label \"Notes\"", 3000);
		Thread.sleep(12000);
		steps("press Notes", "type urgent");
		Thread.sleep(10000);
		steps("press Next");
		String a = copyAndLogOut();
		assertTrue(a, a.contains("projectnumber=\"2001\" phasenumber=\"\" billcodename=\"\" notes=\"urgent\""));
	}
}
