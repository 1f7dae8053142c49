/*
 * Shows the on-panel window for a logged-on user, counts that user's device activity and logs them
 * out when an inactivity countdown runs out or when a button, key or card asks for it. display
 * builds the labels and buttons and logs in through logonSession when one exists. It then starts
 * scanner monitoring, reads the starting device totals and starts the countdown timer along with
 * one source of counts. That source is either a CounterThread that reports to Activity or a
 * logonSession listener that calls CounterEvent. Any activity, the Extend button or a pause resets
 * secondsRemaining, and timerTimedOut counts it down and calls logout at zero. logout is
 * serialized by a static lock and the _isLoggedIn flag, posts the summarized activity, closes the
 * session and disposes the window.
 */
import java.util.EventObject;
import java.util.Vector;

import jp.co.ricoh.dsdk.function.Attribute;
import jp.co.ricoh.dsdk.function.scan.ScanDocFlavor;
import jp.co.ricoh.dsdk.function.scan.ScanService;
import jp.co.ricoh.dsdk.function.scan.ScanServiceLookup;
import jp.co.ricoh.dsdk.function.scan.attribute.HashScanRequestAttributeSet;
import jp.co.ricoh.dsdk.function.scan.attribute.ScanServiceAttributeSet;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScannerState;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScannerStateReasons;
import jp.co.ricoh.dsdk.function.scan.event.ScanServiceAttributeEvent;
import jp.co.ricoh.dsdk.function.scan.event.ScanServiceAttributeListener;
import jp.co.ricoh.dsdk.panel.Button;
import jp.co.ricoh.dsdk.panel.Buzzer;
import jp.co.ricoh.dsdk.panel.Component;
import jp.co.ricoh.dsdk.panel.Container;
import jp.co.ricoh.dsdk.panel.Font;
import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.Label;
import jp.co.ricoh.dsdk.panel.Window;
import jp.co.ricoh.dsdk.panel.event.ActionEvent;
import jp.co.ricoh.dsdk.panel.event.ActionListener;
import jp.co.ricoh.dsdk.panel.event.KeyEvent;
import jp.co.ricoh.dsdk.panel.event.KeyListener;
import jp.co.ricoh.dsdk.xlet.XletStateEnum;

public class ActivityMonitorWindow implements ActionListener, TimerEventListener, ActivityListener, KeyListener, USBDataInterface, CounterListener
{
  /**
   * Static lock shared by every instance, so logouts started from the timer, buttons, keys or card
   * reader run one at a time even if more than one window exists.
   */
  static final Object _logoutSyncObject = new Object();
  
	/**
	 * Becomes true at the end of display and false in dispose and logout; logout returns at once
	 * while it is false, so a repeated logout does nothing.
	 */
	boolean _isLoggedIn=false;
  
	SessionManager sessionManager;
	GenericWindow monitorWindow;
	Label txtDeviceMsg,txtItemCount, txtTimeRemaining, lblItemCount, lblTimeRemaining, lblCurUser;		
	ButtonEx btnLogout,btnExtend,btnPR,btnScanTo;
	/**
	 * While true, timerTimedOut keeps restarting the timer but stops decrementing
	 * secondsRemaining.
	 */
	boolean timerPaused=false;
	Timer timerThread;  
	CounterThread counterThread;
	DeviceKeysInterface _deviceKeysInterface=null;

	/**
	 * Countdown shown in txtTimeRemaining; resetTimer restores it to ORIGINALS_WAIT_TIMEOUT.
	 */
	int secondsRemaining = AbacusTracking.ORIGINALS_WAIT_TIMEOUT;
	/**
	 * The four counts hold the absolute totals from the last Activity call; the item label shows
	 * activityCount plus printCount.
	 */
	int activityCount=0;
	int blackCount=0;
	int largeCount=0;
	int printCount=0;

    HashScanRequestAttributeSet attrSet = new HashScanRequestAttributeSet();
    private ScanService service = null;
    ScanSvListener serviceListener = null;
    /**
     * Written by ScanSvListener on scan service events and read by isOKtoLogout; it starts true,
     * so logout is allowed when no scan service is found.
     */
    boolean isIdle=true;
	
    /**
     * Baseline totals read in display when there is no logonSession; stays null if all five reads
     * are invalid.
     */
    DeviceInfo startDeviceInfo=null;
    /**
     * Set when the print retrieval or scan workflow window is opened, and reported by isExitMode.
     */
    boolean _opExitMode=false;
    
    public ActivityMonitorWindow(SessionManager sMgr){
      super();
      this.sessionManager=sMgr;      
    }
    
    /**
     * Returns false only when logonSession.login fails; any other exception is logged and the
     * method still marks the user logged in and returns true. bNativeSwitch decides whether the
     * window is shown and whether native key handling is set up.
     */
    public boolean display(Frame parent, boolean bNativeSwitch){
    	Logging.DebugWrite("start ActivityMonitorWindow.display");

    	try{
    		// Used both in the remaining-time label and as the value substituted for X in two hint
    		// lines.
    		String sInactivity = Integer.toString(secondsRemaining);
    		
		    //show activity monitor form (current user) 
		    monitorWindow= new GenericWindow(parent, AbacusTracking.Resources.getString("TITLE_DEVICE_READY"));
		    monitorWindow.setLocation(sessionManager.FrameLeft, sessionManager.FrameTop);
		    monitorWindow.setSize(sessionManager.FrameWidth, sessionManager.FrameHeight);
		    monitorWindow.init();		    

		    AbacusTracking.setLED(monitorWindow, true);
		    
		    // Show logon user
		    lblCurUser=new Label();		
		    lblCurUser.setFont(Font.F16);
		    lblCurUser.setText(getWelcomeMsg());
		    lblCurUser.setLocation(200, AbacusTracking.USER_CONTROLS_START_Y-35);
		    lblCurUser.setSize(350, 20);
		    monitorWindow.add(lblCurUser);
		    
		    lblItemCount=new Label();		
		    lblItemCount.setFont(Font.F16);
		    lblItemCount.setText(AbacusTracking.Resources.getString("LABEL_ITEM_COUNT"));
		    lblItemCount.setLocation(220, AbacusTracking.USER_CONTROLS_START_Y);
		    lblItemCount.setSize(100, 25);
		    monitorWindow.add(lblItemCount);
		
		    txtDeviceMsg=new Label();		
		    txtDeviceMsg.setText(getDeviceMsg());
		    txtDeviceMsg.setLocation(220, AbacusTracking.USER_CONTROLS_START_Y+20);
		    txtDeviceMsg.setSize(300, 25);
		    monitorWindow.add(txtDeviceMsg);
		    
		    txtItemCount=new Label();		
		    txtItemCount.setFont(Font.F16);
		    txtItemCount.setText("0");
		    txtItemCount.setLocation(305, AbacusTracking.USER_CONTROLS_START_Y);
		    txtItemCount.setSize(50, 25);
		    monitorWindow.add(txtItemCount);
		    
		    lblTimeRemaining=new Label();
		    lblTimeRemaining.setFont(Font.F16);
		    lblTimeRemaining.setText(AbacusTracking.Resources.getString("LABEL_LOGOUT_TIME"));
		    lblTimeRemaining.setLocation(200, AbacusTracking.USER_CONTROLS_START_Y+40);
		    lblTimeRemaining.setSize(150, 25);
		    monitorWindow.add(lblTimeRemaining);

		    txtTimeRemaining=new Label();
		    txtTimeRemaining.setFont(Font.F16);
		    txtTimeRemaining.setText(sInactivity + AbacusTracking.Resources.getString("LABEL_LOGOUT_TIME_2"));
		    txtTimeRemaining.setLocation(350, AbacusTracking.USER_CONTROLS_START_Y+40);
		    txtTimeRemaining.setSize(100, 25);
		    monitorWindow.add(txtTimeRemaining);
		    
		    // add buttons to window, laid out from right to left
		    int posStart = sessionManager.FrameWidth-100;
		    int posLength = 100;
		    
		    
		    // Buttons are placed right to left from FrameWidth-100; with FrameWidth 800, Logout
		    // spans 495 to 695, Extend starts at 390, Print Retrieval at 240 with a 15 pixel gap,
		    // and Scan To at 135.
		    posLength=200;
		    posStart = posStart - posLength - 5;
			    btnLogout=new ButtonEx(AbacusTracking.Resources.getString("LABEL_LOGOUT"));
			    btnLogout.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
			    btnLogout.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
			    btnLogout.addActionListener(this);
			    monitorWindow.add(btnLogout);
			    posLength=100;
			 posStart = posStart - posLength - 5;
			    btnExtend=new ButtonEx(AbacusTracking.Resources.getString("LABEL_EXTEND"));
			    btnExtend.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
			    btnExtend.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
			    btnExtend.addActionListener(this);
			    monitorWindow.add(btnExtend);
			    
			    if(sessionManager.getDeviceConfig().isPrintRetrievalAllowed()){
			    	posLength=135;
					posStart = posStart - posLength - 15;

			    	btnPR=new ButtonEx(AbacusTracking.Resources.getString("LABEL_PRINT_RETRIEVAL"));
				    btnPR.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
				    btnPR.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
				    btnPR.setActionCommand("btnPR");
				    btnPR.addActionListener(this);
				    monitorWindow.add(btnPR);			    	
			    }
			    
			    // Scan To appears only when the workflow is enabled and the device is not flagged
			    // CAP_SCAN_A4_DEVICE; when a button is not created its field stays null.
			    if(sessionManager.getDeviceConfig().isScanWorkflowEnabled() && !AbacusTracking.CAP_SCAN_A4_DEVICE){
			    	posLength=100;
					posStart = posStart - posLength - 5;

			    	btnScanTo=new ButtonEx(AbacusTracking.Resources.getString("LABEL_SCANTO"));
			    	btnScanTo.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
			    	btnScanTo.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
			    	btnScanTo.setActionCommand("btnScanTo");
			    	btnScanTo.addActionListener(this);
				    monitorWindow.add(btnScanTo);			    	
			    }
			    
		    // Hint screen
		    String[] hint={AbacusTracking.Resources.getString("MSG_HINT_LOGGED_ON_1")," ",
		    		DataManager.replaceAll(AbacusTracking.Resources.getString("MSG_HINT_LOGGED_ON_2"), "X", sInactivity), 
		    		AbacusTracking.Resources.getString("MSG_HINT_LOGGED_ON_3"),
		    		AbacusTracking.Resources.getString("MSG_HINT_LOGGED_ON_4"),
		    		DataManager.replaceAll(AbacusTracking.Resources.getString("MSG_HINT_LOGGED_ON_5"), "X", sInactivity),
		    		" ",
		    		AbacusTracking.Resources.getString("MSG_HINT_LOGGED_ON_6")
		    		};
		    monitorWindow.setHint(hint);		    
		    
		    // A failed login closes the session and disposes before any timer, counter or logout
		    // subscription exists, and the false result tells the caller.
		    if(sessionManager.logonSession != null){
		    	if(!sessionManager.logonSession.login()){
		    		Logging.WriteLn("login failed, forcing logout");
		    		sessionManager.closeSession();
		    		dispose();
		    		return false;
		    	}
		    }
	
		    // register keys listener
		    if(bNativeSwitch && AbacusTracking.ENABLE_NATIVE_SCREEN_SWITCHING && AbacusTracking.DSDK_VERSION_MAJOR > 9){
		    	// Native key handling needs native switching requested by the caller, the global
		    	// flag, and a DSDK major version above 9.
		    	createDeviceKeysInterface();
		    }

		    // show counter window
		    if(bNativeSwitch)
		    	monitorWindow.show();
		    else{
		    	// setVisible(false) also disables the buttons, so a hidden window cannot be acted
		    	// on.
		    	setVisible(false);
		    }
		    
		    monitorWindow.addKeyListener(this);

		    initializeScanMonitor();
		    	    
		    // capture initial counter values
		    if(sessionManager.logonSession == null){
		    	// Up to five attempts 200 ms apart; after five failures startDeviceInfo is null
		    	// and is still passed to processMissingJobs and CounterThread.
		    	for(int x = 0; x < 5; ++x){
		    		startDeviceInfo = DeviceInfo.getDeviceTotalsInfo();
		    		if(startDeviceInfo.isValid)
		    			break;
		    		else{
		    			Logging.DebugWrite("failed to read initial counters, trying again");
		    			startDeviceInfo = null;
		    			try{
		    				Thread.sleep(200);
		    			}
		    			catch(Exception et){}
		    		}
		    	}		    		    	
		    		    	
		    	// process missing jobs, in case there were activity items after logout
		    	sessionManager.processMissingJobs(startDeviceInfo);
		    }		    
            
		    // start monitoring
		    InitializeMonitor();
		    
		    // Passes the display mode to the counter thread; this does nothing when counting runs
		    // through logonSession.
		    showCounterIncrements(bNativeSwitch);
	
		    sessionManager.subscribeLogout(this);
		    
		    if(bNativeSwitch && _deviceKeysInterface != null)
		    	_deviceKeysInterface.switchToCopy();
		    
		    Logging.DebugWrite("Ready");
    	}catch(Exception e){
		    e.printStackTrace();
		    Logging.TimedWrite("error in ActivityMonitorWindow.display" + e.getMessage());
    	}
	    Logging.DebugWrite("end ActivityMonitorWindow.display");
        // Set after the try block, so even after an exception here the window is treated as logged
        // in and a later logout can run.
        _isLoggedIn=true;
        
	    return true;
    }
    
    /**
     * When showing, counter increments are enabled before the window appears; when hiding, the
     * window is hidden first.
     */
    public void toggleDisplay(boolean show){
    	if(show){
    		showCounterIncrements(true);
			monitorWindow.show();
		    setVisible(true);
    	}
    	else{
    		// hide it
    		setVisible(false);
    		showCounterIncrements(false);
    	}
    }
    
    public void setVisible(boolean b){
    	monitorWindow.setVisible(b);
    	if(btnLogout!=null)btnLogout.setEnabled(b);
    	if(btnExtend!=null)btnExtend.setEnabled(b);
    	if(btnPR!=null)btnPR.setEnabled(b);
    	if(btnScanTo!=null)btnScanTo.setEnabled(b);
    }
    
    /**
     * Returns at once if an interface already exists. The class is loaded by name, so a missing
     * class shows up as a catchable error here and not when this window loads. Each failure is
     * only logged and leaves _deviceKeysInterface null.
     */
    private void createDeviceKeysInterface(){
    	if(_deviceKeysInterface!=null)
    		return;
    	
    	try{
    		Class c = Class.forName("DeviceKeysManager" );
            Object obj = c.newInstance();
            if(obj != null){
                _deviceKeysInterface=(DeviceKeysManager)obj;
            }
    	}
    	catch(NoClassDefFoundError nc){
    		Logging.DebugWrite("error: devicekeys classes def not found");
    		if(Logging.DEBUG_LOG) nc.printStackTrace();
    	}
        catch ( ClassNotFoundException cn ){
        	Logging.DebugWrite("error: devicekeys classes not found");
        	if(Logging.DEBUG_LOG) cn.printStackTrace();
		} 
        catch ( InstantiationException ia ) {
        	Logging.DebugWrite("error: devicekeys classes cannot be instantiated");
        	if(Logging.DEBUG_LOG) ia.printStackTrace();
		}
        catch ( IllegalAccessException iae ) {
        	Logging.DebugWrite("error: devicekeys classes illegal access");
        	if(Logging.DEBUG_LOG) iae.printStackTrace();
		}
    }
    
    /**
     * Returns an empty string unless large sheets are double counted.
     */
    public String getDeviceMsg(){
    	String msg="";
    	
    	if(DeviceInfo.DOUBLE_COUNT_LARGE_SHEETS){
    		msg = AbacusTracking.Resources.getString("MSG_HINT_LARGE_COPIES");
    	}
    	
    	return msg;
    }
    
    String getWelcomeMsg(){
    	String msg="";
    	    	
    	msg = AbacusTracking.Resources.getString("LABEL_LOGON_USER") + this.sessionManager.getCurrentSession().selectedUser.toString();
    	
    	return msg;
    }
    
    /**
     * Buttons are matched by identity against the event source; Logout disables itself before
     * logging out so a second press cannot start another forced logout.
     */
    public void actionPerformed(ActionEvent evt){
    	
    	if(evt.getSource()==btnLogout){
    		btnLogout.setEnabled(false);
    		logout(true);
    	}
    	else if(evt.getSource()==btnExtend){
    		resetTimer();
    	}
    	else if(evt.getSource()==btnPR){
    		Logging.DebugWrite("> opening print retrieval window");
    		// Marks exit mode and restarts the countdown before opening the print retrieval
    		// controller for the current user and server.
    		_opExitMode=true;
    		resetTimer();
	        	sessionManager.getCurrentSession().pcrController=new AbacusPCRController(sessionManager.rootFrame, DeviceInfo.deviceSerialNumber);
	        	sessionManager.getCurrentSession().pcrController.setLoggedOnUser(sessionManager.getCurrentSession().selectedUser.Name);
	        	sessionManager.getCurrentSession().pcrController.init(true);
	        	sessionManager.getCurrentSession().pcrController.setServerSettings(sessionManager.serverName, sessionManager.serverPort);
	        	sessionManager.getCurrentSession().pcrController.showMyJobs();
    	}
    	else if(evt.getSource()==btnScanTo){
    		Logging.DebugWrite("> opening scan workflow window");
    		// Same pattern as print retrieval: exit mode is set and the countdown restarted before
    		// the scan controller is shown.
    		_opExitMode=true;
    		resetTimer();
	        	sessionManager.getCurrentSession().scanController=new ScanController(sessionManager.rootFrame);
	        	sessionManager.getCurrentSession().scanController.show();	        	
    	}
    }
    
    public void resetTimer(){
        secondsRemaining = AbacusTracking.ORIGINALS_WAIT_TIMEOUT;        
    }
    
    public boolean isExitMode(){
    	return _opExitMode;
    }
    
    /**
     * Clears the baseline, stops the threads and removes the window from its owner. It also
     * detaches the scan listener and unsubscribes from logout, and each of these steps depends on
     * the one before it. Any exception is caught so _isLoggedIn is cleared in every case.
     */
    void dispose(){
    	Logging.DebugWrite("disposing monitor window");

        startDeviceInfo = null;
        
        stopThreads();
                
        _deviceKeysInterface=null;
             
        try{
            if(monitorWindow!=null){            	
            	monitorWindow.removeAll();
            	monitorWindow.dispose();
            	monitorWindow.getOwner().remove(monitorWindow);
                monitorWindow = null;
            }
            if(service != null){
              service.removeScanServiceAttributeListener(serviceListener);
              service = null;
              serviceListener = null;
            }
            
            sessionManager.unsubscribeLogout();
        }
        catch(Exception e){
        	e.printStackTrace();
        }
        _isLoggedIn=false;
    }
    
    /**
     * The timer is not stopped, only dropped; timerTimedOut restarts it only while timerThread is
     * non-null, so the chain ends after the current expiry.
     */
    void stopThreads(){
        try{
            if(timerThread!=null){
                timerThread = null;
            }
            if(counterThread!=null){
                counterThread.stop();
                counterThread = null;
            }
        }
        catch(Exception e){
        	e.printStackTrace();
        }
    }
    
    void InitializeMonitor(){
        Logging.DebugWrite("start InitializeMonitor");

        try{            
        	// Started once here and restarted from timerTimedOut on each expiry while the
        	// reference is held.
        	timerThread = new Timer(1, this);
        	timerThread.startTimer();
    		// With a logonSession, counts arrive through CounterEvent. Otherwise a CounterThread
    		// is given this window as its listener, along with the baseline totals.
    		if(sessionManager.logonSession != null)
    			sessionManager.logonSession.registerCounterListener(this);
    		else{
            	counterThread = new CounterThread(this, startDeviceInfo);
	            counterThread.start();
    		}
        }
        catch(Exception e){
        	e.printStackTrace();
        	Logging.TimedWrite("failed to start counter thread"+e.getMessage());
        }
        Logging.DebugWrite("end InitializeMonitor");
    }
      
    public void showCounterIncrements(boolean bShow){
        if(counterThread != null)
            counterThread.showCounterIncrements(bShow);
    }
    
    /**
     * Pausing or resuming also restarts the countdown from the full timeout.
     */
    public void pauseTimer(boolean bPause){
        resetTimer();        
        timerPaused = bPause;
    }
    
    //TimerEventListener interface method
    public void timerTimedOut() {
        // At zero a non-forced logout is attempted. If it is declined because the scanner is busy
        // or the xlet is paused, resetTimer raises the value and the branch below re-arms the
        // timer. After a successful logout timerThread is null and nothing restarts. For example,
        // at 1 the value drops to 0 and the label shows 0, and the next expiry attempts logout.
        if(secondsRemaining <= 0)
            logout(false);
        if(secondsRemaining > 0){
            if(!timerPaused)
            	secondsRemaining--;
            if(timerThread!=null){
                try{
                	timerThread.startTimer();                	
                	txtTimeRemaining.setText(Integer.toString(secondsRemaining) + AbacusTracking.Resources.getString("LABEL_LOGOUT_TIME_2"));
                	txtTimeRemaining.repaint();
                }catch(Exception e){
                	e.printStackTrace();
                }
            }
        }
    }

    //TimerEventListener interface method
    public void timerInterrupted(InterruptedException ioe) {
    }
    
    //ActivityListener interface method
	public void Activity(int totalcount, int blackcount, int largecount, int printcount)	{
        // Any reported activity restarts the countdown; the arguments are running totals, not
        // increments.
        resetTimer();
		activityCount = totalcount;
		blackCount = blackcount;
		largeCount = largecount;
		printCount = printcount;
		
		txtItemCount.setText(Integer.toString(activityCount+printCount));
		txtItemCount.repaint();
	}
	
    public void logout(boolean force){
    	
    	// prevent multiple logouts to be executed at the same time
    	boolean bOK = true;
    	// Every check and the whole logout run under the shared lock, so concurrent callers wait
    	// and then find _isLoggedIn false.
    	synchronized(_logoutSyncObject)
    	{
    		if(!_isLoggedIn){
    			Logging.DebugWrite("already logged out");
    			return;
    		}
	    	
	    	// A non-forced logout waits while the scanner is processing, and restarting the
	    	// countdown means the next attempt comes after a full timeout.
	    	if(!force && !isOKtoLogout()){
	            Logging.DebugWrite("scanner still active");
                resetTimer();	    		
	    		return;
	    	}

	    	if(!force && timerPaused) {
	    		// timer paused, retry the logout in a few seconds
	    		secondsRemaining = 3;
		    	Logging.DebugWrite("logout failed, still processing");
	    		return;
	    	}
	        
	            
	        try{        	
	            Logging.DebugWrite("start logout");
	            
	            // don't log out while the xlet is paused, unless forced
	            if(!force && ((AbacusTracking)sessionManager.navigator).getXletState() == XletStateEnum.PAUSED){
	            	Logging.DebugWrite("failed to lock device, cancel logout +" + AbacusTracking.ORIGINALS_WAIT_TIMEOUT);
	                resetTimer();
	            	return;
	            }
            
		        // Counting stops before the end totals are read, so no more activity is recorded
		        // for this session.
		        stopThreads();
		        
		        DeviceInfo endDeviceInfo = null;
				// Without a logonSession, activity is the difference between the start and end
				// device totals; otherwise it comes from the session's job accumulator.
				if(sessionManager.logonSession == null){
			        // capture end totals
	        		for(int x = 0; x < 5; ++x){
	        			// Same five-try, 200 ms retry as the start read; endDeviceInfo may end up
	        			// null and is still used for the summary and saved counters.
	        			endDeviceInfo = DeviceInfo.getDeviceTotalsInfo();
	        			if(endDeviceInfo.isValid)
	        				break;
	        			else{
	        				endDeviceInfo = null;
	        				Logging.println("failed to read end counters, trying again");
			    			try{
			    				Thread.sleep(200);
			    			}
			    			catch(Exception ext){}
	        			}
	        		}
		            
		            // summarize activity, save the last login counters and post the activity
				    Vector activityInfo = new Vector();
		            sessionManager.getActivitySummary(startDeviceInfo, endDeviceInfo, activityInfo, "");
		            // The end totals are stored under the user's name with the current time;
		            // display later hands the start totals to processMissingJobs.
		            sessionManager.saveLastLoginCounters(sessionManager.getCurrentSession().selectedUser.Name, endDeviceInfo, ASession.getCurrentDateTime());
		            endDeviceInfo = null;
		            sessionManager.postActivityInfo(sessionManager.getCurrentSession(), activityInfo);
	    		
		            // vector must be cleared for next go
				    activityInfo.removeAllElements();
				    activityInfo = null;
				}
				else{
					// jobs were monitored through listeners registered on logonSession
					sessionManager.logonSession.logout();
					sessionManager.logonSession.unregisterCounterListener(null);
					
	            	// post activity info to database
				    Vector activityInfo = new Vector();
				    
				    // post the summarized jobs
				    JobAccumulator jobAccumulator = sessionManager.getCurrentSession().getAccumulator();
				    jobAccumulator.getSummaryObjects(activityInfo);

				    sessionManager.postActivityInfo(sessionManager.getCurrentSession(), activityInfo);	    		
		            
		            // vector must be cleared for next go
				    activityInfo.removeAllElements();
				    activityInfo = null;
				}
    	                
	            // close session processing
	            sessionManager.closeSession();
		            
			    // closeSession runs before dispose, and dispose clears _isLoggedIn.
			    dispose();
			    bOK = true;           
			    Logging.DebugWrite("end logout");
		    }
		    catch(Exception e){
		    	Logging.ErrorLn("EXCEPTION: ActivityMonitorWindow logout: " + e.toString());
		    	e.printStackTrace();
		    	bOK = false;
		    }
		    
		    // After an exception, closeSession and dispose are tried once more, and errors from
		    // that retry are only logged.
		    if(!bOK){
		    	Logging.DebugWrite("retrying logout");
		    	try{
		    		sessionManager.closeSession();
			    	dispose();
		    	}
		    	catch(Exception eyt){
		    		Logging.ErrorLn("EXCEPTION: ActivityMonitorWindow logout retry: " + eyt.toString());
		    		eyt.printStackTrace();
		    	}
		    }
		    // Cleared in every outcome that reaches this point, so later logout calls return
		    // immediately.
		    _isLoggedIn=false;
    	}
    }

    /**
     * Adds num to the running total and sends zeros for the other counts, so the label shows
     * activity only; with activityCount 4 and num 2, Activity(6,0,0,0) shows 6.
     */
    public void CounterEvent(int num){
        Activity(activityCount+num, 0, 0, 0);
    }
    
    public void keyReleased(KeyEvent ev) {
    }
    
    public void keyPressed(KeyEvent ev) {
    	try{
        	int keycode = ev.getKeyCode();

            // Key codes 11, 10 and 13 are ignored, 100 requests a non-forced logout and 88 a
            // forced one; others do nothing.
            if(keycode == 11 || keycode == 10 || keycode == 13){
            	// these keys are ignored
            }
            else if(keycode == 100){
                		logout(false);
            }
            else if(keycode == 88){
                		logout(true);
            }
    		
    	}
    	catch(Exception e){
    		e.printStackTrace();    		
    	}    	
    }
    
    public void keyTyped(KeyEvent ev) {
    }
   
	public void DataReceived(byte[] rBuf) {
	}
	
	/**
	 * Only a complete card read with append false triggers the beep and a non-forced logout, which
	 * the scanner and pause checks can still decline.
	 */
	public void DataComplete(String data, boolean append)
	{
		if(!append){
			Logging.DebugWrite("logging out from card: " + data);
			sessionManager.beep(Buzzer.Beep.KEY_ACCEPT);
			logout(false);
		}
	}
	
    /**
     * Only the scanner state gates a non-forced logout; the timer pause is checked separately in
     * logout.
     */
    boolean isOKtoLogout(){
    	return isIdle;
    }
    
    void initializeScanMonitor(){
        // If no scan service is found, no listener is attached and isIdle stays true.
        service = ScanServiceLookup.lookupScanService(ScanDocFlavor.DOCUMENT_STORAGE.RICOH_ORIGINAL, attrSet);
        if(service != null){
          serviceListener = new ScanSvListener();
          service.addScanServiceAttributeListener(serviceListener);
        }
    }
	
    /**
     * Scan service attribute event listener, tracks whether the scanner is idle.
     *
     */
    private class ScanSvListener implements ScanServiceAttributeListener{
        /**
         * Starts as IDLE and is replaced by each ScannerState value that arrives.
         */
        private ScannerState state = ScannerState.IDLE;
        
        public ScanSvListener(){            
        }
        public ScannerState getScannerState(){
      	  return state;
        }

        //method called when a scan service attribute is updated.
        public void attributeUpdate(ScanServiceAttributeEvent ev){
            // Every attribute in the event is scanned. STOPPED and IDLE set isIdle true,
            // PROCESSING sets it false, and any other ScannerState value leaves it unchanged.
            // ScannerStateReasons entries are ignored.
            ScanServiceAttributeSet atrSet = ev.getAttributes();
                //get all attributes
                Attribute[] atts = atrSet.toArray();
                for(int cnt =0;cnt < atts.length;cnt++){
                    if(atts[cnt].getCategory().equals(ScannerState.class)){
                        state = (ScannerState)atts[cnt];
                        if(state == ScannerState.STOPPED){
                          Logging.DebugWrite("Scanner Stopped");
                          isIdle = true;
                        }else if(state == ScannerState.PROCESSING){
                          Logging.DebugWrite("Scanner Processing");
                          isIdle = false;
                        }else if(state == ScannerState.IDLE){
                          Logging.DebugWrite("Scanner Idle");
                          isIdle = true;
                        }
                    }else if(atts[cnt].getCategory().equals(ScannerStateReasons.class)){
                    }

                }
        }
    	
    }
}
