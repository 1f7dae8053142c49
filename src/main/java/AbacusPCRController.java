/*
 * Loads the print server host and port from a local data file, builds the job manager and fetches
 * the logged-on user's permission bitmask, then moves the panel between the home, job list, print
 * options and document status windows. When the satellite file holds more than 3 bytes, the
 * constructor reads it instead of the ordinary server file. Each show method first cancels the
 * idle timer, then creates and displays the new window, then disposes the others, so at most one
 * window stays alive. init must run before start or setServerSettings, because both use the job
 * manager it creates. In authentication mode, showHome closes the tracking session and disposes
 * the controller instead of drawing a home screen.
 */
import Abacus.LogonUser;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.TimerTask;

import jp.co.ricoh.dsdk.panel.Font;
import jp.co.ricoh.dsdk.panel.Frame;

/**
 * Title: PCRController
 * Description: Controller for  Abacus PrintRetrieval app.
 */
public class AbacusPCRController
{
    /**
     * Each flag is a single bit of the permission mask. hasPermission needs every bit of its
     * argument to be set: with a mask of 0x0006, checking 0x0002 is true but checking 0x0003 is
     * false, since 0x0006 & 0x0003 is 0x0002.
     */
    public static final short PERM_APPL_DENY_ALL = 0x0001;
    public static final short PERM_APPL_DENY_DELETE_JOBS = 0x0002;
    public static final short PERM_APPL_DENY_PRINT_WITH_OPTIONS = 0x0004;
    public static final short PERM_APPL_DENY_CHANGE_COPIES = 0x0008;
    public static final short PERM_APPL_DENY_CHANGE_DUPLEX = 0x0010;
    public static final short PERM_APPL_DENY_CHANGE_STAPLE = 0x0020;
    public static final short PERM_APPL_DENY_CHANGE_COLOR_MODE = 0x0040;
    public static final short PERM_APPL_DENY_CHANGE_PAPER_TRAY = 0x0080;
    public static final short PERM_APPL_DENY_COLOR_COPY = 0x0100;
    public static final short PERM_APPL_DENY_SIMPLEX_COPY = 0x0200;
    public static final short PERM_APPL_DENY_AUTO_RELEASE_JOBS = 0x0400;
    public static final short PERM_APPL_DENY_PAGE_PREVIEW = 0x0800;

    // default fonts for various controls
    public static final Font FONT_LIST_HEADER = Font.F12;
    public static final Font FONT_WELCOME = Font.F16;
    public static final Font FONT_TITLE = Font.F16;

    public static final Font FONT_LIST_ROW = Font.F16;
    public static final Font FONT_LIST_SUBLINE = Font.F12;

    // main window i.e. main stack window where Component are added
    Frame _parent = null;

    /**
     * getUserSession reads LoginName from here, so a null LoginName means no user is logged on.
     */
    LogonUser _loggedOnUser = new LogonUser();
    String _deviceSerial = "";

    PCRHome _homeWindow = null;
    PrintRetrievalJobWindow _jobListWindow = null;
    PrintOptionsWindow _printOptionsWindow = null;
    DocumentStatusWindow _documentStatusWindow = null;
    PrintRetrievalJobManager _prJobManager = null;

    /**
     * An empty name stops permission downloads and makes isServerConfigured false.
     */
    String _serverName = "";
    int _serverPort = 0;
    long _printRetrievalPermissions = 0;
    /**
     * Stops the permissions from being fetched twice for the same user; only setLoggedOnUser with
     * a non-null name clears it.
     */
    boolean _userDataDownloadOK = false;
    boolean _authenticationAppMode = true;

    /**
     * Only setAbacusIntegration sets this, and nothing in the class clears it.
     */
    boolean _abacusIntegrated = false;

    // idle timer objects
    TimerTask _timerTask;
    java.util.Timer _timeOutTimer;
    /**
     * Counts idle timer ticks since the last reset; the timer task sends the panel home once the
     * count reaches the threshold.
     */
    int _idleIncrement = 0;

    /**
     * Stays true unless setLegacyCheck can load and instantiate the probe class.
     */
    boolean _bLegacyMode = false;
    boolean _bUseSatelliteServer = false;

    /**
     * Constructor
     * @param parent the parent component
     * @param serialNumber the device serial
     */
    public AbacusPCRController(Frame parent, String serialNumber) {
        _parent = parent;
        _deviceSerial = serialNumber;
        setLegacyCheck();
        // The satellite check must run before loading, because it chooses which file
        // loadServerDetails reads.
        _bUseSatelliteServer = checkSatelliteAvailable();
        loadServerDetails(_bUseSatelliteServer);
    }

    /**
     * Set abacus integration
     */
    public void setAbacusIntegration() {
        _abacusIntegrated = true;
    }

    /**
     * Is abacus integration
     * @return boolean
     */
    public boolean isAbacusIntegration() {
        return _abacusIntegrated;
    }

    /**
     * use satellite server
     * @return boolean
     */
    public boolean useSatelliteServer() {
        return _bUseSatelliteServer;
    }

    private void setLegacyCheck() {
        _bLegacyMode = true;
        try {
            // Any failure to load or instantiate the class is swallowed, which leaves legacy mode
            // on.
            Class c = Class.forName("com.canon.meap.ctk.awt.CListRow");
            Object obj = c.newInstance();
            if (obj != null) {
                _bLegacyMode = false;
            }
        }
        catch (Exception e) {
        }
        Logging.DebugWrite("legacy mode: " + _bLegacyMode);

    }

    /**
     * Init
     * @param authmode is authentication mode
     */
    public void init(boolean authmode) {
        _authenticationAppMode = authmode;
        // Uses the server name and port that the constructor already loaded, or whatever
        // setServerSettings changed since.
        _prJobManager = new PrintRetrievalJobManager(_deviceSerial, _serverName, _serverPort);
        downloadPrintRetrievalInfo();
    }

    /**
     * Change user
     */
    public void changeUser() {
        downloadPrintRetrievalInfo();
    }

    /**
     * isAuthenticationApp
     * @return boolean
     */
    public boolean isAuthenticationApp() {
        return _authenticationAppMode;
    }

    /**
     * getPRJobManager
     * @return PrintRetrievalJobManager
     */
    public PrintRetrievalJobManager getPRJobManager() {
        return _prJobManager;
    }

    /**
     * getServerName
     * @return String
     */
    public String getServerName() {
        return _serverName;
    }

    /**
     * getServerPort
     * @return int
     */
    public int getServerPort() {
        return _serverPort;
    }

    /**
     * getBounds
     * @return Rectangle
     */
    public Rectangle getBounds() {
        // Covers the whole parent frame, starting at its origin.
        return new Rectangle(0, 0, _parent.getWidth(), _parent.getHeight());
    }

    // start
    /**
     * start
     */
    public void start() {
        Logging.DebugWrite("controller.start");
        // Passes the current server details to a manager that is not yet initialized before any
        // download depends on it.
        if (!_prJobManager.isInitialized()) {
            _prJobManager.setServerInfo(_serverName, _serverPort);
        }
        downloadPrintRetrievalInfo();

        // With no user logged on, the current screen is left as it is.
        if (getUserSession() != null) {
            // go to home screen
            showHome();
        }
    }

    // stop
    /**
     * stop
     */
    public void stop() {
        Logging.DebugWrite("controller.stop");
        cleanAll();
    }

    // clean job list window
    /**
     * clean job list window
     */
    private void cleanJobListWindow() {
        if (_jobListWindow != null) {
            _jobListWindow.dispose();
            _jobListWindow = null;
        }
    }

    // clean home  window
    /**
     * clean home  window
     */
    private void cleanHomeWindow() {
        if (_homeWindow != null) {
            _homeWindow.dispose();
            _homeWindow = null;
        }
    }

    /**
     * clean print options window
     */
    private void cleanPrintOptionsWindow() {
        if (_printOptionsWindow != null) {
            _printOptionsWindow.dispose();
            _printOptionsWindow = null;
        }
    }

    // clean document status window
    private void cleanDocStatusWindow() {
        if (_documentStatusWindow != null) {
            _documentStatusWindow.dispose();
            _documentStatusWindow = null;
        }
    }

    /**
     * Cancels both the timer and its task but leaves _idleIncrement alone; stopIdleTimer also
     * resets the count.
     */
    private void cleanTimer() {
        if (_timeOutTimer != null) {
            _timeOutTimer.cancel();
        }
        _timeOutTimer = null;
        if (_timerTask != null) {
            _timerTask.cancel();
        }
        _timerTask = null;
    }

    // clean all windows
    private void cleanAll() {
        // Disposes all four windows and stops the idle timer.
        cleanHomeWindow();
        cleanJobListWindow();
        cleanPrintOptionsWindow();
        cleanDocStatusWindow();
        cleanTimer();
    }

    /**
     * saveServerDetails
     * @param server String
     * @param port String
     * @return boolean
     */
    public boolean saveServerDetails(String server, String port)
    {
        Logging.DebugWrite("start saveServerDetails");
        Writer output = null;
        File file = null;
        try
        {
            // Writes the host on the first line and the port on the second, the layout
            // loadServerDetails reads back. The in-memory server fields are not changed here.
            file = AbacusTracking.getFileObject("ServerData.dat");
            output = new BufferedWriter(new FileWriter(file));
            output.write(server);
            output.write("\n");
            output.write(port);
            output.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // On failure the writer is closed here; the second close block only runs on success,
            // where it closes an already closed writer.
            try { if (output != null) output.close(); } catch(Exception ce) {}
            return false;
        }
        try
        {
            if (output != null)
                output.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        Logging.DebugWrite("end saveServerDetails");
        return true;
    }

    /**
     * set server settings
     * @param server String
     * @param port String
     */
    public void setServerSettings(String server, String port)
    {
        // When a satellite server is in use, the arguments are ignored and the values already
        // loaded are pushed again. A port that fails to parse keeps the previous port.
        if (!useSatelliteServer()) {
            _serverName = server;
            try
            {
                _serverPort = Integer.parseInt(port);
            }
            catch(Exception e)
            {
            }
        }
        _prJobManager.setServerInfo(_serverName, _serverPort);
        // Has an effect only if permissions have not yet been fetched for the current user.
        downloadPrintRetrievalInfo();
    }

    /**
     * checks to see if this user/printer has a specific permission
     * @param perm int
     * @return boolean
     */
    public boolean hasPermission(int perm) {
        // A zero mask denies every check, including perm 0, which the bit test below would
        // otherwise pass because 0 & 0 == 0.
        if (_printRetrievalPermissions == 0) {
            return false;
        }
        return ((_printRetrievalPermissions &  perm) == perm);
    }

    /**
     * download print retrieval info
     */
    void downloadPrintRetrievalInfo() {
        // Needs a logged-on user, no earlier download for that user, and a non-empty server name.
        // The else branch logs the same message whichever condition failed.
        if ((getUserSession() != null) && !_userDataDownloadOK && (!"".equals(_serverName))) {
           UserPreferencesManager mgr = new UserPreferencesManager(getUserSession(), false);
           _printRetrievalPermissions = mgr.getPermissions(_serverName, _serverPort);
           Logging.DebugWrite("printretrieval permissions: " + _printRetrievalPermissions);
           _userDataDownloadOK = true;
        }
        else {
            Logging.DebugWrite("user session invalid not downloading print retrieval info");
        }
    }

    /**
     * is server configured
     * @return boolean
     */
    public boolean isServerConfigured()
    {
        // loadServerDetails turns a zero port into 80, so a zero port here only comes from
        // setServerSettings parsing "0".
        return (!("".equals(_serverName)) && (_serverPort != 0));
    }

    // show home window
    /**
     * show home window
     */
    public void showHome()
    {
        cleanTimer();
        // In authentication mode there is no home screen: the tracking session is closed and this
        // controller disposes itself, which clears the user.
        if (_authenticationAppMode) {
            AbacusTracking.getManager().closeSession();
            dispose();
        }
        else {
            if (getUserSession() != null) {
                // The new home window is displayed before the other windows are disposed.
                _homeWindow = new PCRHome(this);
                _homeWindow.display(_parent, getUserSession());
                cleanJobListWindow();
                cleanDocStatusWindow();
                cleanPrintOptionsWindow();
            }
        }
    }

    /**
     * show list window
     */
    private void showJobListWindow() {
        // Creates and displays the window without disposing any others; showMyJobs does that
        // clean-up.
        _jobListWindow = new PrintRetrievalJobWindow(this);
        _jobListWindow.display(_parent, _loggedOnUser.LoginName);
    }

    /**
     * show my jobs
     */
    public void showMyJobs() {
        cleanTimer();
        showJobListWindow();
        cleanHomeWindow();
        cleanDocStatusWindow();
        cleanPrintOptionsWindow();
    }

    /**
     * show print options
     * @param selectedDocuments ArrayList
     */
    public void showPrintOptions(ArrayList selectedDocuments) {
        cleanTimer();
        _printOptionsWindow = new PrintOptionsWindow(this);
        _printOptionsWindow.display(_parent, _loggedOnUser.LoginName, selectedDocuments);
        cleanJobListWindow();
        cleanHomeWindow();
        cleanDocStatusWindow();
    }

    /**
     * show document status
     * @param selectedDocuments ArrayList
     * @param printOptions PrintOptions
     * @param delete boolean
     */
    public void showDocumentStatus(ArrayList selectedDocuments, PrintOptions printOptions, boolean delete) {
        // Takes a shallow copy, so the clear below empties only the copy and leaves the caller's
        // list as it was.
        ArrayList doclist = (ArrayList) selectedDocuments.clone();
        cleanTimer();
        _documentStatusWindow = new DocumentStatusWindow(this);
        _documentStatusWindow.display(_parent, _loggedOnUser.LoginName, doclist, printOptions, delete);
        doclist.clear();
        doclist = null;
        cleanJobListWindow();
        cleanHomeWindow();
        cleanPrintOptionsWindow();
    }

    /**
     * is limited user
     * @return boolean
     */
    public boolean isLimitedUser() {
        // Treats both a missing user object and the login name "limited" as limited.
        if (_loggedOnUser != null) {
             if ("limited".equals(_loggedOnUser.LoginName)) {
                 return true;
             }
             return false;
        }
        return true;
    }

    /**
     * Set the username
     * @param user String
     */
    public void setLoggedOnUser(String user)
    {
        if (user != null) {
            Logging.DebugWrite("logged on user: " + user);
        }
        else {
            Logging.DebugWrite("logged on user setting to null");
        }
        // A null name logs the user out but leaves the download flag as it is; a non-null name
        // marks permissions to be fetched again for that user.
        _loggedOnUser.LoginName = user;
        if (user != null) {
            _userDataDownloadOK = false;
        }
    }

    /**
     * Returns the username associated with this session
     * @return String
     */
    public String getUserSession()
    {
        return _loggedOnUser.LoginName;
    }

    /**
     * Returns the serial info
     * @return String
     */
    public String getSerialNumber()
    {
        return _deviceSerial;
    }

    /**
     * set serial number
     * @param serial String
     */
    public void setSerialNumber(String serial) {
        _deviceSerial = serial;
    }

    /**
     * Reset idle time
     */
    public void resetIdleTime()
    {
        // reset the counter
        _idleIncrement = 0;
    }

    /**
     * stop the  timer
     */
    public void stopIdleTimer()
    {
        if (_timeOutTimer != null)
            _timeOutTimer.cancel();

        if (_timerTask != null)
            _timerTask.cancel();

        _timeOutTimer = null;
        _timerTask = null;
        _idleIncrement = 0;
    }

    /**
     * Start the idle timer
     */
    public void startIdleTimer()
    {
        // Cancels any running timer first, so only one idle timer exists at a time.
        stopIdleTimer();
        _idleIncrement = 0;
        try
        {
            _timerTask = new TimerTask()
            {
                public void run()
                {
                    // Runs on the timer's own thread. With a threshold of 3, three ticks without a
                    // resetIdleTime call reach showHome, and showHome's cleanTimer cancels this
                    // timer, so it fires only once.
                    _idleIncrement++;
                    if (_idleIncrement >= AbacusTracking.DEFAULT_IDLE_TIMEINCREMENT)
                    {
                        showHome();
                    }
                }
            };
            // A non-daemon timer thread, scheduled to tick every DEFAULT_IDLE_TIMEOUT milliseconds
            // after an initial delay of the same length.
            _timeOutTimer = new java.util.Timer(false);
            _timeOutTimer.schedule(_timerTask, AbacusTracking.DEFAULT_IDLE_TIMEOUT, AbacusTracking.DEFAULT_IDLE_TIMEOUT);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Counts the satellite file as present only when it is longer than 3 bytes. Any exception
     * counts as no satellite.
     */
    boolean checkSatelliteAvailable() {
        File f = null;
        try {
           f = AbacusTracking.getFileObject("SatelliteServerData.dat");
           return (f.exists() && (f.length() > 3));
        }
        catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Load server details from file
     * @param satellite boolean
     * @return boolean
     */
    public boolean loadServerDetails(boolean satellite)
    {
        Logging.DebugWrite("start loadServerDetails: " + ((satellite)?"satellite":""));
        BufferedReader input = null;
        File file = null;
        try
        {
            if (satellite) {
                file = AbacusTracking.getFileObject("SatelliteServerData.dat");
            }
            else {
                file = AbacusTracking.getFileObject("ServerData.dat");
            }
            input = new BufferedReader(new FileReader(file));
            // The first line is the host and the second is the port. An empty file gives a null
            // name, which is replaced by "" below. A missing or bad port line throws inside the
            // inner try, which leaves _serverPort unchanged.
            _serverName = input.readLine();
            try
            {
                _serverPort = Integer.parseInt(input.readLine());
            }
            catch(Exception e)
            {
            }
        }
        catch(FileNotFoundException fileNotFound)
        {
            Logging.println("server data file not found");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            if (input != null)
                input.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Defaults are applied even when reading failed, so the method always returns true.
        if (_serverName == null)
            _serverName = "";

        // A port of zero, whether never set or parsed from "0", becomes 80.
        if (_serverPort == 0)
            _serverPort = 80;

        Logging.DebugWrite("end loadServerDetails: " + _serverName);
        return true;
    }

    /**
     * Is file available
     * @param file String
     * @return boolean
     */
    public boolean isFileAvailable(String file) {
        File f = null;
        try
        {
            f = AbacusTracking.getFileObject(file);
            // An empty file counts as unavailable.
            return (f.exists() && (f.length() > 0));
        }
        catch(Exception e) {
            e.printStackTrace();
            Logging.DebugWrite(file + " file not available");
            return false;
        }
    }

    /**
     * dispose
     */
    public void dispose() {
        Logging.DebugWrite("disposing prcontroller");
        // Clears the user before disposing the windows and stopping the timer.
        _loggedOnUser = null;
        cleanAll();
    }

    /**
     * login online
     * @param usr String
     * @param pin String
     * @param mode int
     * @return String
     */
    public String loginOnline(String usr, String pin, int mode) {
        try {
            // The mode chooses the authenticate type: PIN, LST, or USR for any other value. User
            // and pin are XML-escaped before they go into the attributes.
            String postData = "<abacus><authenticate type=\"";
            if (DataManager.USER_AUTHENTICATION_MODE_PIN == mode) {
                postData += "PIN";
            }
            else if (DataManager.USER_AUTHENTICATION_MODE_USR_LIST == mode) {
                postData += "LST";
            }
            else {
                postData += "USR";
            }
            postData += "\" user=\"" + DataManager.escapeXML(usr) + "\" pin=\"" + DataManager.escapeXML(pin) + "\"></authenticate></abacus>";

            boolean status = false;
            NetInterface netconn = null;

            try {
                netconn = new NetInterface(_serverName, _serverPort);
                String url = "/AbacusWebServices/AbacusWebServicesExt.dll?AuthenticateUser";
                // If posting fails or throws, status stays false and the method returns null.
                status = netconn.post(url, postData);
            }
            catch (Exception e) {
                e.printStackTrace();
                status = false;
            }
            String loggedonuser = "";
            if (status) {
                String buffer = netconn.responseData;
                // The check start > 0 ignores a tag at index 0, and 11 is the length of
                // "<logonuser>". For "<r><logonuser>bob</logonuser></r>", start is 3, so the text
                // from 14 up to the closing tag at 17 gives "bob".
                int start = buffer.indexOf("<logonuser>");
                if (start > 0) {
                    int end = buffer.indexOf("</logonuser>");
                    loggedonuser = buffer.substring(start + 11, end);
                }
            }
            // An empty or missing name is reported as a failed login.
            if ("".equals(loggedonuser)) {
                return null;
            }
            return loggedonuser;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * logout
     */
    public void logout() {
        // Logging out leaves the download flag as it is, so permissions are fetched again only
        // after another user name is set.
        setLoggedOnUser(null);
    }
}
