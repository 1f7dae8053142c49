/*
 * Runs a job-billing workflow as a device-panel Xlet. The platform drives it through initXlet,
 * startXlet, pauseXlet and destroyXlet, and through the power-state callbacks suspend and
 * resumeActive. initXlet reads launch arguments and device properties into static settings and
 * capability flags, sizes the layout, builds the shared session manager and the root-frame
 * buttons, and locks the panel. startXlet then saves server details from arguments, opens the
 * administration dialog, or starts a background initializer. The appMode field carries lifecycle
 * state between calls. As the Navigator, Next and Prev pick the following or previous window from
 * the optional fields the device configuration shows, and open it in the shared root frame.
 */
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.StringTokenizer;

import jp.co.ricoh.dsdk.panel.Color;
import jp.co.ricoh.dsdk.panel.ColorDef;
import jp.co.ricoh.dsdk.panel.Container;
import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.ImageIcon;
import jp.co.ricoh.dsdk.panel.LED;
import jp.co.ricoh.dsdk.panel.Label;
import jp.co.ricoh.dsdk.panel.Pattern;
import jp.co.ricoh.dsdk.panel.Window;
import jp.co.ricoh.dsdk.panel.event.ActionEvent;
import jp.co.ricoh.dsdk.panel.event.ActionListener;
import jp.co.ricoh.dsdk.system.LockMachineState;
import jp.co.ricoh.dsdk.util.EnergyControl;
import jp.co.ricoh.dsdk.xlet.SaveEnergyMode;
import jp.co.ricoh.dsdk.xlet.UnavailableContainerException;
import jp.co.ricoh.dsdk.xlet.Xlet;
import jp.co.ricoh.dsdk.xlet.XletContext;
import jp.co.ricoh.dsdk.xlet.XletStateChangeException;
import jp.co.ricoh.dsdk.xlet.XletStateEnum;
import jp.co.ricoh.dsdk.xlet.XletSubStateEnum;

/*
| a Xlet interface implementation
*/
public class AbacusTracking implements Xlet, Navigator, ActionListener, SaveEnergyMode {

	/**
	 * Filled from the dot-separated dsdk.dsdk.version system property in initXlet; they stay 0 if
	 * that property can't be parsed.
	 */
	public static int DSDK_VERSION_MAJOR = 0;
	public static int DSDK_VERSION_MINOR = 0;

	/**
	 * Both come from Xlet properties in initXlet; HOME_PATH is the base for every file reached
	 * through getFileFullPath and getFileObject.
	 */
	public static String INSTALL_PATH = "";
	public static String HOME_PATH = "";
	public static String FILE_SEP = "\\";

	/**
	 * 0 means undecided. A versionsupport= argument can preset it; otherwise initXlet derives 3 or
	 * 1 from the SDK version and falls back to 2. Values above 2 switch lockDevice to
	 * application-change locking, and values above 1 apply setComponentColor to the status label.
	 */
	public static int     SOFTWARE_VERSION_SUPPORT = 0; 
	public static boolean ENABLE_JOB_EVENT_SUPPORT = false;
	/**
	 * These flags keep their defaults unless a launch argument parsed in processParam overrides
	 * them.
	 */
	public static boolean LOCK_APP_SWITCHING = false;
	public static boolean SHOW_KEYBOARD_ON_START = false;
	public static boolean ENABLE_NATIVE_SCREEN_SWITCHING = true;
	public static boolean SHOW_PASSWORD_TEXT = false;
	public static boolean UNLOCK_WHEN_PAUSED = true;
	public static String  BILL_AT_DESK_TEXT = "";

    /**
     * Window identifiers passed to Next and Prev. Login, project, bill code, custom field, notes
     * and monitor follow the order in which the flow visits them.
     */
    public static final int NAVIGATOR_NOSTATE = 0;
    public static final int NAVIGATOR_LOGIN_WINDOW = 1;
    public static final int NAVIGATOR_PROJECT_WINDOW = 2;
    public static final int NAVIGATOR_BILLCODE_WINDOW = 3;
    public static final int NAVIGATOR_CUSTOMFIELD_WINDOW = 4;
    public static final int NAVIGATOR_NOTES_WINDOW = 5;
    public static final int NAVIGATOR_MONITOR_WINDOW = 6;
    public static final int NAVIGATOR_QUICK_BILLING = 7;
    public static final int NAVIGATOR_PRINT_RETRIEVAL = 8;
    public static final int NAVIGATOR_USER_CARD_SELFREGISTER = 9;
    public static final int NAVIGATOR_SCAN_TO = 10;
	
	public static final int TOP_BTNS_START_X = 250;
	public static final int TOP_BTNS_START_Y = 45;

	/**
	 * Not final because initXlet shrinks them for frames under 226 pixels high, or recomputes the
	 * bottom button row from the frame height.
	 */
	public static int USER_CONTROLS_START_Y = 85;
	public static int ADMINDLG_HEIGHT = 200;
	public static int BOTTOM_BTNS_START_Y = 160;
	public static int NAVIGATION_BTN_HEIGHT = 40;
	public static int LEFT_HINT_HEIGHT = 148;

	public static final int NAVIGATION_BTN_WIDTH = 100;
	
	public static int NORMAL_BTN_HEIGHT = 30;

	public static final String DEFAULT_ADMIN_PASSWORD = "00000000";
	public static final long DEFAULT_IDLE_TIMEOUT = 10 * 1000L;
    /**
     * May be replaced by a timeout= argument between 30 and 300. ORIGINALS_WAIT_TIMEOUT may
     * likewise be replaced by an originalstimeout= argument between 10 and 300.
     */
    public static long DEFAULT_IDLE_TIMEINCREMENT = 60L;
	public static long DEFAULT_SUMMARY_TIMEOUT = 3L;
	public static int ORIGINALS_WAIT_TIMEOUT = 60;
	public static final double CHAR_LENGTH_DLU = 8.3;

    public static boolean TRACK_LARGE_PRINTS = false;
	public static final String DEFAULT_ADMIN_EMAIL = "DONOTREPLY@tallypoint.example";
	public static final String DEFAULT_USERNAME = "PublicUser$";
	/**
	 * Loaded when the class loads, for the default locale, and nulled by the forced-destroy
	 * teardown thread.
	 */
	public static LangRes Resources = new LangRes("res/UIResources", Locale.getDefault());

	public static String SCANS_FOLDER = "scans";
	
	/**
	 * Most capability flags start true and are cleared in initXlet when the matching system
	 * property doesn't report the feature; CAP_GENERATE_THUMBNAIL and CAP_SCAN_A4_DEVICE are set
	 * the other way round.
	 */
	public static boolean CAP_IS_MFP = true;
	public static boolean CAP_HAS_COLOR = true;
	public static boolean CAP_GENERATE_THUMBNAIL = false;
	public static boolean CAP_SEARCHABLE_PDF = true;
	public static boolean CAP_SCAN_A4_DEVICE = false;
	public static boolean ALLOW_REVERSE_PRINTING = false;
	
	/**
	 * Set to 6 for SDK versions above 12.0, then forced back to 0 whenever textborders=solid has
	 * picked a pattern other than P0_1.
	 */
	public static int    TEXTBOX_BORDER_FIX = 0;
	public static Pattern.Type TEXTBOX_PATTERN = Pattern.Type.P0_1;

	/**
	 * Static so the static helpers and the platform callbacks all read the one context stored by
	 * initXlet.
	 */
	public static XletContext xletContext = null;
	Frame rootFrame = null;
	LockMachineState lockMcnStat = null;
	/**
	 * Last lock state read back by lockDevice; it is used only in that method's log line.
	 */
	boolean lockState = false;

	/**
	 * Single session manager handed out by getManager; created in initXlet and cleared by the
	 * teardown thread in destroyXlet.
	 */
	static SessionManager sessionManager = null;

	static ServerCacheMonitorThread cacheMonitorThread = null;
	
	/**
	 * Public and static, so code outside this class can reach the status label once initXlet has
	 * created it.
	 */
	public static Label lblRootMsg = null;

	ButtonEx btnAdmin, btnRetry;
	
	/**
	 * Lifecycle marker read by startXlet: 0 after initXlet, 1 after startXlet, 2 after pauseXlet,
	 * 5 after a forced destroyXlet.
	 */
	int appMode = 0;

	/**
	 * Server addresses from launch arguments. An empty IP means none was given, and startXlet uses
	 * them only when no saved server data file exists.
	 */
	String strParamServerIP = "";
	String strParamServerPort = "80";

	String strParamSatelliteServerIP = "";
	String strParamSatelliteServerPort = "80";

	/**
	 * suspend
	 */
	public synchronized void suspend(XletSubStateEnum suspendState) throws XletStateChangeException {
		Logging.DebugWrite("suspend entered!");

		Logging.DebugWrite("value of suspendState: "+suspendState.getValue());

		// Only the energy-saving substate acts; the others are just logged. Closing the session
		// runs on its own thread, so this synchronized callback returns without waiting for it.
		if(suspendState.getValue() == XletSubStateEnum.PWD_ENERGY.getValue()){
			Logging.DebugWrite("moving to suspend!");

            try{
                Thread doSuspend = new Thread() {
	                public void run()	{
                        AbacusTracking.getManager().closeSession();
	                }
                };
                doSuspend.start();
            }catch(Exception e){
                e.printStackTrace();
            }
		} else if (suspendState.getValue() == XletSubStateEnum.PWD_LOW.getValue()) {
         	Logging.DebugWrite("suspend PWD_LOW");

          } else if (suspendState.getValue() == XletSubStateEnum.PWD_NIGHT.getValue()) {
         	Logging.DebugWrite("suspend PWD_NIGHT");
 
         } else if (suspendState.getValue() == XletSubStateEnum.PWD_STANDBY.getValue()) {
         	Logging.DebugWrite("suspend PWD_STANDBY");
		}
	}

	/**
	 * resumeActive
	 */
	public synchronized void resumeActive(XletSubStateEnum suspendState) throws XletStateChangeException {
		Logging.DebugWrite("resume active entered");
		// Coming back from energy saving leaves the application paused rather than active.
		// pauseXlet sets appMode to 2 and may unlock the panel, and the platform is told of the
		// pause, so the next startXlet takes the resume-from-pause path.
		if(suspendState.getValue() == XletSubStateEnum.PWD_ENERGY.getValue()){
			Logging.DebugWrite("PWD_ENERGY Back to active mode!");
			pauseXlet();
			xletContext.notifyPaused();
		} else if (suspendState.getValue() == XletSubStateEnum.PWD_LOW.getValue()) {
         	Logging.DebugWrite("PWD_LOW");

          } else if (suspendState.getValue() == XletSubStateEnum.PWD_NIGHT.getValue()) {
         	Logging.DebugWrite("PWD_NIGHT");
 
         } else if (suspendState.getValue() == XletSubStateEnum.PWD_STANDBY.getValue()) {
         	Logging.DebugWrite("PWD_STANDBY");
 
		}
	}

	/**
	 * resumePause
	 */
	public synchronized void resumePause(XletSubStateEnum suspendState) throws XletStateChangeException {
		Logging.DebugWrite("resumePause entered");
	}

	/**
	 * first time init
	 */
	public synchronized void initXlet(XletContext context) throws XletStateChangeException {
		Logging.DebugWrite("--->start initXlet: "+(System.currentTimeMillis()));
		Logging.println("starting tallypoint tracking xlet 4.1.0.0");
		// Stored first because getFrame and every later helper read the static context.
		xletContext = context;
	 
		try{
			rootFrame =  getFrame();

			// Each launch argument reaches processParam before any setting below is read, so
			// arguments can preset SOFTWARE_VERSION_SUPPORT and the textbox pattern. A failure
			// while reading the argument list is ignored.
			String[] args = null;
			try{
				args = (String[])context.getXletProperty("jp.co.ricoh.dsdk.xlet.args");
				if (args!=null) {
					if(args.length > 0){
						for(int r=0;r<args.length;r++){
							 processParam(args[r]);
						}
					}   
				}
			}catch(Exception e){
				
			}

			INSTALL_PATH = (String)context.getXletProperty("jp.co.ricoh.dsdk.xlet.installedPath");
			Logging.DebugWrite("installPath: "+INSTALL_PATH);

			HOME_PATH = (String)xletContext.getXletProperty("jp.co.ricoh.dsdk.xlet.home");
			Logging.DebugWrite("homePath: "+HOME_PATH);

            try{
                // Example: version 9.2 gives major 9, so SOFTWARE_VERSION_SUPPORT becomes 3 unless
                // already preset. Version 12.1 or 13.0 sets the border fix to 6, while 12.0 leaves
                // it at 0. A string with fewer than two numeric parts throws and leaves the
                // version fields at 0.
                StringTokenizer strVer = new StringTokenizer(System.getProperty("dsdk.dsdk.version"),".");
                
                Logging.DebugWrite("dsdk.version="+System.getProperty("dsdk.dsdk.version"));
                
                int majorVer = Integer.parseInt(strVer.nextToken());
                int minorVer = Integer.parseInt(strVer.nextToken());
                
                DSDK_VERSION_MAJOR = majorVer;
                DSDK_VERSION_MINOR = minorVer;
                if (SOFTWARE_VERSION_SUPPORT == 0){
                    if (majorVer > 7 && minorVer >= 0)
                        SOFTWARE_VERSION_SUPPORT = 3;
                    else if (majorVer == 1)
                        SOFTWARE_VERSION_SUPPORT = 1;
                }
                if (majorVer > 12 || (majorVer == 12 && minorVer > 0)){
                    TEXTBOX_BORDER_FIX = 6;
                }
                if (TEXTBOX_PATTERN != Pattern.Type.P0_1)
                    TEXTBOX_BORDER_FIX = 0;
            }catch(java.lang.Exception evs){
                Logging.DebugWrite("cannot get dsdk version");
                evs.printStackTrace();
            }
            // A failure anywhere in this block, such as an absent property, skips its remaining
            // steps, including the scans folder setup and the model check. The flags keep whatever
            // was set before the failure.
            try{
                String propValue = System.getProperty("dsdk.function.scan.color");
                Logging.DebugWrite("dsdk.function.scan.color="+propValue);
                if (!"FC".equals(propValue))
                    CAP_HAS_COLOR = false;

                propValue = System.getProperty("dsdk.function");
                Logging.DebugWrite("dsdk.function="+propValue);
                if (!"MFP".equals(propValue))
                    CAP_IS_MFP = false;
                
                propValue = System.getProperty("dsdk.function.scan.searchablepdf.support");
                Logging.DebugWrite("dsdk.function.scan.searchablepdf.support="+propValue);
                if (!"true".equals(propValue))
                    CAP_SEARCHABLE_PDF = false;
                                   
                propValue = System.getProperty("dsdk.vas.version");
                Logging.DebugWrite("dsdk.vas.version="+propValue);
                
                int vasMajorVersion = 0;
                int vasMinorVersion = 0;
                
                // The VAS version is split at the first dot, so 7.5 gives major 7 and minor 5. A
                // part that won't parse is printed and left at 0, while a value with no dot fails
                // outside the inner catch and ends the whole block.
                int verindex = propValue.indexOf(".");
                try{
                    vasMajorVersion = Integer.parseInt(propValue.substring(0, verindex));
                    vasMinorVersion = Integer.parseInt(propValue.substring(verindex + 1));
                }catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Thumbnail generation needs version 7.5 or later.
                if (vasMajorVersion < 7)
                    CAP_GENERATE_THUMBNAIL = false;
                else if (vasMajorVersion == 7 && vasMinorVersion < 5)
                    CAP_GENERATE_THUMBNAIL = false;
                else
                    CAP_GENERATE_THUMBNAIL = true;
                
                // Empties the existing scans folder, or creates it, on every initialization.
                ensureScansFolder(true);                    
                // Any model name that starts with one of these prefixes sets CAP_SCAN_A4_DEVICE.
                String[] unsupportedModels = { "5b0001", "5b0002", "5c0002" };
                
                propValue = System.getProperty("dsdk.machine.model.name");
                
                for(int i=0;i<unsupportedModels.length;i++){
                    if (propValue.startsWith(unsupportedModels[i])){
                        CAP_SCAN_A4_DEVICE = true;
                    }
                }
            }catch(Exception otp){
                otp.printStackTrace();
            }
            
			// Reached when neither an argument nor the SDK version picked a level.
			if (SOFTWARE_VERSION_SUPPORT == 0)
				SOFTWARE_VERSION_SUPPORT = 2;
            
			sessionManager = new SessionManager(rootFrame);
			
			// Small panels: a frame height of 200 gives a session area of 170 - 20 = 150 and
			// shrinks the dialog, bottom row, hint and button heights. Larger panels: a height of
			// 480 puts the bottom buttons at 480 - 40 - 30 = 410 and gives a session area of 460.
			int fHeight = rootFrame.getHeight();
            
            if (fHeight < 226){
                fHeight -= 30;
                ADMINDLG_HEIGHT -= 25;
                BOTTOM_BTNS_START_Y -= 25;
                USER_CONTROLS_START_Y -= 10;
                LEFT_HINT_HEIGHT -= 20;
                NORMAL_BTN_HEIGHT = 25;
                
            }else{
				BOTTOM_BTNS_START_Y = fHeight - NAVIGATION_BTN_HEIGHT - 30;
            }
            sessionManager.setFrameSize(rootFrame.getX(), 
			                rootFrame.getY(), 
			                rootFrame.getWidth(), fHeight - 20);
			sessionManager.setNavigator(this);

			DeviceInfo.setSystemIPAddress();

			DeviceInfo.initializeDevice();
			
			lblRootMsg = new Label("...");
			lblRootMsg.setSize(sessionManager.FrameWidth - 20, 12);
			lblRootMsg.setLocation(10, sessionManager.FrameHeight + 1);
			lblRootMsg.setBackground(ColorDef.WHITE);
			lblRootMsg.setForeground(ColorDef.GRAY1);
			if (SOFTWARE_VERSION_SUPPORT > 1)
			    setComponentColor(lblRootMsg, Color.WHITE, Color.LIGHT_GRAY);
			rootFrame.add(lblRootMsg);
			
			// Both buttons report to actionPerformed, which tells them apart by comparing the
			// event source with these fields.
			btnAdmin = new ButtonEx(Resources.getString("LABEL_ADMINISTRATION"));
			btnAdmin.setFont(jp.co.ricoh.dsdk.panel.Font.F16);
			btnAdmin.setSize(130, 40);
			btnAdmin.setLocation(100, 100);
			btnAdmin.addActionListener(this);
			rootFrame.add(btnAdmin);

			btnRetry = new ButtonEx(Resources.getString("LABEL_CONNECT_RETRY"));
			btnRetry.setFont(jp.co.ricoh.dsdk.panel.Font.F16);
			btnRetry.setSize(150, 40);
			btnRetry.setLocation(240, 100);
			btnRetry.addActionListener(this);
			rootFrame.add(btnRetry);
			
			ImageIcon background = null;
			try {
				// A missing or unreadable background image is printed and startup continues
				// without it.
				background = new ImageIcon(this.getClass().getResource("/wintitle.bmp"));
				sessionManager.setBackgroundIcon(background);
				background.paintIcon(rootFrame, 1, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Must be set before lockDevice runs, because lockDevice calls it on every path.
			lockMcnStat = LockMachineState.getInstance();
			this.lockDevice(true);
			Logging.DebugWrite("software version support:"+SOFTWARE_VERSION_SUPPORT);

			// A non-null logon session receives the product ID here; while that session exists,
			// lockDevice leaves the panel locks untouched.
			if(sessionManager.logonSession != null){
				sessionManager.logonSession.init((String)context.getXletProperty("jp.co.ricoh.dsdk.xlet.productID"), true);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			Logging.TimedWrite("error initXlet: "+ex.getMessage());
			throw new XletStateChangeException(ex.getMessage());
		}
		
	 
		Logging.DebugWrite("-->end initXlet: "+(System.currentTimeMillis()));
		// Marks a fresh start for startXlet.
		appMode = 0;
	}

	/**
	 * Makes sure the scans folder under HOME_PATH exists. With bClean true, the existing folder's
	 * direct entries are deleted one by one and delete failures aren't reported. A failed mkdirs
	 * is logged but not thrown.
	 */
	public static void ensureScansFolder(boolean bClean){
		Logging.DebugWrite("ensure scan folder");
		File fS = getFileObject(SCANS_FOLDER);
		try{
			if(fS.exists()){
				if(bClean){
					Logging.DebugWrite("cleaning scan folder");
					File[] flist = fS.listFiles();
					if(flist != null){
						Logging.DebugWrite("cleaning "+Integer.toString(flist.length)+" files");
						for(int ix=0;ix<flist.length;ix++){
							flist[ix].delete();
						}
					}
				}
			}else{
				Logging.DebugWrite("creating scan folder "+fS.getAbsolutePath());
				if(!fS.mkdirs())
					Logging.ErrorLn("failed to create scan directory");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		fS = null;
	}

	public synchronized void startXlet() throws XletStateChangeException {
		Logging.DebugWrite("-->start startXlet("+appMode+"): "+(System.currentTimeMillis()));
        
		// Runs with an EnergyControl lock held. The inner catch lets the unlock below run even
		// when the work throws.
		try{
            EnergyControl ec = EnergyControl.getInstance();
            Object lock = ec.lock();

            try {
    			// Mode 5 means a forced destroy already ran, so this start repeats the teardown
    			// and tells the platform the Xlet is destroyed.
    			if(appMode == 5){
                        Logging.DebugWrite("*****destroying bad session****");
                        this.destroyXlet(true);
                        try{
                            xletContext.notifyDestroyed();
                        }catch(Exception ee){
                            
                        }
    			}else{
				
                    // Resuming from pause: with no current session the panel is locked again;
                    // otherwise an open monitor window is shown again with its counter increments.
                    if(appMode == 2){
                        if(sessionManager.getCurrentSession() == null){
                            Logging.DebugWrite("transit from pause, locking device");
                            this.lockDevice(true);
                        }else{
                            if(sessionManager.getCurrentSession().activityMonitorWindow != null){
                                sessionManager.getCurrentSession().activityMonitorWindow.setVisible(true);
                                sessionManager.getCurrentSession().activityMonitorWindow.showCounterIncrements(true);
                            }
                        }
                    }else if(appMode == 0){
                        Logging.DebugWrite("framesize: "+Integer.toString(sessionManager.FrameWidth)+" x "+Integer.toString(sessionManager.FrameHeight));
                        
                        // First start: a satellite server given by argument is saved only if no
                        // satellite data file exists yet. Without ServerData.dat, an
                        // argument-supplied server is saved and initialization runs; with no
                        // argument either, the administration dialog opens instead.
                        // isFileAvailable treats an empty file as missing.
                        boolean runInit = false;

                        if(!"".equals(strParamSatelliteServerIP)){
                            if(!isFileAvailable("SatelliteServerData.dat")){
                                sessionManager.saveSatelliteServerDetails(strParamSatelliteServerIP, strParamSatelliteServerPort);
                            }
                        }

                        if (!isFileAvailable("ServerData.dat")){
                            Logging.DebugWrite("server data not found, starting admin dialog please wait.. ");
                            if(!"".equals(strParamServerIP)){
                                sessionManager.saveServerDetails(strParamServerIP, strParamServerPort);
                                runInit = true;
                            }else{
                                this.showAdministrationDialog();
                            }
                        }else{
                            runInit = true;
                        }

                        if(runInit){
                            Logging.DebugWrite("running initializer");
                            this.runInitializer();
                        }
                    }
                }
                
            } catch(Exception e){
                e.printStackTrace();
            }
            
            if (lock != null) {
                ec.unlock(lock);
            }
		}catch(Exception e){
			e.printStackTrace();
		}
		Logging.DebugWrite("-->end startXlet: "+(System.currentTimeMillis()));
		// Set after every path, including the mode-5 teardown.
		appMode = 1;
	}

	/**
	 * Records mode 2 for the next startXlet and unlocks the panel unless an unlockwhenpaused=no
	 * argument was given.
	 */
	public synchronized void pauseXlet() {
		Logging.DebugWrite("-->start pauseXlet("+appMode+"): "+(System.currentTimeMillis()));
		appMode = 2;
		try{
			if(UNLOCK_WHEN_PAUSED)
				this.lockDevice(false);			 
  		}catch(Exception e){
  			e.printStackTrace();
  		}
		Logging.DebugWrite("-->end pauseXlet: "+(System.currentTimeMillis()));
	}

	/**
	 * Unlocks the panel first, whatever force is. With force, mode 5 is recorded, teardown runs on
	 * a separate thread, and this call waits a fixed second before closing the log. Without force,
	 * the destroy is refused by throwing.
	 */
	public synchronized void destroyXlet(boolean force) throws XletStateChangeException {

		Logging.DebugWrite("-->start destroyXlet(" + (force ? "true" : "false") + "): " + (System.currentTimeMillis()));
        
		try{
			this.lockDevice(false);
		}catch(Exception ey){
		}

		if (force){
			
			appMode = 5;
			
			try{
				Thread t = new Thread()	{
					public void run()	{
						// Stops the cache monitor, disposes the session manager, empties the root
						// frame, and drops the static and instance references this class holds.
						AbacusTracking.stopCacheMonitorThread();
						sessionManager.dispose();
						rootFrame.removeAll();
						btnAdmin = null;
						btnRetry = null;
						sessionManager = null;
						rootFrame = null;
						Resources = null;
					}
				};
				t.start();
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				Thread.sleep(1000);
			}catch(Exception et){}
			
			Logging.DebugWrite("-->end destroyXlet: "+(System.currentTimeMillis()));

			Logging.closeLog();
			
			lblRootMsg = null;
			return;
		}else{
			Logging.DebugWrite("error destroyXlet");
			throw new XletStateChangeException();
		}
	}

	/**
	 * Maps the platform's state string to the enum, and any unrecognised value counts as PAUSED.
	 * Unlike getXletStateString, nothing here catches a missing property.
	 */
	public XletStateEnum getXletState() {

		String xState = xletContext.getXletProperty("jp.co.ricoh.dsdk.xlet.state").toString();

		if ("active".equals(xState)) {
			return XletStateEnum.ACTIVE;
		} else if ("paused".equals(xState)) {
			return XletStateEnum.PAUSED;
		} else if ("destroyed".equals(xState)) {
			return XletStateEnum.DESTROYED;
		} else {
			return XletStateEnum.PAUSED;
		}
	}

	/**
	 * Falls back to paused on any failure; it is used only in navigation log lines.
	 */
	public String getXletStateString() {
		try{
			return xletContext.getXletProperty("jp.co.ricoh.dsdk.xlet.state").toString();
		}catch(Exception e){
		}
		return "paused";
	}

	/**
	 * Picks the window after current by skipping fields the configuration hides, in the order
	 * project, bill code, custom field, notes, then monitor. Example: with only notes visible,
	 * login leads to notes and notes leads to monitor. Identifiers without a case here, such as
	 * print retrieval, scan-to and quick billing, are opened as given.
	 */
	public void Next(int current){
		int nextWindow = current;
		Logging.DebugWrite("> next "+this.getXletStateString());
		try{
			switch (current) {
				case NAVIGATOR_NOSTATE:
				    nextWindow = NAVIGATOR_LOGIN_WINDOW;
					break;
				case NAVIGATOR_LOGIN_WINDOW:
					if(sessionManager.getDeviceConfig().isProjectFieldVisible()){
					    nextWindow = NAVIGATOR_PROJECT_WINDOW;
					}else if(sessionManager.getDeviceConfig().isBillCodeFieldVisible()){
					    nextWindow = NAVIGATOR_BILLCODE_WINDOW;
					}else if(sessionManager.getDeviceConfig().isCustomFieldVisible()){
					    nextWindow = NAVIGATOR_CUSTOMFIELD_WINDOW;
					}else if(sessionManager.getDeviceConfig().isNotesFieldVisible()){
					    nextWindow = NAVIGATOR_NOTES_WINDOW;
					}else{
					    nextWindow = NAVIGATOR_MONITOR_WINDOW;
					}
					break;
				case NAVIGATOR_PROJECT_WINDOW:
					if(sessionManager.getDeviceConfig().isBillCodeFieldVisible()){
					    nextWindow = NAVIGATOR_BILLCODE_WINDOW;
					}else if(sessionManager.getDeviceConfig().isCustomFieldVisible()){
					    nextWindow = NAVIGATOR_CUSTOMFIELD_WINDOW;
					}else if(sessionManager.getDeviceConfig().isNotesFieldVisible()){
					    nextWindow = NAVIGATOR_NOTES_WINDOW;
					}else{
					    nextWindow = NAVIGATOR_MONITOR_WINDOW;
					}
					break;
				case NAVIGATOR_BILLCODE_WINDOW:
					if(sessionManager.getDeviceConfig().isCustomFieldVisible()){
					    nextWindow = NAVIGATOR_CUSTOMFIELD_WINDOW;
					}else if(sessionManager.getDeviceConfig().isNotesFieldVisible()){
					    nextWindow = NAVIGATOR_NOTES_WINDOW;
					}else{
					    nextWindow = NAVIGATOR_MONITOR_WINDOW;
					}
					break;
				case NAVIGATOR_CUSTOMFIELD_WINDOW:
					if(sessionManager.getDeviceConfig().isNotesFieldVisible()){
					    nextWindow = NAVIGATOR_NOTES_WINDOW;
					}else{
					    nextWindow = NAVIGATOR_MONITOR_WINDOW;
					}
					break;
				case NAVIGATOR_NOTES_WINDOW:
				    nextWindow = NAVIGATOR_MONITOR_WINDOW;
					break;
				case NAVIGATOR_USER_CARD_SELFREGISTER:
				    nextWindow = NAVIGATOR_USER_CARD_SELFREGISTER;
					break;
				default:
					break;
				}
				
				// Monitor, print retrieval and scan-to all unlock the panel and build a fresh
				// monitor window for the current session. Only the monitor path passes true to
				// display; the other two pass false, hide the window again and open their own
				// controller.
				switch (nextWindow) {
				case NAVIGATOR_MONITOR_WINDOW:
				case NAVIGATOR_PRINT_RETRIEVAL:
				case NAVIGATOR_SCAN_TO:            
					Logging.DebugWrite("> opening unlocked window");
					this.lockDevice(false);
					sessionManager.getCurrentSession().activityMonitorWindow = new ActivityMonitorWindow(sessionManager);
					// When display returns true, the selected project is added to the recent list
					// if a recent-projects manager exists. A failure here is printed without
					// stopping navigation.
					if(sessionManager.getCurrentSession().activityMonitorWindow.display(rootFrame, (nextWindow == NAVIGATOR_MONITOR_WINDOW))){
						try{
							if(sessionManager.getCurrentSession().getRecentProjectsManager() != null)
								sessionManager.getCurrentSession().getRecentProjectsManager().addToRecent(sessionManager.getCurrentSession().selectedProject.Number, sessionManager.getCurrentSession().selectedProject.Name);
						}catch(Exception ie){
							ie.printStackTrace();
						}
					}
					if(nextWindow == NAVIGATOR_PRINT_RETRIEVAL){
						Logging.DebugWrite("> opening print retrieval window");
						
						if(sessionManager.getCurrentSession().activityMonitorWindow != null)
							sessionManager.getCurrentSession().activityMonitorWindow.setVisible(false);

						// Builds the print retrieval controller with this device's serial number
						// and the logged-on user's name, then points it at the session manager's
						// server before listing that user's jobs.
						sessionManager.getCurrentSession().pcrController = new AbacusPCRController(rootFrame, DeviceInfo.deviceSerialNumber);
						sessionManager.getCurrentSession().pcrController.setLoggedOnUser(sessionManager.getCurrentSession().selectedUser.Name);
						sessionManager.getCurrentSession().pcrController.init(true);
						sessionManager.getCurrentSession().pcrController.setServerSettings(sessionManager.serverName, sessionManager.serverPort);
						sessionManager.getCurrentSession().pcrController.showMyJobs();
					}else if(nextWindow == NAVIGATOR_SCAN_TO){
						Logging.DebugWrite("> opening scan to window");

						if(sessionManager.getCurrentSession().activityMonitorWindow != null)
							sessionManager.getCurrentSession().activityMonitorWindow.setVisible(false);
						
						sessionManager.getCurrentSession().scanController = new ScanController(rootFrame);
						sessionManager.getCurrentSession().scanController.show();
					}
					break;
				case NAVIGATOR_LOGIN_WINDOW:
					// Without loaded configuration no login window is built, and Goto only logs a
					// message. Otherwise any old login window is disposed before a new one is
					// shown, and the panel is locked again.
					if(!this.getManager().isConfigLoaded){
						Goto(NAVIGATOR_NOSTATE);
					}else{
						Logging.DebugWrite("> opening login window");
						if(sessionManager.userWindow != null){
							sessionManager.userWindow.dispose();
							sessionManager.userWindow = null;
						}
						sessionManager.userWindow = new UserAuthenticationWindow(sessionManager, sessionManager.getDeviceConfig().getUserLoginMode());
						sessionManager.userWindow.display(rootFrame);						
						this.lockDevice(true);
						rootFrame.setEnabled(true);
					}
					break;
				case NAVIGATOR_PROJECT_WINDOW:
					Logging.DebugWrite("> opening project window");
					// Each field window is built new and stored on the current session, so a
					// current session must exist by this point.
					sessionManager.getCurrentSession().projWindow = new ProjectWindow(sessionManager);
					sessionManager.getCurrentSession().projWindow.display(rootFrame);
					break;
				case NAVIGATOR_BILLCODE_WINDOW:
					Logging.DebugWrite("> opening billcode window");
					sessionManager.getCurrentSession().billCodeWindow = new BillcodeWindow(sessionManager);
					sessionManager.getCurrentSession().billCodeWindow.display(rootFrame);
					break;
				case NAVIGATOR_NOTES_WINDOW:
					Logging.DebugWrite("> opening notes window");
					sessionManager.getCurrentSession().notesWindow = new NotesWindow(sessionManager);
					sessionManager.getCurrentSession().notesWindow.display(rootFrame);
					break;
				case NAVIGATOR_CUSTOMFIELD_WINDOW:
					Logging.DebugWrite("> opening customfield window");
					sessionManager.getCurrentSession().customFieldWindow = new CustomFieldWindow(sessionManager);
					sessionManager.getCurrentSession().customFieldWindow.display(rootFrame);
					break;
				case NAVIGATOR_USER_CARD_SELFREGISTER:
					Logging.DebugDisplay("> opening card self register window");
					// Replaces any earlier registration window and takes the card PIN from the
					// login window, so userWindow must still be set.
					if(sessionManager.cardregWindow != null){
						sessionManager.cardregWindow.dispose();
						sessionManager.cardregWindow = null;
					}
					sessionManager.cardregWindow = new CardRegisterWindow(sessionManager, sessionManager.userWindow.getCardPIN());
					sessionManager.cardregWindow.display(rootFrame);
					break;
				case NAVIGATOR_QUICK_BILLING:
					Logging.DebugDisplay("> opening quick billing window");
					sessionManager.getCurrentSession().quickBillingWindow = new QuickBillingWindow(sessionManager);
					sessionManager.getCurrentSession().quickBillingWindow.display(rootFrame);
					break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the nearest visible field window before current, walking back through custom field,
	 * bill code and project to login. Example: from notes, with custom field and bill code hidden
	 * but project shown, it opens the project window. Monitor and no-state leave a value the
	 * second switch ignores, so nothing opens.
	 */
	public void Prev(int current){
		int prevWindow = current;
		Logging.println("< prev "+this.getXletStateString());
		try{
			switch (current) {
			    	case NAVIGATOR_NOSTATE:
					break;
					case NAVIGATOR_PROJECT_WINDOW:
					    prevWindow = NAVIGATOR_LOGIN_WINDOW;
					break;
					case NAVIGATOR_BILLCODE_WINDOW:
						if(!sessionManager.getDeviceConfig().isProjectFieldVisible()){
						    prevWindow = NAVIGATOR_LOGIN_WINDOW;
						}else{
						    prevWindow = NAVIGATOR_PROJECT_WINDOW;
						}
					break;
					case NAVIGATOR_CUSTOMFIELD_WINDOW:
						if(!sessionManager.getDeviceConfig().isBillCodeFieldVisible()){
							if(!sessionManager.getDeviceConfig().isProjectFieldVisible()){
							    prevWindow = NAVIGATOR_LOGIN_WINDOW;
							}else{
							    prevWindow = NAVIGATOR_PROJECT_WINDOW;
							}
						}else{
							prevWindow = NAVIGATOR_BILLCODE_WINDOW;
						}
					break;
					case NAVIGATOR_NOTES_WINDOW:
						if(!sessionManager.getDeviceConfig().isCustomFieldVisible()){
							if(!sessionManager.getDeviceConfig().isBillCodeFieldVisible()){
								if(!sessionManager.getDeviceConfig().isProjectFieldVisible()){
								    prevWindow = NAVIGATOR_LOGIN_WINDOW;
								}else{
								    prevWindow = NAVIGATOR_PROJECT_WINDOW;
								}
							}else{
							    prevWindow = NAVIGATOR_BILLCODE_WINDOW;
							}
						}else{
						    prevWindow = NAVIGATOR_CUSTOMFIELD_WINDOW;
						}
					break;
					case NAVIGATOR_MONITOR_WINDOW:
					break;
					default:
					break;
				}
				
				switch (prevWindow) {
					case NAVIGATOR_PROJECT_WINDOW:
						Logging.DebugWrite("< opening project window");
						sessionManager.getCurrentSession().projWindow = new ProjectWindow(sessionManager);
						sessionManager.getCurrentSession().projWindow.display(rootFrame);
					break;
					case NAVIGATOR_LOGIN_WINDOW:
						// Same login handling as in Next, including the Goto branch when
						// configuration is not loaded.
						if(!this.getManager().isConfigLoaded){
							Goto(NAVIGATOR_NOSTATE);
						}else{
							Logging.DebugWrite("< opening login window");
							if(sessionManager.userWindow != null){
								sessionManager.userWindow.dispose();
								sessionManager.userWindow = null;
							}
							sessionManager.userWindow = new UserAuthenticationWindow(sessionManager, sessionManager.getDeviceConfig().getUserLoginMode());
							sessionManager.userWindow.display(rootFrame);						
							this.lockDevice(true);
							rootFrame.setEnabled(true);
						}
					break;
					case NAVIGATOR_BILLCODE_WINDOW:
						Logging.DebugWrite("< opening billcode window");
						sessionManager.getCurrentSession().billCodeWindow = new BillcodeWindow(sessionManager);
						sessionManager.getCurrentSession().billCodeWindow.display(rootFrame);
					break;
					case NAVIGATOR_CUSTOMFIELD_WINDOW:
						Logging.DebugWrite("< opening customfield window");
						sessionManager.getCurrentSession().customFieldWindow = new CustomFieldWindow(sessionManager);
						sessionManager.getCurrentSession().customFieldWindow.display(rootFrame);
					break;
				}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Ignores its argument and only writes a connection failure message; Next and Prev reach it
	 * when configuration has not been loaded.
	 */
	public void Goto(int current){
		Logging.WriteLn("failed to connect to tallypoint server, please check server and device are configured properly");

	}

    /**
     * Administration opens the server settings dialog; retry runs the background initializer
     * again.
     */
    public void actionPerformed(ActionEvent evt) {
		Logging.DebugWrite("action...");
        if (evt.getSource() == btnAdmin) {
			Logging.DebugWrite("administration...");
			this.showAdministrationDialog();
			
        }else if (evt.getSource() == btnRetry) {
            this.runInitializer();
        }	
    }

	/**
	 * Takes or releases the power-off lock, checking its current state first so repeated calls
	 * with the same argument change nothing. Errors are printed.
	 */
	public void wakeUp(boolean lock){
		Logging.DebugWrite("wake up");
		try{
			if(lock){
				Logging.DebugWrite("locking power off");
				if(!lockMcnStat.isLockedPowerOff())
					lockMcnStat.lockPowerOff(this);
			}else{
				Logging.DebugWrite("un-locking power off");
				if(lockMcnStat.isLockedPowerOff())
					lockMcnStat.unlockPowerOff(this);			 
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * While a logon session exists, the locks are left as they are and only their state is read
	 * back. Otherwise the interrupt-shift lock is always taken or released. Levels above 2 add
	 * application switching; lower levels add the panel-release lock, plus application switching
	 * when LOCK_APP_SWITCHING is set. Exceptions are printed and logged, never thrown.
	 */
	public void lockDevice(boolean lock){
		try{
			if(sessionManager.logonSession == null){
				if(lock){
					Logging.DebugWrite("lock Device");
					lockMcnStat.lockIntShift(this);
					if( SOFTWARE_VERSION_SUPPORT > 2)
					    lockMcnStat.lockAppliChange(xletContext);
					else{
					    lockMcnStat.lockPanelRelease(this);
					    if (LOCK_APP_SWITCHING)
					        lockMcnStat.lockAppliChange(xletContext);
					}
				}else{
					Logging.DebugWrite("unlock Device");
					lockMcnStat.unlockIntShift(this);
					if(SOFTWARE_VERSION_SUPPORT > 2)
					    lockMcnStat.unlockAppliChange(xletContext);
					else {
					    lockMcnStat.unlockPanelRelease(this);
					    if (LOCK_APP_SWITCHING)
					        lockMcnStat.unlockAppliChange(xletContext);
					}
			 
				}
			}
			if(SOFTWARE_VERSION_SUPPORT > 2)
				lockState = lockMcnStat.isLockAppliChange();
			else 
				lockState = lockMcnStat.isLockedPanelRelease();
		}catch(Exception e){
			e.printStackTrace();
			Logging.DebugWrite("error in (un)locking device");
		}
		Logging.DebugWrite("device lock status: "+(lockState ?  "locked" : "un-locked"));
	}

	/**
	 * Reads only the panel-release lock, the one lockDevice uses at levels 2 and below; returns
	 * false on error.
	 */
	public boolean isDeviceLocked(){
		try{
	 		return lockMcnStat.isLockedPanelRelease();
		}catch(Exception e){
			
		}
		return false;
	}

	/**
	 * Opens the server settings dialog with this object as its owner; failures are printed.
	 */
	void showAdministrationDialog(){
		Logging.DebugWrite("start showAdminDlg");
		try{
			ServerSettingsManager settingsMgr = new ServerSettingsManager(this);
			settingsMgr.show();
		}catch(Exception e){
			e.printStackTrace();
		}
		Logging.DebugWrite("end showAdminDlg");
	}

	/**
	 * Shows a progress dialog on the root frame, then starts InitializerThread in the Xlet's own
	 * thread group and returns at once. The dialog is handed to the thread.
	 */
	public void runInitializer(){
		Logging.DebugWrite("start runInitializer");
		
		try{
			ProgressDialog dlg = new ProgressDialog(rootFrame, sessionManager);
			dlg.setMessage("initializing, please wait...");
			dlg.show();
			ThreadGroup xletThreadGroup = (ThreadGroup)xletContext.getXletProperty("jp.co.ricoh.dsdk.xlet.threadGroup");
			
			try{
			    Thread thread = (new Thread(xletThreadGroup, new InitializerThread(this, dlg)));
				thread.start();
			}catch(Exception e){
				Logging.TimedWrite("failed to create initializer: "+e.getMessage());	
			} 
		}catch(Exception e){
			e.printStackTrace();
		}
		Logging.DebugWrite("end runInitializer");
	}

	/**
	 * Climbs the parent chain from the Xlet container to the first Frame and returns null when
	 * there is none. An unavailable container becomes a state change exception, which makes
	 * initXlet fail.
	 */
	private Frame getFrame() throws XletStateChangeException{
        
        Container parent = null;
        try {
            parent = xletContext.getContainer();
        } catch (UnavailableContainerException ex) {
            throw new XletStateChangeException(ex.toString());
        }
        while (!(parent instanceof Frame)) {
            parent = parent.getParent();
            if (parent == null) {
                return null;
            }
        }
        return (Frame) parent;
    }
	
	public static String getFileFullPath(String file){
		// Paths are joined with the platform's separator under HOME_PATH, whatever FILE_SEP holds.
		return (HOME_PATH + File.separator + file);
	}

	/**
	 * Resolves a name under HOME_PATH, so the result depends on initXlet having set that path.
	 */
	public static File getFileObject(String sFile){
		return (new File(getFileFullPath(sFile)));
	}

	public static SessionManager getManager(){
		return sessionManager;
	}
	
	/**
	 * Blinks the start key LED green when bok is true and red otherwise; any failure is ignored.
	 */
	public static void setLED(Window win, boolean bok){
		LED led = null;
		try{
			if(bok)
			    led = new LED(win, LED.Type.START, LED.Operation.GRN_ON);
			else
			    led = new LED(win, LED.Type.START, LED.Operation.RED_ON);
			led.blink();
		}catch(Exception e){
		}
		led = null;
	}

	/**
	 * Returns true without starting anything when the configuration uses online login and hides
	 * the project field. Otherwise any running monitor is stopped before a new one starts, so at
	 * most one is referenced. Returns false only if this throws.
	 */
	public static boolean startCacheMonitorThread(){
		boolean status = false;
		try{
			
             if (getManager().getDeviceConfig().isOnlineLoginMode() && !getManager().getDeviceConfig().isProjectFieldVisible()) 
                 return true;
            
			stopCacheMonitorThread();
			cacheMonitorThread = new ServerCacheMonitorThread(null);
			cacheMonitorThread.start();
			status = true;
			Logging.DebugWrite("cache monitor thread started");
		}catch(Exception e){
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Always returns true; an error while stopping is printed, and the reference is still cleared.
	 */
	public static boolean stopCacheMonitorThread(){
		try{
		    if(cacheMonitorThread != null){
                Logging.DebugWrite("stopping cache monitor thread");
                try{
                    cacheMonitorThread.stop(0);
                }catch(Exception e){
                    e.printStackTrace();
                }
                Logging.DebugWrite("cache monitor thread is terminated");
                cacheMonitorThread = null;
		    }
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return true;
	}

	/**
	 * Matches each argument by prefix and keeps the text after it, since every substring offset
	 * equals its prefix length; for example, serverport=8080 yields 8080. The debugmode check
	 * stands outside the chain, so later prefixes are still tested. Unparseable interval or
	 * timeout numbers are printed and leave the setting unchanged.
	 */
	void processParam(String param){
		try{
			if(param.startsWith("debugmode=yes"))
				Logging.DEBUG_LOG = true;
			if(param.startsWith("debuglogfile=yes"))	
				Logging.DEBUG_FILE_LOG = true;
			else if(param.startsWith("serverip=")){
				strParamServerIP = param.substring(9);
			}else if(param.startsWith("serverport=")){
				strParamServerPort = param.substring(11);
			}else if(param.startsWith("satelliteserverip=")){
				strParamSatelliteServerIP = param.substring(18);
			}else if(param.startsWith("satelliteserverport=")){
				strParamSatelliteServerPort = param.substring(20);
			}else if(param.startsWith("interval=")){
				String interval = param.substring(9);
				DeviceConfig.CACHE_REFRESH_TIME = Integer.parseInt(interval);
            }else if (param.startsWith("largetracking=yes")) {
                TRACK_LARGE_PRINTS = true;
			}else if(param.startsWith("timeout=")){
				String timeout = param.substring(8);
				long tm = Integer.parseInt(timeout);
				// Out-of-range values are dropped silently, so timeout=20 keeps the default of 60.
				if(tm >= 30 && tm <= 300)
					DEFAULT_IDLE_TIMEINCREMENT = tm;
			}else if(param.startsWith("originalstimeout=")){
				String timeout = param.substring(17);
				int tm = Integer.parseInt(timeout);
				if(tm >= 10 && tm <= 300)
					ORIGINALS_WAIT_TIMEOUT = tm;
			}else if(param.startsWith("lockappswitching=")){
                // lockappswitching, enableevents, showkeyboardonstart, showpasswordtext and
                // allowprintreverseorder are true only for yes. unlockwhenpaused stays true for
                // anything but no, and disablescreenswitching=yes turns native screen switching
                // off.
                String val = param.substring(17);
			    LOCK_APP_SWITCHING = "yes".equals(val);
            }else if(param.startsWith("unlockwhenpaused=")){
                String val = param.substring(17);
			    UNLOCK_WHEN_PAUSED = !"no".equals(val);
            }else if(param.startsWith("enableevents=")){
                String val = param.substring(13);
			    ENABLE_JOB_EVENT_SUPPORT = "yes".equals(val);
            }else if(param.startsWith("showkeyboardonstart=")){
                String val = param.substring(20);
			    SHOW_KEYBOARD_ON_START = "yes".equals(val);
            }else if(param.startsWith("disablescreenswitching=")){
                String val = param.substring(23);
			    ENABLE_NATIVE_SCREEN_SWITCHING = !"yes".equals(val);
            }else if(param.startsWith("showpasswordtext=")){
                String val = param.substring(17);
			    SHOW_PASSWORD_TEXT = "yes".equals(val);
            }else if(param.startsWith("billatdesktext=")){
			    BILL_AT_DESK_TEXT = param.substring(15);
            }else if(param.startsWith("versionsupport=")){
                // A bad number is ignored, which leaves the level for initXlet to work out.
                String ver = param.substring(15);
                try{
                    SOFTWARE_VERSION_SUPPORT = Integer.parseInt(ver);
                }catch(Exception e){}
            }else if(param.startsWith("scanformat=")){
			    ScanFunction.g_outputFormat = param.substring(11);
            }else if(param.startsWith("scancolor=")){
			    ScanFunction.g_outputColor = param.substring(10);
            }else if(param.startsWith("scanres=")){
                String val = param.substring(8);
                try{
			        ScanFunction.g_outputResolution = Integer.parseInt(val);
                }catch(Exception e){}
            }else if(param.startsWith("scanfeed=")){
			    ScanFunction.g_inputFeed = param.substring(9);
            }else if(param.startsWith("scanmode=")){
			    ScanFunction.g_inputMode = param.substring(9);
            }else if(param.startsWith("scantype=")){
			    ScanFunction.g_inputType = param.substring(9);
            }else if(param.startsWith("scanorgmixed=yes")){
			    ScanFunction.g_inputMixedSize = 1;
            }else if(param.startsWith("textborders=solid")){
			    TEXTBOX_PATTERN = Pattern.Type.ALL1;
            }else if(param.startsWith("allowprintreverseorder=")){
                String val = param.substring(23);
			    ALLOW_REVERSE_PRINTING = "yes".equals(val);
            }
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Counts a file only when it exists under HOME_PATH and is not empty.
	 */
	public static boolean isFileAvailable(String file){
		File f = null;
		try{
			f = getFileObject(file);
			return (f.exists() && f.length() > 0);
		}catch(Exception e){
			e.printStackTrace();
			Logging.DebugWrite(file+" file not available");
		}
		return false;
	}

	/**
	 * Uses the path exactly as given, not under HOME_PATH.
	 */
	public static boolean isFileExists(String file){
		File f = null;
		try{
			f = new File(file);
			return f.exists();
		}catch(Exception e){
		}
		return false;
	}
	
	/**
	 * Deletes any existing destination before renaming; returns false only when an exception is
	 * thrown.
	 */
	public static boolean renameFile(String sSrc, String sDst){
		File fsrc = null, fdst = null;
		try{
			fsrc = getFileObject(sSrc);
			fdst = getFileObject(sDst);
		
			try{
				fdst.delete();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			fsrc.renameTo(fdst);
			
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Color's Class object, cached by setComponentColor on first use.
	 */
	static Class colorClass;

	// applies foreground/background colors through AttributeColor, looked up by reflection
	public static void setComponentColor(jp.co.ricoh.dsdk.panel.Component btn, jp.co.ricoh.dsdk.panel.Color bgclr, jp.co.ricoh.dsdk.panel.Color fgclr){
		// A platform without these classes only prints the exception, and the component keeps its
		// colors.
		try{
			Class att = Class.forName("jp.co.ricoh.dsdk.panel.AttributeColor$Attribute"); 
			Class c = Class.forName("jp.co.ricoh.dsdk.panel.AttributeColor"); 
			Class b = Class.forName("jp.co.ricoh.dsdk.panel.Component"); 

			Object obj = c.newInstance(); 

			if (obj != null){ 
				// The static FG and BG constants are read with a null receiver and passed to
				// setColor one at a time. Only then is the built attribute applied to the
				// component.
				Method m = c.getDeclaredMethod("setColor", new Class[] {att, (colorClass == null) ? (colorClass = classForName("jp.co.ricoh.dsdk.panel.Color")) : colorClass}); 
				Field fg = att.getDeclaredField("FG"); 
				Field bg = att.getDeclaredField("BG"); 
				
				m.invoke(obj, new Object[] {fg.get(null), fgclr}); 
				m.invoke(obj, new Object[] {bg.get(null), bgclr}); 

				Method ms = b.getMethod("setAttributeColor", new Class[] {c}); 
				ms.invoke(btn, new Object[] {obj}); 
			} 
			obj = null; 
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
    /**
     * Turns a missing class into an unchecked NoClassDefFoundError, which the Exception catch in
     * setComponentColor does not catch.
     */
    static Class classForName(String className){
        try{
            return Class.forName(className);
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
