/*
 * Runs the user side of a device session. It reads server addresses from local files, downloads
 * the device configuration and cached data, and checks logins either through a remote web service
 * or against the cached user list. Each successful login goes through createSession, which
 * replaces the single current session until closeSession or dispose clears it. Page counters saved
 * at login are later compared with fresh counters, turned into output summaries and posted as
 * activity XML; XML that fails to post is handed to local storage for a later retry. initialize
 * fills the server fields, device configuration and caches that the login and posting paths read.
 */
import Abacus.ABillCode;
import Abacus.AUser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Vector;

import jp.co.ricoh.dsdk.panel.Buzzer;
import jp.co.ricoh.dsdk.panel.BuzzerExecutionException;
import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.ImageIcon;
import jp.co.ricoh.dsdk.panel.Window;
import jp.co.ricoh.dsdk.util.EnergyControl;

public class SessionManager
{		
	public final static boolean LOGIN_VALIDATION_ONLINE = false;	
	public final static int FIELD_VALIDATION_OPTIONAL = 0;
	public final static int FIELD_VALIDATION_REQUIRED = 1;
		
	public final static int FIELD_DISPLAY_SHOW = 0;
	public final static int FIELD_DISPLAY_HIDE = 1;
	
	/**
	 * File name, resolved through AbacusTracking.getFileObject, that holds the primary server host
	 * on its first line and the port on its second; saveServerDetails writes it and
	 * loadServerDetails reads it.
	 */
	public final static String SERVER_DATA_FILE= "ServerData.dat";
	/**
	 * Same two-line layout as SERVER_DATA_FILE, but for the satellite server;
	 * saveSatelliteServerDetails writes it and loadSatelliteServerDetails reads it.
	 */
	public final static String SATELLITE_SERVER_DATA_FILE= "SatelliteServerData.dat";
	public final static boolean DEBUG_MODE = false;
	
	/**
	 * Windows owned by this manager; closeSession and dispose call dispose on them and then drop
	 * the references.
	 */
	public UserAuthenticationWindow userWindow = null;	
	public CardRegisterWindow cardregWindow = null;	
	/**
	 * Current session; each createSession replaces it, and closeSession and dispose close it and
	 * set it to null.
	 */
	public ASession userSession = null;

    public DataManager dataManager = null;
    /**
     * Created only by createUSBAbacusController when proximity cards are enabled, so it can stay
     * null; every use below checks for null first.
     */
    UsbAbacusControllerInterface usbController = null;

    public Frame rootFrame;
    public int FrameWidth;
    public int FrameHeight;
    public int FrameLeft;
    public int FrameTop;
    public ImageIcon backgroundImage = null;
    
    Navigator navigator;
    public DeviceConfig deviceConfig;
    /**
     * Primary server, filled by loadServerDetails; an empty name makes load skip the configuration
     * download. The port is kept as text and parsed with Integer.parseInt at each connection, so a
     * non-numeric value fails that connection.
     */
    public String serverName = "";
    public String serverPort = "80";
    /**
     * Satellite server; when its name is non-empty, verifyLogin, registerCardUser and
     * getActiveServerAddress/Port use it instead of the primary server, while postActivity and
     * downloadDeviceConfig always use the primary.
     */
    public String satelliteServerName = "";
    public String satelliteServerPort = "";
    
	/**
	 * Starts true; load sets it false when no server name is configured and back to true once
	 * configuration and cache loading have run.
	 */
	boolean isInitialized = true;
	/**
	 * Set true only after DeviceConfig.xml has been loaded into deviceConfig; initialize and load
	 * both return it.
	 */
	boolean isConfigLoaded = false;
	
	/**
	 * Reset at the start of each verifyLogin and set when the request cannot be sent or throws, so
	 * callers can tell a transport failure from a login the server rejected.
	 */
	public boolean isCommError = false;

	/**
	 * Filled reflectively by the constructor; stays null when job events are disabled or the class
	 * cannot be loaded, and dispose calls unInit on it only when set.
	 */
	public ExLogonSessionInterface logonSession = null;

    /**
     * Creates its own DataManager and DeviceConfig, so getDataManager and getDeviceConfig return
     * non-null objects from construction until dispose.
     */
    public SessionManager(Frame frm)
    { 
        rootFrame = frm;
        dataManager = new DataManager();
        deviceConfig = new DeviceConfig();
        
        // The job-event session class is loaded by name at run time, so this manager still
        // constructs when that class is absent; each failure is only logged and printed, and
        // logonSession stays null.
        if (AbacusTracking.ENABLE_JOB_EVENT_SUPPORT )
        {
		    //instantiate Exlogon session
	        try
	        {
	            Class c = Class.forName("ExLogonSession");
	            Object obj = c.newInstance();
	            if (obj != null)
	            {
	            	logonSession = (ExLogonSession) obj;
	            }
	        }
	        catch(NoClassDefFoundError nc)
	        {
	        	Logging.DebugWrite("error: version 4 classes def not found");
	        	nc.printStackTrace();
	        }
	        catch(ClassNotFoundException cn)
	        {
	        	Logging.DebugWrite("error: version 4 classes not found");
	        	cn.printStackTrace();
	        }
	        catch(InstantiationException ia)
	        {
	        	Logging.DebugWrite("error: version 4 classes cannot be instantiated");
	        	ia.printStackTrace();
	        }
	        catch(IllegalAccessException iae)
	        {
	        	Logging.DebugWrite("error: version 4 classes illegal access");
	        	iae.printStackTrace();
	        }
        }
    }

    /**
     * closeSession calls Next on this navigator, so it must be set before a session is closed.
     */
    public void setNavigator(Navigator nav) 
    { 
    	navigator = nav; 
    }

    public void setBackgroundIcon(ImageIcon icon) 
    { 
    	backgroundImage = icon; 
    }
    
    /**
     * Returns at once when a controller exists, so repeated initialize calls reuse one instance.
     * The class is loaded by name like the job-event session, so a missing USB class only logs and
     * leaves usbController null.
     */
    private void createUSBAbacusController() 
    { 
    	if ( usbController != null )
    		return;
        try
        {
            Class c = Class.forName("USBAbacusController");
            Object obj = c.newInstance();
            if (obj != null)
            {
            	usbController = (USBAbacusController) obj;
            }
        }
        catch(NoClassDefFoundError nc)
        {
        	Logging.DebugWrite("error: usb classes def not found");
        	nc.printStackTrace();
        }
        catch(ClassNotFoundException cn)
        {
        	Logging.DebugWrite("error: usb classes not found");
        	cn.printStackTrace();
        }
        catch(InstantiationException ia)
        {
        	Logging.DebugWrite("error: usb classes cannot be instantiated");
        	ia.printStackTrace();
        }
        catch(IllegalAccessException iae)
        {
        	Logging.DebugWrite("error: usb classes illegal access");
        	iae.printStackTrace();
        }
    }

    public UsbAbacusControllerInterface getUSBController() 
    { 
    	return usbController; 
    }
    
    /**
     * These four methods forward to the USB controller and do nothing when there is none, for
     * example with proximity cards disabled or the class not loaded.
     */
    public void subscribeLogin(USBDataInterface uf) 
    {
    	if (usbController!=null)
    		usbController.subscribeLogin(uf);
    }
    
    public void unsubscribeLogin() 
    {
    	if (usbController!=null)
    		usbController.unsubscribeLogin();
    }

    public void subscribeLogout(USBDataInterface uf) 
    {
    	if (usbController!=null)
    		usbController.subscribeLogout(uf);
    }
    
    public void unsubscribeLogout() 
    {
    	if (usbController!=null)
    		usbController.unsubscribeLogout();
    }

    /**
     * Any exception is printed rather than thrown, so calling this before setBackgroundIcon only
     * prints a stack trace.
     */
    public void paintBackground(Window win)    
    {
    	try
    	{
    		backgroundImage.paintIcon(win, 0, 0);
    	}
    	catch(Exception e)
    	{
    	  	e.printStackTrace();
    	}
    }

    public DataManager getDataManager() { return dataManager; }
    
    public DeviceConfig getDeviceConfig()  { return deviceConfig;}

    public ASession createSession(AUser user) 
    { 
    	userSession = new ASession(user);    	
    	return userSession;
    }
    
    public ASession getCurrentSession() { return userSession; } 

    public void setFrameSize(int l, int t,int w, int h)
	{
		FrameLeft = l;
		FrameTop = t;
		FrameWidth = w;
		FrameHeight = h;
	}

    /**
     * Builds a new Buzzer on the root frame for each call; a BuzzerExecutionException is ignored,
     * so a failed beep never reaches the caller.
     */
    public void beep(Buzzer.Beep snd)
    {
        Buzzer bz = new Buzzer(rootFrame,snd);    	
    	try {bz.play();} catch (BuzzerExecutionException ex) {}
    	bz = null;
    }

	/**
	 * Posts an authenticate request and builds a user from the reply. It returns the AUser created
	 * on entry, which stays unfilled when the post fails or the reply lacks the expected elements;
	 * isCommError distinguishes the transport failure case.
	 */
	public AUser verifyLogin(String usr, String pin, int mode, boolean fromcard)
	{
		isCommError = false;
		AUser loggedonuser = new AUser();	
		
		try
		{
	    	boolean isCardAuth = getDeviceConfig().isAuthCardID();    	
		    // The type attribute comes from mode: PIN for the PIN mode, LST for the user-list
		    // mode, USR for anything else. For example, isAuthCardID true with fromcard false
		    // sends cardauth no and fromcard no; only a card swipe on a card-ID device sends
		    // cardauth yes.
		    String postData = "<abacus><authenticate type=\"";
		    if ( DataManager.USER_AUTHENTICATION_MODE_PIN == mode )
		    	postData += "PIN";
			else if (DataManager.USER_AUTHENTICATION_MODE_USR_LIST == mode )
		    	postData += "LST";
		    else
		    	postData += "USR";
		    	
		    postData += "\" user=\"" + DataManager.escapeXML(usr) + "\""; 
		    postData += " pin=\"" + DataManager.escapeXML(pin) + "\"";
		    postData += " cardauth=\"" + ((isCardAuth && fromcard)?"yes":"no") + "\"";
		    postData += " fromcard=\"" + ((fromcard)?"yes":"no") + "\"";
		    postData += "></authenticate></abacus>";
	
	    	boolean status = false;
	    	NetInterface netconn = null;
	    	try 
	    	{
	    		// The satellite server is used whenever its name is non-empty, otherwise the
	    		// primary. A bad port makes parseInt throw into this catch, which counts the same
	    		// as a failed post.
	    		if ( !"".equals(satelliteServerName) && satelliteServerName.length()>0 )
	    			netconn = new NetInterface(satelliteServerName, Integer.parseInt(satelliteServerPort));
	    		else
	    			netconn = new NetInterface(serverName, Integer.parseInt(serverPort));
		        String url = "/AbacusWebServices/AbacusWebServicesExt.dll?AuthenticateUser";
		        status = netconn.post(url,postData);
	    	}
	    	catch (Exception e) 
	    	{ 
			   	e.printStackTrace();
			   	status = false;
	    	}
	    	
	    	if ( status )
	    	{
	    		// The reply is scanned as plain text. A tag match counts only when its index is
	    		// above 0, and the name is cut out after the opening tag using its 11-character
	    		// length.
	    		String buffer = netconn.responseData;
	    		
	    		int end = -1;
				int start = buffer.indexOf("<logonuser>");
			    if (start > 0) 
			       	end = buffer.indexOf("</logonuser>");
			       	if ( end > 0 )
			       		loggedonuser.Name = buffer.substring(start + 11, end);						

			    // When the reply also contains a users block, the whole buffer is loaded through
			    // DataCacheReader into a DefaultCacheReader, and Copy is called on the first
			    // parsed user with the returned object as its argument.
			    start = buffer.indexOf("<users><user ");
			    if (start > 0) 
				{
			    	end = buffer.indexOf("</user></users>");
			    	if ( end > 0 )
			    	{	    		
			    		DataCacheReader dcr = null;
			    		DefaultCacheReader reader = null;
			    		try
			    		{
			    			dcr = new DataCacheReader();
			    			reader = new DefaultCacheReader();
			    			dcr.load(buffer,false,reader);
			    		}
			    		catch(Exception e)
			    		{
			    			e.printStackTrace();
			    		}

			    		// A parse exception is only printed, so this check works with whatever
			    		// users the reader holds; no users leaves the result as it was after the
			    		// logonuser step.
			    		if ( reader!= null && reader.arrUsers !=null && reader.arrUsers.size()>0)
			    		{
			    					AUser user = (AUser)reader.arrUsers.get(0);
			    					user.Copy(loggedonuser);	
			    		}
				
				    }
				}
	    	}
	    	else
	    	{
	    		isCommError = true;
	    	}
		}
        catch(Exception e)
        {
	    	isCommError = true;
           	e.printStackTrace();
        }  	
		return loggedonuser;
	}    

	//Online Authentication
	public ASession loginOnline(String usr, String pin, int mode, boolean fromcard)
	{		
        // A session is created only when verifyLogin yields a user whose Name differs from the
        // empty string; otherwise, or on any exception, null is returned and the caller can read
        // isCommError.
        try
        {
			AUser aUser = verifyLogin(usr, pin, mode, fromcard);
			boolean found = (aUser != null)&(!"".equals(aUser.Name));
				
			if (!found) 
				return null;

			return createSession(aUser);
        }
        catch(Exception e)
        {
           	e.printStackTrace();
        }        
        return null;
	}

	//offline user authentication
    public boolean checkLogin(String usr, String pwd)
    {
    	try {
	        // Offline check: the name is matched ignoring case but the password exactly, and the
	        // first match returns true. Any exception, such as a null user list, ends with false.
	        ArrayList userList = dataManager.getUserList();
	         
	        for(int i = 0; i < userList.size(); i++)
	        {
	           AUser user = (AUser) userList.get(i);
	           if (usr.equalsIgnoreCase(user.Name) && pwd.equals(user.Password))
	                return true;
	        }
	    	}
		     catch(Exception e) {
		        e.printStackTrace();
		     }
		    
	        return false;
	}

    //offline pin authentication
	public boolean checkLogin(String pin)
	{
    	try {
			// Returns true at the first cached user whose PIN equals pin exactly; any exception
			// while reading the list ends with false.
			ArrayList userList = dataManager.getUserList();
			         
			        for(int i = 0; i < userList.size(); i++)
			        {
			           AUser user = (AUser) userList.get(i);
			           if (user.PIN.equals(pin))
			                return true;
			        }
		    	}
			     catch(Exception e) {
			        e.printStackTrace();
			     }
			    
		        return false;
	}

	//login using pin
    public ASession login(String pin, boolean fromcard)
    {
      // In online mode the PIN goes to the server with an empty user name. Offline, users are
      // tested in list order. On a card swipe with card-ID auth the value is compared to CardID,
      // and failing that, to PIN. For example, a swiped 123 matches a user with CardID 999 and PIN
      // 123 through the PIN test. The first match becomes the session.
      try 
      {
    	// found is never reset in the loop, but the loop returns as soon as it becomes true, so it
    	// cannot carry over to a later user.
    	boolean found = false;
		boolean isCardAuth = getDeviceConfig().isAuthCardID();
		
		if (getDeviceConfig().isOnlineLoginMode())
		{
			return loginOnline("", pin,DataManager.USER_AUTHENTICATION_MODE_PIN, fromcard);
        }
      
	    ArrayList userList = dataManager.getUserList();
	      	    
	    if (userList==null)
	    	return null;
		    
        for(int i = 0; i < userList.size(); i++)
        {
           AUser user = (AUser) userList.get(i);
           if (fromcard && isCardAuth && pin.equals(user.CardID))
        	   found = true;
           else if (pin.equals(user.PIN))
        	   found = true;
        	
         	if (found)
        	{
         		return createSession(user);
 		   	}
      	}
	    return null;
      }
      catch(Exception e)
      {
         	e.printStackTrace();
      }  
      return null;
    }
    
    //login using username/password
    public ASession login(String usr, String pwd, boolean fromcard)
    {
      // Online mode sends the pair in USR mode. Offline, only users whose Name equals usr ignoring
      // case are tested. The second value is compared to CardID on card-authenticated swipes, then
      // to Password. No match falls through to null.
      try 
      {
	    boolean found = false;
		boolean isCardAuth = getDeviceConfig().isAuthCardID();
    
      	if (getDeviceConfig().isOnlineLoginMode())
      	{
			return loginOnline(usr, pwd, DataManager.USER_AUTHENTICATION_MODE_USR, fromcard);
      	}
		else
	    {
		    ArrayList userList = dataManager.getUserList();
	      	if (userList==null)
	    		return null;
			    
	        for(int i = 0; i < userList.size(); i++)
	        {
	           AUser user = (AUser) userList.get(i);
	           if( usr.equalsIgnoreCase(user.Name) )
	           {
	           		if (fromcard && isCardAuth && pwd.equals(user.CardID))
	           			found = true;
	           		else if (pwd.equals(user.Password))
	           			found = true;
	        	
	         		if (found)
			        	{
		        			return createSession(user);
		              }
	           }
	      	}
	    }
      }
      catch(Exception e)
      {
         	e.printStackTrace();
      }  
      return null;
    }
    
    /**
     * Creates a session for any name without checking credentials or the user list; the user gets
     * a fixed placeholder email address, and fromcard is not read.
     */
    public ASession loginBypass(String usr, boolean fromcard)
    {    	
       	AUser user = new AUser(usr);
        user.Email = "DONOTREPLY@noreply.example";
        return createSession(user);
    }

    //select from list of users
    public ASession loginUser(String usr, boolean fromcard)
    {
      // Online mode sends the name in list mode with an empty PIN. Offline, usr is compared to
      // CardID on card-authenticated swipes, otherwise to Name; unlike login(usr, pwd), this name
      // comparison is case-sensitive.
      try 
      {
    	boolean found = false;
		boolean isCardAuth = getDeviceConfig().isAuthCardID();
    	    	
      	if (getDeviceConfig().isOnlineLoginMode())
      	{
			return loginOnline(usr,"",DataManager.USER_AUTHENTICATION_MODE_USR_LIST, fromcard);
      	}
      	
	    ArrayList userList = dataManager.getUserList();      	    
		    
	      	if (userList==null)
	    		return null;
			    
	        for(int i = 0; i < userList.size(); i++)
	        {
	           AUser user = (AUser) userList.get(i);
	           if (fromcard && isCardAuth && usr.equals(user.CardID))
	        	   found = true;
	           else if (usr.equals(user.Name))
	        	   found = true;
        	
	         	if (found)
			        	{
	         			return createSession(user);
			              }
	      	}
	      return null;
      }
      catch(Exception e)
      {
             	e.printStackTrace();
      }        
      return null;
    }


    /**
     * Disposes the windows, moves the navigator to the no-state screen, then closes the session.
     * All steps share one try, so an exception from a window or a navigator not yet set skips the
     * rest, yet userSession is still set to null afterwards.
     */
    public void closeSession() 
    {
    	Logging.DebugWrite("start closeSession");
        try
        {	        
	        if ( userWindow != null )
	        {	      
	        	userWindow.dispose();  
	        }  
	        userWindow = null;
	        
	        if ( cardregWindow != null )
	        {	      
	        	cardregWindow.dispose();  
	        	cardregWindow = null;
	        }  

	        navigator.Next(AbacusTracking.NAVIGATOR_NOSTATE);  
	        
	        if ( userSession != null )
	        {
	        	userSession.closeSession();
	        }        
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        userSession = null;
		Logging.DebugWrite("end closeSession");
    }    
 
	/**
	 * Server details must be read before load, because load skips the download when serverName is
	 * empty. Only after load has filled deviceConfig can isProxCardEnabled decide whether to start
	 * the USB controller. Exceptions are printed, and the current isConfigLoaded is returned
	 * either way.
	 */
	public boolean initialize()	
	{
		Logging.DebugWrite("start initialize session mgr");
		try
		{
			loadServerDetails();
			loadSatellite();
						
			dataManager.readVersionInfo();
			
			//load data

			load();
			
	    	if (getDeviceConfig().isProxCardEnabled())
	        {
	    	    createUSBAbacusController(); 
	        	// startUSB runs only for a controller that is not yet initialized, so a second
	        	// initialize does not restart it.
	        	if ( usbController!=null && !usbController.isInitialized())
	        	{  
    				usbController.startUSB();
	        	}
	        }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
		Logging.DebugWrite("end initialize session mgr");
		return isConfigLoaded;
	}
    
    /**
     * Downloads DeviceConfig.xml from the primary server, then requires the file to exist; without
     * it this returns false before any configuration or cache is loaded. The download result
     * itself is not checked, only the existence test decides.
     */
    public boolean load()	
    {
		Logging.DebugWrite("start load session mgr");

		try
		{
			if ( serverName == null || "".equals(serverName) )
			{
				isInitialized = false;
			}
			else
			{
				downloadDeviceConfig();
				if ( !AbacusTracking.isFileAvailable("DeviceConfig.xml"))
				{
					return false;
				}
				dataManager.loadDeviceConfig(deviceConfig);
				isConfigLoaded = true;
				
				// The cache is skipped only when login is online and the project field is hidden;
				// in every other combination it is downloaded and loaded.
				if ( getDeviceConfig().isOnlineLoginMode() && !getDeviceConfig().isProjectFieldVisible() )
				{
					Logging.DebugWrite("online mode not downloading cache");
				}
				else
				{
					// The EnergyControl lock is held around the download and the cache load;
					// unlock sits after the inner catch, so an exception in either step still
					// releases it, and a null lock is never passed to unlock.
					EnergyControl ec = EnergyControl.getInstance();
			        Object lock=ec.lock();
		        	try
		        	{
			    		ServerCacheMonitorThread thread = new ServerCacheMonitorThread(null);
			    		thread.downloadCache();
			    		thread = null;
	    				Logging.DebugWrite("loading cache");
		        		dataManager.loadCache();
		        	}
		        	catch(Exception ex)
		        	{
		        		ex.printStackTrace();
		        	}
			        if (lock!=null) 
				        	ec.unlock(lock);
				}
		
				isInitialized = true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
		Logging.DebugWrite("end load session mgr");
		return isConfigLoaded;
    }
    
    /**
     * Linear search of the cached bill codes by exact ID; null when none matches or the list
     * cannot be read.
     */
    public ABillCode getBillCode(String bcid)
    {
    	try
    	{
        	ArrayList billcodeList = dataManager.getBillCodeList();
	         
	        for(int i = 0; i < billcodeList.size(); i++)
	        {
	        	ABillCode billcode = (ABillCode) billcodeList.get(i);
	        	if (billcode.ID.equals(bcid))
					return billcode;
	        }
	        return null;
    	}
	     catch(Exception e) {
	        e.printStackTrace();
	     }
	    
        return null;
    }
    
    //server side data management
    public boolean saveServerDetails(String server, String port)
    {
		// Overwrites the file with host, newline, port, the layout loadServerDetails reads back.
		// Returns false when the file cannot be opened or written. The second close after success
		// acts on an already closed BufferedWriter, which has no effect.
		Logging.DebugWrite("start saveServerDetails");
        Writer output = null;
        File file = null;
		try
		{		
			file = AbacusTracking.getFileObject(SERVER_DATA_FILE);  
	        output = new BufferedWriter(new FileWriter(file));
	        output.write(server);
	        output.write("\n");
	        output.write(port);
	        output.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}		
		try { if ( output != null ) output.close(); output = null;} catch(Exception e) {e.printStackTrace();}	
		file = null;		
		Logging.DebugWrite("end saveServerDetails");
		return true;
    }
    
    /**
     * Reads host then port from the first two lines. On a missing file both fields keep their
     * previous values; a one-line file leaves the port null, which becomes 80, and a null host
     * becomes empty. Always returns true, so callers detect a missing host only through an empty
     * serverName.
     */
    public boolean loadServerDetails()
    {
		Logging.DebugWrite("start loadServerDetails");
        BufferedReader input = null;
        File file = null;
		try
		{
			file = AbacusTracking.getFileObject(SERVER_DATA_FILE);  
	        input =new BufferedReader(new FileReader(file));

	        serverName = input.readLine();
	        serverPort = input.readLine();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
		try { if ( input != null ) input.close(); input = null;} catch(Exception e) {e.printStackTrace();}	
		input = null;
		file = null;
		
		if ( serverName == null )
			serverName = "";
		if ( serverPort == null || "".equals(serverPort))
			serverPort = "80";
		
		Logging.DebugWrite("end loadServerDetails: " + serverName);
		return true;
    }    


    /**
     * With no satellite file both slots stay null and are defaulted by the loader, giving an empty
     * satellite name and port 80, so the primary server stays active.
     */
    public boolean loadSatellite()
    {
     	String [] satDetails = new String[2];
    	loadSatelliteServerDetails(satDetails);
    	satelliteServerName = satDetails[0];
    	satelliteServerPort = satDetails[1];
    	return true;
    }

    /**
     * The caller's array must have at least two slots; slot 0 gets the host and slot 1 the port,
     * defaulted the same way as loadServerDetails.
     */
    public boolean loadSatelliteServerDetails(String [] svrDetails)
    {
		Logging.DebugWrite("start loadSatelliteServerDetails");
        BufferedReader input = null;
        File file = null;
		try
		{
			file = AbacusTracking.getFileObject(SATELLITE_SERVER_DATA_FILE);  
	        input =new BufferedReader(new FileReader(file));

	        svrDetails[0] = input.readLine();
	        svrDetails[1] = input.readLine();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
		try { if ( input != null ) input.close(); input = null;} catch(Exception e) {e.printStackTrace();}	
		input = null;
		file = null;
		
		if ( svrDetails[0] == null )
			svrDetails[0] = "";
		if ( svrDetails[1] == null || "".equals(svrDetails[1]))
			svrDetails[1] = "80";
		
		Logging.DebugWrite("end loadSatelliteServerDetails: " + svrDetails[0]);
		return true;
    } 

    
    /**
     * Same two-line layout and failure handling as saveServerDetails, for the satellite file.
     */
    public boolean saveSatelliteServerDetails(String server, String port)
    {
		Logging.DebugWrite("start saveSatelliteServerDetails");
        Writer output = null;
        File file = null;
		try
		{		
			file = AbacusTracking.getFileObject(SATELLITE_SERVER_DATA_FILE);  
	        output = new BufferedWriter(new FileWriter(file));
	        output.write(server);
	        output.write("\n");
	        output.write(port);
	        output.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}		
		try { if ( output != null ) output.close(); output = null;} catch(Exception e) {e.printStackTrace();}		
		Logging.DebugWrite("end saveSatelliteServerDetails");
		return true;
    }
    
    /**
     * Wraps the fragments in an activities element and uploads them to the primary server only.
     * Returns the upload result, or false on any exception, which postActivityInfo uses to decide
     * whether to store the XML locally.
     */
    public boolean postActivity(String xml)    
    {
    	Logging.DebugWrite("start postActivity");
    	boolean status = false;
    	String sendxml = "<activities>" + xml  + "</activities>";
    	NetInterface netconn = null;
    	try 
    	{
    		netconn = new NetInterface(serverName, Integer.parseInt(serverPort));
	        status = netconn.upload("/AbacusWebServices/AbacusWebServicesExt.dll?AddAbacusActivity",sendxml);
    	}
    	catch (Exception e) 
    	{
    	  	e.printStackTrace();
    	}   	
    	Logging.DebugWrite("end postActivity");
    	return status;
    }   
    
    /**
     * Releases everything this manager owns; afterwards dataManager, deviceConfig and rootFrame
     * are null, so no other method should be called. deviceConfig is disposed after the USB step
     * because stopping USB first reads isProxCardEnabled from it. One try covers every step, so an
     * exception part way leaves the later resources undisposed.
     */
    public void dispose()
	{
    	try
        {	        
	        if ( userWindow != null )
	        {	      
	        	userWindow.dispose();  
	        }  
	        userWindow = null;
	        
	        if ( cardregWindow != null )
	        {	      
	        	cardregWindow.dispose();  
	        }  
	        cardregWindow = null;

	        if ( userSession != null )
	        {
	        	userSession.closeSession();
	        }        
	        userSession = null;

	        //dispose data manager
	        dataManager.dispose();
	        dataManager = null;
	        
	        if ( backgroundImage != null )
	        	backgroundImage.removeIcon(rootFrame);
	        backgroundImage = null;	        
	        
	        if (usbController != null && getDeviceConfig().isProxCardEnabled())
	        {
	        	usbController.stopUSB();   
	        }
	        usbController = null;	        
	        
	        //dispose exlogonsession
	        if(logonSession!=null)
	        	logonSession.unInit();
	        logonSession = null;
	        
	        //dispose device config
	        if (deviceConfig!=null)
	        	deviceConfig.dispose();
	        deviceConfig = null;
	        
	        rootFrame = null;	        
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    }
    
    /**
     * Requests the configuration for this device, identified by serial number and IP address, and
     * saves it to DeviceConfig.xml's full path; the energy lock is held during the request. Errors
     * are printed or swallowed, and the download status is returned.
     */
    boolean downloadDeviceConfig()
    {
    	Logging.DebugWrite("start downloadDeviceConfig");
    	boolean status = false;

    	try
    	{
		    EnergyControl ec = EnergyControl.getInstance();
		    Object lock=ec.lock();
		    NetInterface netconn = null;
	    	try 
	    	{
	    		netconn = new NetInterface(serverName, Integer.parseInt(serverPort));
	 	        status = netconn.downloadEx("/AbacusWebServices/AbacusWebServicesExt.dll?GetDeviceConfig&mc=RICOH&sn="+DeviceInfo.deviceSerialNumber+ "&ip=" + DeviceInfo.systemIPAddress,AbacusTracking.getFileFullPath("DeviceConfig.xml"),"<copytracking>");
	    	}
	    	catch (Exception e) 
	    	{
	    	   	e.printStackTrace();
	    	}
	    	if (lock!=null) 
	        	ec.unlock(lock);
    	}
    	catch (Exception ex)
    	{}

    	Logging.DebugWrite("end downloadDeviceConfig");
    	return status;
    }

    /**
     * Turns two counter snapshots into OutputSummary entries appended to activityInfo. Each count
     * is end minus start, and -1 in either snapshot marks that counter unavailable and zeroes the
     * derived count. Copies and reprints are split into black and color, clamped against machine
     * sheets, then large sheets are carved out. Always returns true; an exception is logged and
     * leaves any entries already added.
     */
    public boolean getActivitySummary(DeviceInfo startInfo, DeviceInfo endInfo, Vector activityInfo, String dateTime)
    {
    	int totalCopiesCount = 0;
    	int bwCopiesCount = 0;
    	int clrCopiesCount = 0;
    	int largeCounter = 0;
    	
    	int totalReprintCount = 0;
    	int clrReprintCount = 0;
    	int bwReprintCount = 0;
    	int totalMachineCount = 0;
    	
    	try
    	{
    		Logging.DebugWrite ("Summary start: " + startInfo.toString());
    		Logging.DebugWrite ("Summary end:   " + endInfo.toString());
    		
    		//number of sheets
    		totalMachineCount = (int)(endInfo.TotalMachineCounter - startInfo.TotalMachineCounter);
    		// Machine sheets are zeroed when either snapshot is 0 or below, a wider test than the
    		// -1 checks used for the other counters.
    		if ((endInfo.TotalMachineCounter <= 0) || (startInfo.TotalMachineCounter <= 0))
    			totalMachineCount = 0;
    		
    		//total copies
    		totalCopiesCount = (int)(endInfo.TotalCopyCounter - startInfo.TotalCopyCounter);
    		
    		if((endInfo.TotalCopyCounter == -1) || (startInfo.TotalCopyCounter == -1))
    			totalCopiesCount = 0;
    		
    		//black copies
    		bwCopiesCount = (int)(endInfo.BlackCopyCounter - startInfo.BlackCopyCounter);   
    					
    		if ((endInfo.BlackCopyCounter == -1) || (startInfo.BlackCopyCounter == -1))
    			bwCopiesCount = 0;
    		
    		// A black counter of 0 or below in either snapshot makes all copies count as black;
    		// for example total 10 with black -1 gives black 10. Color copies are then whatever
    		// the total exceeds black by, never negative.
    		if ((endInfo.BlackCopyCounter <= 0) || (startInfo.BlackCopyCounter <= 0))
    			bwCopiesCount = totalCopiesCount;
    		
    		//color copies
    		if (totalCopiesCount > bwCopiesCount)
    			clrCopiesCount = totalCopiesCount - bwCopiesCount;

    		//large counter   		
    		largeCounter = (int)(endInfo.LargePrintCounter - startInfo.LargePrintCounter);    							
    		
    		if((endInfo.LargePrintCounter == -1) || (startInfo.LargePrintCounter == -1))
    			largeCounter = 0;
			 
    		// Reprints are machine sheets not covered by the copy and printer counters. Example:
    		// start 100, 40, 50 gives 10; end 130, 50, 65 gives 15; so 5 reprints, and a negative
    		// result is clamped to 0.
    		long startReprintTotal = startInfo.TotalMachineCounter - (startInfo.TotalCopyCounter + startInfo.TotalPrinterCounter);
    		long endReprintTotal = endInfo.TotalMachineCounter - (endInfo.TotalCopyCounter + endInfo.TotalPrinterCounter);
    		
    		totalReprintCount = (int)(endReprintTotal - startReprintTotal);
    		
    		if(totalReprintCount < 0)
    			totalReprintCount = 0;
    		
			// Any of the six counters being -1 in either snapshot discards the reprint total.
			if ( (startInfo.TotalMachineCounter == -1) || (endInfo.TotalMachineCounter == -1)
					|| (startInfo.TotalCopyCounter == -1) || (endInfo.TotalCopyCounter == -1)
					|| (startInfo.TotalPrinterCounter == -1) || (endInfo.TotalPrinterCounter == -1) )
				totalReprintCount = 0;
			
			//re-prints
    		bwReprintCount = (int)((endInfo.CopierBWCounter - startInfo.CopierBWCounter)- bwCopiesCount);
    		// Per-color reprints are the copier counter delta less the copies already counted for
    		// that color; if either comes out negative, both are zeroed.
    		clrReprintCount = (int)((endInfo.CopierColorCounter - startInfo.CopierColorCounter) - clrCopiesCount); 
    		
    		if (((bwReprintCount < 0) || (clrReprintCount < 0)))
    		{
    			bwReprintCount = 0;
    			clrReprintCount = 0;
    		}

    		if((endInfo.CopierBWCounter == -1) || (startInfo.CopierBWCounter == -1))
    			bwReprintCount = 0;
    		
    		if((endInfo.CopierColorCounter == -1) || (startInfo.CopierColorCounter == -1))
    			clrReprintCount = 0;
			   			
        	//printer counters correction
    		if ( bwReprintCount + clrReprintCount != totalReprintCount)
    		{
    			// When the color split disagrees with the reprint total, the total wins and is all
    			// counted as black; for example black 3 plus color 1 against a total of 5 gives
    			// black 5, color 0.
    			bwReprintCount = totalReprintCount;
    			clrReprintCount = 0;
    		}

    		if (totalMachineCount < totalReprintCount + totalCopiesCount)
    		{
    			// Reached when copies plus reprints exceed machine sheets. A positive machine
    			// count caps black copies and leaves color copies and reprints as they were;
    			// example machine 8, copies 6, reprints 4 gives black copies 8. With no machine
    			// count, all copy and reprint counts are cleared.
    			if(totalMachineCount>0)
    			{
    				bwCopiesCount = totalMachineCount;
    			}
    			else
    			{
    				bwCopiesCount = 0;
    	    		clrCopiesCount = 0;
    	    		
    	    		//Re-Prints
    	    		bwReprintCount = 0;
    	    		clrReprintCount = 0;
    			}
    		}
    		
    		// A large count above the machine sheets is discarded.
    		if (largeCounter > totalMachineCount)
    			largeCounter = 0;
    		
    		//break down sheets by page sizes
    		int blackSheets = bwCopiesCount;
    		int clrSheets = clrCopiesCount;
    		int largeBlackSheets = 0;
	   		int largeClrSheets = 0;
	   			   		    		
	   		int blackReprintSheets = bwReprintCount;
    		int clrReprintSheets = clrReprintCount;
    		int largeBlackReprintSheets = 0;
    		int largeClrReprintSheets = 0;
    		
  		    // Large sheets come first from color copies when those cover them, else from black
  		    // copies, else from both with color used up first. Example: color 3, black 5, large 6
  		    // gives large color 3, color 0, large black 3, black 2.
  		    if ( largeCounter > 0 )
  		    {
				if ( clrSheets > 0 && clrSheets >= largeCounter )
				{
					clrSheets -= largeCounter;
					largeClrSheets = largeCounter;
				}
				else if ( blackSheets > 0 && blackSheets >= largeCounter )
				{
					blackSheets -= largeCounter;
					largeBlackSheets = largeCounter;
				}
				else if ( blackSheets > 0 && clrSheets > 0 && clrSheets+blackSheets >= largeCounter )
				{
					// Both branches assign the same way: every color sheet becomes large and the
					// rest of largeCounter is taken from black.
					if ( clrSheets >= blackSheets )
					{
						largeClrSheets = clrSheets;
						clrSheets = 0;
						
						largeBlackSheets = largeCounter - largeClrSheets;
						blackSheets -= largeBlackSheets;
					}
					else
					{
						largeClrSheets = clrSheets;
						clrSheets = 0;
						
						largeBlackSheets = largeCounter - largeClrSheets;
						blackSheets -= largeBlackSheets;
					}    							
				}
				else
				{
					// Reached when copies cannot hold the large count, for example color 0, black
					// 2, large 5. Black gives 2, leaving 3 to take from reprint sheets, color
					// reprints before black; any large count left after all four pools is dropped.
					if ( clrSheets > 0 )
					{
						largeClrSheets = clrSheets;
						largeCounter -= clrSheets;
						clrSheets = 0;
					}
					
					if ( blackSheets > 0 )
					{
						if ( largeCounter > blackSheets )
						{
							largeBlackSheets = blackSheets;
							largeCounter -= blackSheets;
							blackSheets = 0;
						}
						else
						{
							blackSheets -= largeCounter;
							largeBlackSheets = largeCounter;
							largeCounter = 0;
						}
					}
					
					//re-prints
					if ( clrReprintSheets > 0 )
					{
						if ( largeCounter > clrReprintSheets )
						{
							largeClrReprintSheets = clrReprintSheets;
							largeCounter -= clrReprintSheets;
							clrReprintSheets = 0;
						}
						else
						{
							clrReprintSheets -= largeCounter;
							largeClrReprintSheets = largeCounter;
							largeCounter = 0;
						}
					}
					
					if ( blackReprintSheets > 0 )
					{
						if ( largeCounter > blackReprintSheets )
						{
							largeBlackReprintSheets = blackReprintSheets;
							largeCounter -= blackReprintSheets;
							blackReprintSheets = 0;
						}
						else
						{
							blackReprintSheets -= largeCounter;
							largeBlackReprintSheets = largeCounter;
							largeCounter = 0;
						}
					}	
				}
  		    }
					  		    
  		    //create the activities summary
  		    int msW = 2159;
  		    int msH = 2794;
  		    int mlW = 2794;
  		    int mlH = 4318;
  		  		    
  		    // A non-empty dateTime replaces the current time; processMissingJobs passes the time
  		    // read from the saved login file here.
  		    String createdate = ASession.getCurrentDateTime();
  		    if(!("".equals(dateTime)))
  		    	createdate = dateTime;
  		    
  		    // With consolidate true, each sheet size gets one entry carrying the color count and
  		    // the combined total; the other branch adds separate black and color entries.
  		    boolean consolidate=true;
  			if ( getDeviceConfig().trackCopyJobs() )
	   			{
  				if(consolidate)
  				{
  					if((blackSheets + clrSheets)>0)
  						activityInfo.add(new OutputSummary(2, "0", "", "", msW, msH, clrSheets, blackSheets + clrSheets, 1, 0, "", createdate));
  				}
  				else
  				{
  					if (blackSheets > 0)
  						activityInfo.add(new OutputSummary(2, "0", "", "", msW, msH, false, blackSheets, 1, 0, "", createdate));
  					
  					if (clrSheets > 0)
	   					activityInfo.add(new OutputSummary(2, "0", "", "", msW, msH, true, clrSheets, 1, 0, "", createdate));	
  				}
  				
	   			if(consolidate)
	   			{
	   				if((largeBlackSheets + largeClrSheets)>0)
	  					activityInfo.add(new OutputSummary(2, "0", "", "", mlW, mlH, largeClrSheets, largeBlackSheets + largeClrSheets, 1, 0, "", createdate));
	   			}
	   			else
	   			{
	   				if (largeBlackSheets > 0)
	   					activityInfo.add(new OutputSummary(2, "0", "", "", mlW, mlH, false, largeBlackSheets, 1, 0, "", createdate));
	   				
	   				if (largeClrSheets > 0)
	   					activityInfo.add(new OutputSummary(2, "0", "", "", mlW, mlH, true, largeClrSheets, 1, 0, "", createdate));  	   				
	   			}
	   			
	   		}
	   		
  			// Reprint entries mirror the copy entries, using first argument 1 where copies use 2.
  			if ( getDeviceConfig().trackReprintJobs() )
  			{
  				if(consolidate)
  				{
  					if((blackReprintSheets + clrReprintSheets)>0)
  						activityInfo.add(new OutputSummary(1, "0", "", "", msW, msH, clrReprintSheets, blackReprintSheets + clrReprintSheets, 1, 0, "", createdate));
  				}
  				else
  				{
  					if (blackReprintSheets > 0)
  						activityInfo.add(new OutputSummary(1, "0", "", "", msW, msH, false, blackReprintSheets, 1, 0, "", createdate));
  					
  					if (clrReprintSheets > 0)
  						activityInfo.add(new OutputSummary(1, "0", "", "", msW, msH, true, clrReprintSheets, 1, 0, "", createdate));  
  				}
  				
	   			if(consolidate)
	   			{
	   				if((largeBlackReprintSheets + largeClrReprintSheets)>0)
	  					activityInfo.add(new OutputSummary(1, "0", "", "", mlW, mlH, largeClrReprintSheets, largeBlackReprintSheets + largeClrReprintSheets, 1, 0, "", createdate));
	   			}
	   			else
	   			{
	   				if (largeBlackReprintSheets > 0)
	   					activityInfo.add(new OutputSummary(1, "0", "", "", mlW, mlH, false, largeBlackReprintSheets, 1, 0, "", createdate));
	   					
	   				if (largeClrReprintSheets > 0)
	   					activityInfo.add(new OutputSummary(1, "0", "", "", mlW, mlH, true, largeClrReprintSheets, 1, 0, "", createdate));  	   				
	   			}
  			}	  
		    
    		// Logs every entry in activityInfo, including any the caller had added before this
    		// call.
    		Logging.DebugWrite("--------------Start Job Summary----------------");
    		for (int i=0;i<activityInfo.size();i++)
    		{
    			OutputSummary out = (OutputSummary) activityInfo.get(i);
    			Logging.DebugWrite(out.toString());
    		}
    		Logging.DebugWrite("--------------End Job Summary------------------");
    	}
  		catch (Exception exp) 
    	{  
    		Logging.ErrorLn ( "EXCEPTION: SessionManager getActivitySummary: " + exp.toString() ); 
    		exp.printStackTrace();
    	}

  		return true;
    }
    
  /**
   * Line prefixes for lastloginfile.dat: the writer puts each key before its value and the reader
   * matches lines by these prefixes, so changing one stops files already on the device from being
   * read back.
   */
  static String DEF_USER = "User := ";  
  static String DEF_TMC = "TotalMachineCounter := ";  
  static String DEF_TCC = "TotalCopyCounter := ";  
  static String DEF_BCC = "BlackCopyCounter := ";  
  static String DEF_TPC = "TotalPrinterCounter := ";  
  static String DEF_LPC = "LargePrintCounter := ";  
  static String DEF_CCC = "CopierColorCounter := ";  
  static String DEF_CBC = "CopierBWCounter := ";  
  static String DEF_PRJ = "Project := ";  
  static String DEF_PHS = "Phase := ";  
  static String DEF_BCO = "Billcode := ";  
  static String DEF_NOT = "Notes := ";  
  static String DEF_DTM = "DateTime := ";  
  static String DEF_CFLD = "CustomField := ";  
  
  /**
   * Overwrites lastloginfile.dat with a version line, the user, the seven counters, the current
   * session's selections and the date, one CRLF-terminated line each. It needs a current session
   * whose project, phase and bill code are non-null; otherwise the exception stops writing part
   * way and leaves a partial file. Always returns true.
   */
  public boolean saveLastLoginCounters(String loggedinUser,DeviceInfo devInfo,String sDate)
  {
	Writer output = null;
	File file = null;
	String lastuserFile = "lastloginfile.dat";
	
	Logging.DebugWrite("save last login info");
	Logging.DebugWrite("values saved to file: "+devInfo.toString());
	
	try
	{	
		file = AbacusTracking.getFileObject(lastuserFile);
		output = new BufferedWriter( new FileWriter( file ));
		
		output.write("Version := 1.0");
		output.write("\r\n");
		
		output.write(DEF_USER+loggedinUser);
		output.write("\r\n");
		output.write(DEF_TMC+devInfo.TotalMachineCounter);
		output.write("\r\n");
		output.write(DEF_TCC+devInfo.TotalCopyCounter);
		output.write("\r\n");
		output.write(DEF_BCC+devInfo.BlackCopyCounter);
		output.write("\r\n");
		output.write(DEF_TPC+devInfo.TotalPrinterCounter);
		output.write("\r\n");
		output.write(DEF_LPC+devInfo.LargePrintCounter);
		output.write("\r\n");
		output.write(DEF_CCC+devInfo.CopierColorCounter);
		output.write("\r\n");
		output.write(DEF_CBC+devInfo.CopierBWCounter);
		output.write("\r\n");
		
		output.write(DEF_PRJ+getCurrentSession().selectedProject.Number);
		output.write("\r\n");
		output.write(DEF_PHS+getCurrentSession().selectedPhase.Number);
		output.write("\r\n");
		output.write(DEF_BCO+getCurrentSession().selectedBillCode.Name);
		output.write("\r\n");
		output.write(DEF_NOT+getCurrentSession().selectedNotes);
		output.write("\r\n");
		
		output.write(DEF_DTM+sDate);
		output.write("\r\n");

		output.write(DEF_CFLD+getCurrentSession().selectedCustomField);
		output.write("\r\n");
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	
	// Closing flushes the buffered text to the file; a failed close is ignored.
	try { if ( output != null ) output.close(); } catch(Exception e) {}	
	output = null;
	file = null;
	
	return true;
  }
  
  /**
   * Deletes the saved login file through the tracking manager; false only when that call throws.
   */
  public boolean removeLastLoginCounterFile()
  {
		String lastuserFile = "lastloginfile.dat";
		Logging.DebugWrite("remove last login info file");
		try
		{
			AbacusTracking.getManager().removeFile(lastuserFile);
		}
		catch(Exception e)
		{
			Logging.DebugWrite("failed to remove last login file");
			return false;
		}
		return true;
  }

  /**
   * Fills aSession and devInfo from the saved file; fields whose line is absent are left
   * untouched, and the Version line matches no key and is skipped. aSession must carry non-null
   * user, project, phase, bill code and custom field objects. A missing file only logs; a
   * malformed number stops the rest of the read.
   */
  public boolean readLastLoginCounters(ASession aSession, DeviceInfo devInfo)
  {
	BufferedReader reader = null;
	File file = null;
	String lastuserFile = "lastloginfile.dat";
		
	Logging.DebugWrite("get last login info");
	
	try
	{
		file = AbacusTracking.getFileObject(lastuserFile);
		reader = new BufferedReader( new FileReader( file ));
	}
  	catch(FileNotFoundException fex)
	{
		Logging.DebugWrite("last login file not available");
	}
  	catch(Exception e)
	{
		e.printStackTrace();
	}
		  
	if (reader!=null)
	{
		try
		{
			String sLine = null;
			while (true) 
			{
				sLine = reader.readLine();
				
			 	if (sLine == null)
			 		break;
			 		
			 	if ( sLine.startsWith(DEF_USER) )
		 		{
		 			aSession.selectedUser.Name = sLine.substring(DEF_USER.length(),sLine.length());
		 		}	
		 		else if ( sLine.startsWith(DEF_TMC) )
		 		{
		 			devInfo.TotalMachineCounter = Long.parseLong(sLine.substring(DEF_TMC.length(),sLine.length()));
		 		}
		 		else if ( sLine.startsWith(DEF_TCC) )
		 		{
		 			devInfo.TotalCopyCounter = Long.parseLong(sLine.substring(DEF_TCC.length(),sLine.length()));
		 		}
		 		else if ( sLine.startsWith(DEF_BCC) )
		 		{
		 			devInfo.BlackCopyCounter = Long.parseLong(sLine.substring(DEF_BCC.length(),sLine.length()));
		 		}
		 		else if ( sLine.startsWith(DEF_TPC) )
		 		{
		 			devInfo.TotalPrinterCounter = Long.parseLong(sLine.substring(DEF_TPC.length(),sLine.length()));
		 		}
		 		else if ( sLine.startsWith(DEF_LPC) )
		 		{
		 			devInfo.LargePrintCounter = Long.parseLong(sLine.substring(DEF_LPC.length(),sLine.length()));
		 		}
		 		else if ( sLine.startsWith(DEF_CCC) )
		 		{
		 			devInfo.CopierColorCounter = Long.parseLong(sLine.substring(DEF_CCC.length(),sLine.length()));
		 		}
		 		else if ( sLine.startsWith(DEF_CBC) )
		 		{
		 			devInfo.CopierBWCounter = Long.parseLong(sLine.substring(DEF_CBC.length(),sLine.length()));
		 		}		 		
		 		else if ( sLine.startsWith(DEF_PRJ) )
		 		{
		 			aSession.selectedProject.Number = sLine.substring(DEF_PRJ.length(),sLine.length());
		 			 		
		 		}	
		 		else if ( sLine.startsWith(DEF_PHS) )
		 		{
		 			aSession.selectedPhase.Number = sLine.substring(DEF_PHS.length(),sLine.length());
		 			 		
		 		}	
		 		else if ( sLine.startsWith(DEF_BCO) )
		 		{
		 			aSession.selectedBillCode.Name = sLine.substring(DEF_BCO.length(),sLine.length());
		 		}	
		 		else if ( sLine.startsWith(DEF_NOT) )
		 		{
		 			aSession.selectedNotes = sLine.substring(DEF_NOT.length(),sLine.length());
		 		}	
		 		else if ( sLine.startsWith(DEF_DTM) )
		 		{
		 			aSession.activityDateTime = sLine.substring(DEF_DTM.length(),sLine.length());
		 		}
		 		else if ( sLine.startsWith(DEF_CFLD) )
		 		{
		 			aSession.selectedCustomField.Key = sLine.substring(DEF_CFLD.length(),sLine.length());
		 		}	
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try { reader.close(); } catch(Exception e) {}
	}
	reader = null;
	file = null;

	Logging.DebugWrite("values read from file: "+devInfo.toString());
		
	return true;
  }
  
  /**
   * Compares the counters saved at the last login with curdevInfo and posts the difference under
   * the saved user and selections, but only when the read leaves a non-empty user name. The saved
   * file is removed in either case, so the same counters are not posted twice.
   */
  public boolean processMissingJobs(DeviceInfo curdevInfo)
 {
	DeviceInfo lastdevInfo = new DeviceInfo();
	ASession aSession = new ASession(new AUser(""));
		
	//get last user information
	readLastLoginCounters(aSession, lastdevInfo);
	
	if (!"".equals(aSession.selectedUser.Name))
	{
		Vector activityInfo = new Vector();
		getActivitySummary(lastdevInfo,curdevInfo, activityInfo,aSession.activityDateTime);
		postActivityInfo(aSession,activityInfo);
	}
	
	//remove file
	removeLastLoginCounterFile();
	
	//dispose variables
	lastdevInfo = null;
	aSession = null;
	return true;
 }
  
  /**
   * An empty list posts nothing. A failed post stores the XML locally. A successful one then tries
   * to send stored activity, which is removed only when that second post succeeds. Returns true
   * every time.
   */
  public boolean postActivityInfo(ASession aSession, Vector activityInfo)
  {
		Logging.DebugWrite("posting activity");
		
		//do the activity posting
		if ( activityInfo.size() > 0 )
		{
			//generate the xml from the activity list
			String xml = aSession.createActivityXML(activityInfo);
	
			if ( ! postActivity(xml) )
			{
				Logging.TimedWrite("failed to post activity, writing to file");
				ActivityLocalStorage.Save(xml);
			}
			else if (ActivityLocalStorage.pendingActivities())
			{
                Logging.DebugWrite("posting pending activities");
				String xmlPending = ActivityLocalStorage.getActivityXML();
				if ( postActivity(xmlPending) )
				{
					//post of pending activities was a success
					ActivityLocalStorage.remove();	
				}
				else
				{
					//unable to post the pending activities
			    	Logging.TimedWrite("failed to post pending activities");
				}
			}
		}
		
		Logging.DebugWrite("post activity done");
		
		return true;
	}
  
  /**
   * Resolves the name through AbacusTracking.getFileObject; a file that does not exist counts as
   * removed, and any exception returns false.
   */
  public boolean removeFile(String sSrc)
	{
		File f = null;
		try
		{
			Logging.DebugWrite("removing "+sSrc);
			f = AbacusTracking.getFileObject(sSrc);
			if (!f.exists())
				return true;
			return f.delete();
		}
		catch(Exception ex)
			{
				ex.printStackTrace();
				return false;
		}
	}
  
  /**
   * Same as removeFile, but sSrc is used as a path as given instead of being resolved.
   */
  public boolean removeFileEx(String sSrc)
 	{
 		File f = null;
 		try
 		{
 			Logging.DebugWrite("removing "+sSrc);
 			f = new File(sSrc);
 			if (!f.exists())
 				return true;
 			return f.delete();
 		}
 		catch(Exception ex)
 		{
 			ex.printStackTrace();
 			return false;
 		}
 	}


  /**
   * Posts a register request to the same endpoint as verifyLogin, choosing the satellite server
   * the same way. cardauth follows the device setting alone, and a null cardID is concatenated as
   * the text null. Success means the reply contains the status success attribute after its first
   * character.
   */
  public boolean registerCardUser( String usr, String pin, int mode , String cardID )
  {
  	boolean bOK = false;
  	
  	try
	{
    	boolean isCardAuth = getDeviceConfig().isAuthCardID();    	
	    String postData = "<abacus><register type=\"";
	    if ( DataManager.USER_AUTHENTICATION_MODE_PIN == mode )
	    	postData += "PIN";
	    else
	    	postData += "USR";
	    	
	    postData += "\" user=\"" + DataManager.escapeXML(usr) + "\""; 
	    postData += " pin=\"" + DataManager.escapeXML(pin) + "\"";
	    postData += " cardauth=\"" + ((isCardAuth)?"yes":"no") + "\"";
	    postData += " cardid=\"" + ((cardID != null)?DataManager.escapeXML(cardID):cardID) + "\"";
	    postData += "></register></abacus>";

    	boolean status = false;
    	NetInterface netconn = null;
    	try 
    	{
    		if ( !"".equals(satelliteServerName) && satelliteServerName.length()>0 )
    			netconn = new NetInterface(satelliteServerName, Integer.parseInt(satelliteServerPort));
    		else
    			netconn = new NetInterface(serverName, Integer.parseInt(serverPort));
	        String url = "/AbacusWebServices/AbacusWebServicesExt.dll?AuthenticateUser";
	        status = netconn.post(url,postData);
    	}
    	catch (Exception e) 
    	{ 
		   	e.printStackTrace();
		   	status = false;
    	}
    	
    	if ( status )
    	{
    		String buffer = netconn.responseData;
    		
    		int start = buffer.indexOf("status=\"success\"");
		    if (start > 0) 
		    	bOK = true;
    	}
	}
    catch(Exception e)
    {
     	e.printStackTrace();
    }  	
  	return bOK;
  }
  
  /**
   * Satellite first when its name is non-empty, the same rule used by verifyLogin and
   * registerCardUser.
   */
  public String getActiveServerAddress()
  {
	  if ( !"".equals(satelliteServerName) && satelliteServerName.length()>0 )
		  return satelliteServerName;
	  else
		  return serverName;
  }
  
  /**
   * parseInt throws NumberFormatException when the stored port text is not numeric.
   */
  public int getActiveServerPort()
  {
	  int port = 0;
	  if ( !"".equals(satelliteServerName) && satelliteServerName.length()>0 )
			port = Integer.parseInt(satelliteServerPort);
	  else
			port = Integer.parseInt(serverPort);		
	 return port;
  }
  
  /**
   * Sends the log file as a multipart upload to the active server. The headers carry the device IP
   * and serial, the recipient, the file name and a subject stamped with the current time. The
   * upload result is stored in ret, but true is returned in every case.
   */
  public boolean EmailFile()
  {
	  Logging.DebugWrite("Emailing log file");
	    boolean ret = false;
	    

        NetInterface net = new NetInterface(getActiveServerAddress(), getActiveServerPort());
        Dictionary headerList = new Hashtable(5);
        headerList.put("Client-ip", DeviceInfo.systemIPAddress);
        headerList.put("Serial", DeviceInfo.deviceSerialNumber);
        headerList.put("EmailTo","logrecipient@mailhost.example");
        headerList.put("EmailFilename","AbacusLog.log");
        headerList.put("ScanUserName","supportuser");
        headerList.put("ScanFileCount","1");
        headerList.put("ScanWorkflow","ste");
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_hh-mm-ss");
        headerList.put("EmailSubject","Device Log file from "+DeviceInfo.deviceSerialNumber+" - "+DeviceInfo.systemIPAddress+ " at "+sdf.format(new Date()));
        try 
        {
    		ret = net.sendFileMultipart("/AbacusWebServices/AbacusWebServicesExt.dll?ProcessScan", new String[]{Logging.LOG_FILE_STORE}, new File[]{new File(AbacusTracking.INSTALL_PATH+"/"+Logging.LOG_FILE_STORE)}, headerList);
        } 
        catch (Exception ex) 
        {
        	ex.printStackTrace();	
        }
	  
	  return true;
  }
}
