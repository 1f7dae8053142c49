/**
 * Runs cache refreshes on a java.util.Timer: start and resume schedule a CacheExecuteTask at a
 * fixed rate, first after one CACHE_REFRESH_TIME period, which is multiplied by 1000 to give
 * milliseconds. pause and stop cancel the timer, and downloadCache runs one task directly on the
 * calling thread. forceStop calls lockDevice(false) and wakeUp(false), stops the timer and
 * destroys the xlet.
 */
public class ServerCacheMonitorThread {

	java.util.Timer timer = null;
	AbacusTracking parent = null;
	
	ServerCacheMonitorThread(AbacusTracking tracking)
	{
		parent = tracking;
	}
	
	public void start() {
		 stop(0);

		 timer = new java.util.Timer();
		 timer.scheduleAtFixedRate(	new CacheExecuteTask(this,null), 
									// 一連の動作が終えてからのスレッド開始とする
		 							DeviceConfig.CACHE_REFRESH_TIME*1000, DeviceConfig.CACHE_REFRESH_TIME*1000);
	}
	
	public void pause()
	{
		Logging.DebugWrite("pause request");
		
		timer.cancel();
	}
	
	public void resume()
	{
		Logging.DebugWrite("resume request");
		
		// a cancelled Timer cannot be rescheduled, so a fresh one is needed
		if(timer != null){
			timer.cancel();
		}
		timer = new java.util.Timer();
		timer.scheduleAtFixedRate(	new CacheExecuteTask(this,null), 
				// 一連の動作が終えてからのスレッド開始とする
					DeviceConfig.CACHE_REFRESH_TIME*1000, DeviceConfig.CACHE_REFRESH_TIME*1000);
	}
	
	public void stop(int state){
			Logging.DebugWrite("stop request");
			if(timer != null){
				timer.cancel();
			}
			
			timer = null;
	}
	
	public boolean downloadCache() {
		try {
			CacheExecuteTask task = new CacheExecuteTask(this,"");
			task.downloadCache();
			task = null;
		}catch(Exception e) {
			e.printStackTrace();
		}
		// Reports true even when the download throws.
		return true;		
	}

	public void forceStop() {
		
		try {
			if (parent!=null) 
			{
				parent.lockDevice(false);
				parent.wakeUp(false);
			}
			
			this.stop(0);
			
			parent.destroyXlet(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
