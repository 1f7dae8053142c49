/**
 * Callback contract taking response data as text plus its length.
 */
public interface NetInterfaceImpl {
	
	public boolean onDataAvailable(String data, int length);

}
