import jp.co.ricoh.dsdk.panel.event.KeyListener;

/***
 * Registers a key listener on the operation panel and switches to the copy application
 * 
 **/
public abstract class DeviceKeysInterface
{

	public abstract boolean register( KeyListener keyListener );
	
	public abstract boolean unregister();
	
	public abstract boolean switchToCopy();
	
}
