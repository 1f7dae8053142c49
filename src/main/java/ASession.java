import Abacus.ABillCode;
import Abacus.ACustomField;
import Abacus.APhase;
import Abacus.AProject;
import Abacus.AUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * Overall login instance for User & Tracking Session.
 */
public class ASession {

	
	final public static String ACTIVITY_TYPE_PRINT = "print";
	final public static String ACTIVITY_TYPE_COPY = "copy";
	final public static String ACTIVITY_TYPE_SCAN = "scan";
	final public static String ACTIVITY_TYPE_FAX = "fax";

	final public static String JOB_STATUS_ACCEPTED = "accepted";
	final public static String JOB_STATUS_PENDING = "pending";
	final public static String JOB_STATUS_POPUP = "popup";

	final public static String ACTIVITY_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";

	// All Abacus Windows for the user.
	public ProjectWindow projWindow = null;
	public BillcodeWindow billCodeWindow = null;
	public NotesWindow notesWindow = null;
	public CustomFieldWindow customFieldWindow = null;
	public ActivityMonitorWindow activityMonitorWindow = null;

	// All PopUp (favorites and recents) controllers
	public RecentProjectsManager recentProjectsManager = null;
	public FavoriteProjectsManager favoriteProjectsManager = null;

	public AbacusPCRController pcrController = null;
	public ScanController scanController = null;

	public QuickBillingWindow quickBillingWindow = null;

	// User Selected Billing Elements
	public AProject selectedProject;
	public APhase selectedPhase;
	public ABillCode selectedBillCode;
	public String selectedNotes;
	public AUser selectedUser;
	public ACustomField selectedCustomField;

	public String activityDateTime = "";

	public boolean billAtDesktop = false;
	public String activityType = ACTIVITY_TYPE_COPY;
	public String jobStatus = JOB_STATUS_PENDING;
	public int jobCounter = 0;
	public int blackCounter = 0;
	public int largeCounter = 0;
	public int printCounter = 0;

	/** Activity ID */
	public String ID;

	/** 8.5x11 size */
	public int mediaWidth = 2159;
	public int mediaLength = 2794;
	public String media;
	public short isColor = 0;

	boolean userPreferencesLoaded = false;

	JobAccumulator _jobAccumulator = null;

	/**
	 * ASession constructor
	 */
	public ASession(AUser user) {

		try {

			ID = getGUID();

			largeCounter = 0;

			// Default to 8.5x11 size
			mediaWidth = 2159;
			mediaLength = 2794;

			selectedUser = user.Clone();
			selectedProject = new AProject();
			selectedPhase = new APhase();
			selectedBillCode = new ABillCode();
			selectedNotes = "";
			selectedCustomField = new ACustomField();
			_jobAccumulator = new JobAccumulator();
		} catch (Exception e) {
			Logging.ErrorLn("EXCEPTION: ASession(): " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Return the JobAccumulator object for the user session.
	 * @return  Accumulator for the user session.
	 */
	public JobAccumulator getAccumulator() {
		return _jobAccumulator;
	}

	/**
	 * Load and apply user preferences - checks to see if this is preference has been loaded
	 * already from last time, the session exists.
	 * @return  Boolean successfully loaded projects
	 */
	public boolean loadUserProjects() {
		if ( !userPreferencesLoaded ) {

			try {

				// Load recent projects for the user
				recentProjectsManager = new RecentProjectsManager(selectedUser.Name);

				// Filter out all projects being returned that are outside the users tracking
				//   device profile. (filter out unwanted)
				ArrayList masterList = AbacusTracking.getManager().getDataManager().getProjects();

				if (masterList == null) {
					masterList = new ArrayList();
				}

				recentProjectsManager.filterUnwantedProjects(masterList);

				// Load the projects the user has chosen as favorites
				favoriteProjectsManager = new FavoriteProjectsManager(selectedUser.Name);

				// Get the users favorite projects from the server, then load them.
				getFavoriteProjectsManager().downloadUserFavorites(
			          AbacusTracking.getManager().serverName,
			          AbacusTracking.getManager().serverPort);

				favoriteProjectsManager.loadFavoriteProjects();

				// Filter out masterlist.
				favoriteProjectsManager.filterUnwantedProjects(AbacusTracking.getManager().getDataManager().getProjects());


			masterList = null;

			}		catch (Exception e) {
				e.printStackTrace();
			}

		}

		userPreferencesLoaded = true;

		return true;
	}

	/**
	 * Return a RecentProjectsManager object
	 * @return The RecentProjectsManager object for the session.
	 */
	public RecentProjectsManager getRecentProjectsManager() {
		return recentProjectsManager;
	}

	/**
	 * Return an ArrayList of all recent projects for a user
	 * @return  ArrayList of all recent projects
	 */
	public ArrayList getRecentProjects() {
		return recentProjectsManager.getRecentProjects();
	}

	/**
	 * Return the FavoriteProjectsManager object for a user.
	 * @return The FavoriteProjectsManager object
	 */
	public FavoriteProjectsManager getFavoriteProjectsManager() {
		return favoriteProjectsManager;
	}

	/**
	 * Return an ArrayList of favorite projects
	 * @return ArrayList of favorite projects.
	 */
	public ArrayList getFavoriteProjects() {
		return favoriteProjectsManager.getFavoriteProjects();
	}

	/**
	 * Perform initial resource cleanup for the session and set to null.
	 */
	public void closeSession() {

		try {
			if (projWindow != null) {
				projWindow.dispose();
			}

			if (billCodeWindow != null) {
				billCodeWindow.dispose();
			}

			if (notesWindow != null) {
				notesWindow.dispose();
			}

			if (activityMonitorWindow != null) {
				activityMonitorWindow.dispose();
			}

			if (customFieldWindow != null) {
				customFieldWindow.dispose();
			}

			if (quickBillingWindow != null) {
				quickBillingWindow.dispose();
			}

			if (pcrController != null) {
				pcrController.dispose();
			}

			if (scanController != null) {
				scanController.dispose();
			}

			projWindow = null;
			billCodeWindow = null;
			notesWindow = null;
			activityMonitorWindow = null;
			quickBillingWindow = null;
			pcrController = null;
			scanController = null;
			customFieldWindow = null;


			selectedProject = null;
			selectedPhase = null;
			selectedBillCode = null;
			selectedNotes = null;
			selectedUser = null;
			selectedCustomField = null;

			if (recentProjectsManager != null) {
				recentProjectsManager.dispose();
			}

			if (favoriteProjectsManager != null) {
				favoriteProjectsManager.dispose();
			}

			recentProjectsManager = null;
			favoriteProjectsManager = null;

			_jobAccumulator = null;
		} catch (Exception e) {
			Logging.ErrorLn("EXCEPTION: ASession closeSession: " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Transform vector object task capture into XML document that will be
	 * submitted to the server.
	 * @param activityList Vector list of OutputSummary objects.
	 * @return String XML of activity document.
	 */
	public String createActivityXML(Vector activityList) {
		String xml = "";
		String dateNow = "";

		try {

			Logging.DebugWrite("start createActivityXML");

			boolean treatAsSets = AbacusTracking.getManager().getDeviceConfig().treatTotalQuantityAsSets();

			dateNow = getCurrentDateTime();
			String deviceName = AbacusTracking.getManager().getDeviceConfig().getIPAddress();

			if ( "".equals(selectedProject.Number) ) {
				jobStatus = JOB_STATUS_PENDING;
			}
			else {
				jobStatus = JOB_STATUS_ACCEPTED;
			}

			String custFieldID = "";
			// Activity ID is sent empty.
			ID = "";

			xml = "";

			for (int i = 0; i < activityList.size(); i++) {

				OutputSummary obj = (OutputSummary) activityList.get(i);

				String createdate = dateNow;
				if ( !"".equals(obj.datetime) ) {
					createdate = obj.datetime;
				}

				int copies = 0;
				int pages = 0;
				if (treatAsSets) {
					copies = obj.pages;
					pages = obj.copies;
				} else {
					copies = obj.copies;
					pages = obj.pages;
				}

				int clrSheets = 0;
				if (obj.colorpages > 0) {
					clrSheets = obj.colorpages;
				} 
				else if (obj.getColor().equals("1")) {
			      // The whole job is color, get a product of the total copies
			      clrSheets = obj.copies * obj.pages;
				}

				xml += "<activity id=\""
						+ ID
						+ "\" type=\""
						+ obj.getActivityType()
						+ "\" status=\""
						+ jobStatus
						+ "\" devserial=\""
						+ DataManager.escapeXML(DeviceInfo.deviceSerialNumber)
						+ "\" source=\""
						+ DataManager.escapeXML(DeviceInfo.deviceSerialNumber)
						+ "\" jobid=\""
						+ obj.jobId
						+ "\">";

				xml += "<document name=\""
						+ DataManager.escapeXML(obj.getJobName())
						+ "\" username=\""
						+ DataManager.escapeXML(selectedUser.Name)
						+ "\" datetime=\""
						+ createdate
						+ "\" width=\""
						+ String.valueOf(obj.width)
						+ "\" length=\""
						+ String.valueOf(obj.length)
						+ "\" copies=\""
						+ String.valueOf(copies)
						+ "\" pages=\""
						+ String.valueOf(pages)
						+ "\" colorsheets=\""
						+ String.valueOf(clrSheets)
						+ "\" color=\"" + String.valueOf(obj.getColor())
						+ "\" device=\""
						+ deviceName
						+ "\">";

				xml += "</document>";

				xml += "<billing projectnumber=\""
						+ DataManager.escapeXML(selectedProject.Number)
						+ "\" phasenumber=\""
						+ DataManager.escapeXML(selectedPhase.Number)
						+ "\" billcodename=\""
						+ DataManager.escapeXML(selectedBillCode.Name)
						+ "\" notes=\""
						+ DataManager.escapeXML(selectedNotes)
						+ "\" medianame=\"" + obj.media + "\">";

				if ( selectedCustomField != null && selectedCustomField.Key.length() > 0 ) {
					xml += "<customfields>"
						+ "<field id=\"" + custFieldID + "\" name=\""
							+ DataManager.escapeXML(AbacusTracking.getManager().getDeviceConfig().getCustomField())
							+ "\" value=\"" + DataManager.escapeXML(selectedCustomField.Key)
						+ "\" /></customfields>";
				}

				xml += "</billing>";

				xml += "</activity>";

			}
		} catch (Exception e) {
			Logging.ErrorLn("EXCEPTION: ASession createActivityXML: " + e.toString());
			e.printStackTrace();
		}

		return xml;
	}

	public static String getGUID() {
		long msb = newTime();
		long lsb = newTime();
		GUID uid = new GUID(msb, lsb);
		return uid.toString();
	}

	// Last timestamp handed out, keeps generated times strictly increasing
	static long lastTime = 0;

	static long newTime() {

		long timeMillis = (System.currentTimeMillis() * 10000) + 0x01B21DD213814000L;
		if (timeMillis > lastTime) {
			lastTime = timeMillis;
		} else {
			timeMillis = ++lastTime;
		}

		long time = timeMillis << 32;

		time |= (timeMillis & 0xFFFF00000000L) >> 16;

		time |= 0x1000 | ((timeMillis >> 48) & 0x0FFF);

		return time;
	}

	/**
	 * Gets current date/time formatted in Abacus specific format.
	 * @return String date/time.
	 */
	public static String getCurrentDateTime() {
		try {
			SimpleDateFormat fmt = new SimpleDateFormat(ACTIVITY_DATE_FORMAT);
			Date dt = new Date();
			return fmt.format(dt);
		} catch (Exception ex) {
			return "";
		}

	}

}
