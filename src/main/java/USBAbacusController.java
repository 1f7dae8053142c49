/*
 * Routes card and keyboard input from USB readers to whichever login or logout receiver is
 * subscribed. startUSB creates a services listener and hands it this object, so every raw report
 * comes back through DataReceived. There it is decoded by a shared USBDataProcessor, and a
 * finished string goes to one subscriber. A single static lock guards the subscriber fields and
 * the processor, so subscribing and decoding never interleave.
 */
import javax.usb.util.UsbUtil;

public class USBAbacusController extends UsbAbacusControllerInterface implements USBDataInterface
{
	/**
	 * Non-null exactly while started; isInitialized and startUSB both read this.
	 */
	USBServicesListenerImpl servicesListenerImpl = null;

	USBDataInterface _usbLoginInterface = null;
	USBDataInterface _usbLogoutInterface = null;

	USBDataProcessor _usbDataProcessor = null;
	
	/**
	 * Static, so all controller instances share one lock and one ordering of subscribe and decode
	 * steps.
	 */
	final static Object _lockObject = new Object();
	
	public USBAbacusController()
	{
		_usbDataProcessor = new USBDataProcessor();		
	}
	
	public void subscribeLogin(USBDataInterface uif)
	{		
		synchronized(_lockObject)
		{
			// Reset first so bytes buffered for an earlier receiver never complete for the new
			// one.
			_usbDataProcessor.reset();
			_usbLoginInterface = uif;
		}	
	}
	
	public void unsubscribeLogin()
	{
		synchronized(_lockObject)
		{
			_usbDataProcessor.reset();			
			_usbLoginInterface = null;
		}		
	}

	public void subscribeLogout(USBDataInterface uif)
	{
		synchronized(_lockObject)
		{
			_usbDataProcessor.reset();
			_usbLogoutInterface = uif;
		}
	}
	
	public void unsubscribeLogout()
	{
		synchronized(_lockObject)
		{
			_usbDataProcessor.reset();
			_usbLogoutInterface = null;
		}
	}
	
	public boolean isInitialized()
	{
		return servicesListenerImpl != null; 
	}
	
	/**
	 * Returns false when the listener fails to start; it is then dropped, so isInitialized
	 * reports false and a later start tries again.
	 */
	public boolean startUSB()
	{
		Logging.DebugWrite("starting usb listener");
		try
		{
		    if (servicesListenerImpl == null)
		    {
		        servicesListenerImpl = new USBServicesListenerImpl();
		    }
		    else
		    {
		        // Already started: another execute would add a second services listener.
		        return true;
		    }
		    // The listener stores this object and passes it to each device transfer, so raw
		    // reports return here through DataReceived.
		    servicesListenerImpl.execute(this);
		    return true;
		}
		catch (NoClassDefFoundError e1)
		{
			System.out.println ("startUSB failed1");
			e1.printStackTrace();
		}
		catch(Exception e)
		{
			System.out.println ("startUSB failed");
			e.printStackTrace();
		}
		servicesListenerImpl = null;
		return false;
	}

	public boolean stopUSB()
	{
		Logging.DebugWrite("stop usb listener");
		
		if (servicesListenerImpl != null)
		{
		    servicesListenerImpl.stop();
			try
			{
				// Pauses half a second after stopping; an interrupt during the pause is ignored.
				Thread.sleep(500);
			}
			catch(Exception e)
			{				
			}
		}
		// Cleared even when nothing was running, so the next startUSB builds a fresh listener; the
		// result is true on every path.
		servicesListenerImpl = null;
		return true;
	}

	public void DataReceived(byte[] rBuf)
	{		
		if (Logging.DEBUG_LOG)
		{
			System.out.println("kbd data received: " + rBuf.length);
		    System.out.println("--------------");
		    for(int i=0; i<rBuf.length; i++ )
		    {
		        System.out.print(" : " + UsbUtil.toHexString(rBuf[i]));        
		    }
		    System.out.println("--------------");
		}
		
		synchronized(_lockObject)
		{
			// With no receiver the bytes are dropped, not buffered.
			if (_usbLoginInterface == null && _usbLogoutInterface == null)
			{
				return;
			}
			
			try
			{
				// The listener sets this flag once it has matched a keyboard-type device, and the
				// flag picks which decoder runs.
				if (servicesListenerImpl.isUSBKeyBoard())
				{
					_usbDataProcessor.ProcessUSBKbdData(rBuf);
				}
				else
				{
					_usbDataProcessor.ProcessUSBProxData(rBuf);
				}

				if (_usbDataProcessor.isDataReady())
				{
				    // Login takes precedence: when both are subscribed, only the login receiver
				    // gets the string. The second argument carries the keyboard flag.
				    if (_usbLoginInterface != null)
				    {
				        _usbLoginInterface.DataComplete(_usbDataProcessor.getData(), servicesListenerImpl.isUSBKeyBoard());
				    }
				    else if (_usbLogoutInterface != null)
				    {
				        _usbLogoutInterface.DataComplete(_usbDataProcessor.getData(), servicesListenerImpl.isUSBKeyBoard());		        
				    }
				    
					// Reset after delivery so the next card starts from an empty string.
					_usbDataProcessor.reset();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// Partial input is not kept for the next card.
				_usbDataProcessor.reset();
			}
		}
	}
	
	/**
	 * Decoded strings go to the subscribers, not to the controller itself, so this does nothing.
	 */
	public void DataComplete(String data, boolean append)
	{		
	}
		
}
