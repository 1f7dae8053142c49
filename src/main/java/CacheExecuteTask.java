/*
 * downloadCache fetches the cache file for the current cache version. Only if data is then
 * available does run take an energy lock, show a progress dialog and have the data manager load
 * the cache. One static lock serializes downloads across all instances. The navigator's
 * wakeUp(true) is called whenever the working area is not writable, and wakeUp(false) is called at
 * the end of each run that throws nothing before it.
 */
import java.util.TimerTask;

import jp.co.ricoh.dsdk.system.Limitation;
import jp.co.ricoh.dsdk.util.EnergyControl;

// Timer task of the server cache monitor: downloads the server data cache
// and loads it while showing a progress dialog

class CacheExecuteTask extends TimerTask
	{
	/**
	 * Shared by every instance, so two tasks never download at the same time.
	 */
	private static Object __lock = new Object();
	private ServerCacheMonitorThread parent=null;
	String appID="";
	public CacheExecuteTask(ServerCacheMonitorThread p, String aid)
		{
		parent=p;
		appID=aid;
		}
	/**
	 * Asks the owning monitor to stop, printing rather than propagating any failure.
	 */
	void stopParent()
		{
		try
			{
			if(parent!=null)
				{
				parent.forceStop();
				}
			}
		catch(Exception e)
		    {
			System.out.println("failed to stop parent timer");
		    e.printStackTrace();
		    }
		}

	/**
	 * Reports whether the working area can be written, treating any exception as not writable.
	 */
	public boolean isDiskAccessible()
	    {
	    try
	        {
	        return Limitation.getInstance().canWriteWorkingArea();
	        }
	    catch(Exception e2)
	        {
	        return false;
	        }
	    }
			
	public void run()
		{
		try
		    {
			Logging.DebugWrite("executing cache request.1");
			SessionManager sMgr = AbacusTracking.getManager();
			// Download...
			if(downloadCache()) 
			    {
				EnergyControl ec = EnergyControl.getInstance();
				Object lock = ec.lock();
			    // Load...
			    try
			        {
                    ProgressDialog dlg = new ProgressDialog(sMgr.rootFrame, sMgr);
                    dlg.setMessage("loading new cache, please wait...");
                    dlg.show();
			        Logging.DebugWrite("loading cache");
					if(!isDiskAccessible())
							((AbacusTracking)sMgr.navigator).wakeUp(true);
			        	sMgr.getDataManager().loadCache();
			        	dlg.removeAll();
			        	dlg.dispose();
			        	dlg.getOwner().remove(dlg);
			        	dlg=null;
			    		}
			        catch(Exception ex)
			        	{
				    	ex.printStackTrace();
					    }
			    // The unlock comes after the catch, so the lock is released even when loading
			    // throws.
			    if(lock != null)
					ec.unlock(lock);
				}
				((AbacusTracking)sMgr.navigator).wakeUp(false);
				Logging.DebugWrite("Ready");
			}
		catch(Exception e)
		    {
		    Logging.Write("failed to execute download cache");
			e.printStackTrace();
		    }
		}
	/**
	 * Holds both this instance's monitor and the shared static lock, so downloads are exclusive
	 * across instances; any exception makes it return false.
	 */
	public synchronized boolean downloadCache()
		{
		synchronized(getLockObject())
		{
        try
            {
                SessionManager sMgr = AbacusTracking.getManager();
                if(!isDiskAccessible())
                    ((AbacusTracking)sMgr.navigator).wakeUp(true);
               	boolean status=false;
			NetInterface netconn=null;
			try
			    {
				netconn = new NetInterface(sMgr.serverName, 
										   Integer.parseInt(sMgr.serverPort));
				String url="/AbacusWebServices/AbacusWebServicesExt.dll?GetDataCacheFile&version="+sMgr.getDataManager().getCacheVersion();
			    status=netconn.downloadEx(url, AbacusTracking.getFileFullPath(DataManager.DATACACHE_FILENAME), 
								"<abacus>");
				}
			catch(Exception e)
			    {
			    e.printStackTrace();
				status=false;
			    }
			
			// The result of downloadEx is replaced by whether the connection reports data
			// available, and run acts on that value.
			status=netconn.isDataAvailable();
			return status;
            }
        catch(Exception e)
            {
            e.printStackTrace();
            }
        return false;
		}
  }
  private static Object getLockObject()
      {
	    return __lock;
	    }
	}
