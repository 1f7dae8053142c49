/**
 * Contract for starting and stopping USB card input and for attaching one login and one logout
 * receiver.
 */
public abstract class UsbAbacusControllerInterface
{
	public abstract boolean stopUSB();
	public abstract boolean startUSB();
	public abstract boolean isInitialized();
	
	public abstract void subscribeLogin(USBDataInterface uif);
	public abstract void unsubscribeLogin();
	public abstract void subscribeLogout(USBDataInterface uif);
	public abstract void unsubscribeLogout();
}
