/*
 * Wires the application into the device's external authentication. init registers a detection
 * listener that feeds a new JobAccumulator. It then registers an ExLoginModule and builds an
 * ExternalLoginContext from that module and a callback handler. login and logout go through that
 * context, so init must run first; unInit reverses the setup by logging out, removing the module,
 * then removing the listener. Failures are printed or logged rather than thrown, so callers see
 * problems only in return values or the log. The isExternal flag is stored and reported, but it
 * does not change which setup runs.
 */
import jp.co.ricoh.dsdk.auth.AlreadyLoggedOutException;
import jp.co.ricoh.dsdk.auth.external.DetectionEventListener;
import jp.co.ricoh.dsdk.auth.external.DetectionSystem;
import jp.co.ricoh.dsdk.auth.external.ExternalAuthManager;
import jp.co.ricoh.dsdk.auth.external.ExternalLoginContext;
import jp.co.ricoh.dsdk.system.SysEventManager;

public class ExLogonSession implements ExLogonSessionInterface {
	ExLoginModule module;
	ExLoginCallbackHandler handler ;
	DetectionEventListener listener;
	ExternalLoginContext context;
	String productId;
	
	/**
	 * Reports true until init sets it otherwise.
	 */
	boolean isExternal = true;
	
	public void init(String id, boolean isExternal) {
		try{
			this.isExternal = isExternal;
			this.productId = id;
			
			Logging.DebugWrite("*** adding detection listener");
			// Each init makes a fresh accumulator. The counter-listener methods below reach this
			// listener through a cast, so they need init to have run.
			listener = new ExDetectionEventListenerImpl(new JobAccumulator());
			//set detection event listener
			if ( !DetectionSystem.addDetectionEventListener(listener) ) {
				System.out.println("*** failed to set detection event listener");
			}
			
			// Runs after the listener is registered; even if registration failed, the login module
			// is still set up.
			createExternal();
		
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		Logging.DebugWrite("*** login api initialized");
	}
	
	//------------------------------------------------
	//
	// returns true if using external authentication, false if not.
	//
	//------------------------------------------------
	public boolean isExternalAuth()
	{
		return isExternal;
	}
	
	//------------------------------------------------
	//
	// Set UP
	//
	//------------------------------------------------
	void createExternal()
	{
	    Logging.DebugWrite("*** creating external login module");
		try{
			module = new ExLoginModule();
			// The same byte value is passed to removeExternalLoginModule in destroyExternal when
			// the module is taken down.
			if ( !ExternalAuthManager.addExternalLoginModule(module, (byte)0x00) ){
				System.out.println("*** failed to add external login module");
			}
			handler = new ExLoginCallbackHandler();
			// The context binds this module and handler, and login and logout use it; it stays
			// null if any earlier step here threw.
			context = new ExternalLoginContext(module, handler);
		}catch(Exception e) {
			System.out.println("*** failed to initialize external login module");
			e.printStackTrace();
		}
	}
	
	//------------------------------------------------
	//
	// Tear Down
	//
	//------------------------------------------------
	void destroyExternal() {
	    Logging.DebugWrite("*** closing external login module");
		try{
			ExternalAuthManager.removeExternalLoginModule(module, (byte)0x00 );
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void unInit(){
		// Logout runs while the module is still registered, and the listener is removed last.
		logout();
		destroyExternal();
		try{
			DetectionSystem.removeDetectionEventListener(listener);	
		}catch(Exception e){
			System.out.println("****************failed to unintialize");
		}
	}

	
	
	//------------------------------------------------
	//
	// ext login api calls
	//
	//------------------------------------------------
	public boolean login() {
		try{
			// Any exception, including a refused login, yields false.
			context.login();
			return true;
		}catch(Exception e){
			System.out.println("*** failed to ext login");
			e.printStackTrace();			
		}

		return false;
	}

	public boolean logout() {
		try{
			context.logout();
		}catch(AlreadyLoggedOutException e){
			Logging.DebugWrite("already logged out");
		}catch(Exception ey){
			ey.printStackTrace();
			
		}
		
		return true;
	}
	
	public void doLogout(){
		Logging.DebugWrite("*** doLogout called");
		try{
			// Asks the system to bring forward the xlet named by the id given to init; any failure
			// is ignored.
			SysEventManager.getInstance().requestVisibleXlet(this.productId);
		}catch(Exception e){
		}
	}
	
	
	/**
	 * Forwards to the listener created in init; the cast holds because init always creates an
	 * ExDetectionEventListenerImpl.
	 */
	public void registerCounterListener(CounterListener ctrListener){
		((ExDetectionEventListenerImpl)this.listener).registerCounterListener(ctrListener);
	}
	
	public void unregisterCounterListener(CounterListener ctrListener){
		((ExDetectionEventListenerImpl)this.listener).unregisterCounterListener(ctrListener);
	}
	
}
