/**
 * Session lifecycle from init to unInit, with login, logout and counter-listener hooks in between.
 */
public interface ExLogonSessionInterface {

	public boolean login();
	public boolean logout();
	public void unInit();
	public boolean isExternalAuth();
	public void init(String id, boolean isExternal);
	public void registerCounterListener(CounterListener ctrListener);
	public void unregisterCounterListener(CounterListener ctrListener);
}
