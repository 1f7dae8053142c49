/*
 * Finds USB card readers and boot keyboards, both those already plugged in and those attached
 * later. It opens a UsbDataTransfer for each, and every transfer forwards raw reports to the
 * interface given to execute. execute must run first: it records that interface, creates the
 * device manager, starts present devices and registers attach and detach callbacks. The attach and
 * detach callbacks and stop all share the list of transfers. stop disposes the manager and drops
 * the list.
 */
import java.util.ArrayList;
import java.util.List;

import javax.usb.UsbConfiguration;
import javax.usb.UsbDevice;
import javax.usb.UsbDeviceDescriptor;
import javax.usb.UsbException;
import javax.usb.UsbInterface;
import javax.usb.UsbInterfaceDescriptor;
import javax.usb.event.UsbServicesEvent;
import javax.usb.event.UsbServicesListener;

import usb.UsbDeviceInfo;
import usb.UsbDeviceManager;

public class USBServicesListenerImpl implements Runnable
{
	
	/**
	 * One UsbDataTransfer per started device; detach removes entries by device, and stop clears
	 * and nulls it.
	 */
	ArrayList _deviceList;
	
	UsbDeviceManager deviceManager = null;
	UsbServicesListener usl = null;
	private boolean _loop;
	private boolean _ready;
	private boolean _exe;
	/**
	 * Only ever set to true, by isProxDevice, so once any keyboard-type device is matched, all
	 * data through this listener is decoded as keyboard input.
	 */
	public boolean _isKeyboardType = false;
	
	private final Object _lockObj = new Object();
	
	USBDataInterface _dataInterface = null;
	
	public USBServicesListenerImpl()
	{
		_loop = true;
		_ready = false;
		_exe = false;
		_deviceList = new ArrayList();				        		
	}
	
	public boolean isUSBKeyBoard()
	{
		return _isKeyboardType;
	}

	public void run()
	{
		// Spins until stop clears _loop, yielding with sleep(0) on each pass.
		while (_loop)
		{

			if (_ready && !_exe)
			{				
			}
			
			try {
                Thread.sleep(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
		}
		
		Logging.DebugWrite("usb service listener thread end");
	}

	public void execute(USBDataInterface inf)
	{		 
		// Stored before any device starts, since startDevice hands this to every transfer.
		_dataInterface = inf;
		
		boolean sts = false;
		try {
            deviceManager = new UsbDeviceManager();
            sts = true;
        } catch (UsbException e1) {
            sts = false;
            e1.printStackTrace();
        }
		
		// Without a manager nothing can be found or listened to, so the start fails here.
		if (!sts)
			throw new IllegalStateException("no USB device manager");
		// Devices present now are opened before the services listener is registered; attach events
		// cover later ones.
		startPluggedInDevices();
		
	    usl = new UsbServicesListener() { 
	        
	        public void usbDeviceAttached(UsbServicesEvent use) { 
                Logging.DebugWrite("usbDeviceAttached");
	        	UsbDevice ud = use.getUsbDevice();         
                try 
                { 
                    Logging.DebugWrite("usb device details: " + ud.getManufacturerString() + " - " + ud.getProductString() + " - " + ud.getSerialNumberString());

                    if (isProxDevice(ud))
                    {
                        startDevice(ud);
                    }
                } 
                catch (Exception dx) 
                { 
                    dx.printStackTrace(); 
                } 	        	
	        } 
	 
	        public void usbDeviceDetached(UsbServicesEvent use) {
	        	Logging.DebugWrite("usbDeviceDetached");
                for (int i=0; i<_deviceList.size(); i++)
                {
                	UsbDataTransfer udt = (UsbDataTransfer) _deviceList.get(i);
                    UsbDevice ud = udt.getDevice();
                    // Matches by reference to the event's device object.
                    if (ud == use.getUsbDevice())
                    {
                    	try
                    	{
                    		udt.stop();
                    	}
                    	catch(Exception ey)
                    	{
                    		ey.printStackTrace();
                    	}

                    	_deviceList.remove(i);
                    }
                }
	        	
	        } 
	    }; 

	    deviceManager.addUsbServicesListener(usl);
		
		// Only ends the run loop.
		if (!sts)
		{
			_loop = false;
		}
	}
	
	private boolean startPluggedInDevices()
	{
		if (deviceManager == null)
		{			
			return false;
		}
		List devList = deviceManager.getDevices();
        Logging.DebugWrite("installed usb devices:" + devList.size());
        for (int i=0; i<devList.size(); i++)
        {
            UsbDevice ud = (UsbDevice) devList.get(i); 
            
            try 
            { 
                Logging.DebugWrite("usb device : " + ud.getManufacturerString() + " - " + ud.getProductString() + " - " + ud.getSerialNumberString());

                if (isProxDevice(ud))
                {
                    startDevice(ud);
                }                    
            } 
            catch (Exception dx) 
            { 
                dx.printStackTrace(); 
            } 
        }
        
        return true;
	}

	private boolean startDevice(UsbDevice ud)
	{
		_deviceList.add(new UsbDataTransfer(_dataInterface, ud));        
		return true;
	}
	
	private boolean isProxDevice(UsbDevice ud)
	{
        // Vendor, product and bcdDevice come back as hex text and are parsed base 16; a parse
        // failure lands in the catch and returns false.
        UsbDeviceInfo udi = new UsbDeviceInfo(ud);
        try
        {
            int vendor = Integer.parseInt(udi.getIdVendor(), 16);
            int product = Integer.parseInt(udi.getIdProduct(), 16);
            int bcddevice = Integer.parseInt(udi.getBcdDevice(), 16);
            Logging.DebugWrite("usb device specs:" + vendor + ", " + product + ", " + bcddevice);

            // A fixed vendor with one of two product IDs is accepted as a card reader without
            // inspecting interfaces.
            if (vendor == 0xc27 && (product == 0x3bfa || product == 0x3cfa))            
            {
            	Logging.DebugWrite("prox card found");
            	return true;
            }
            else
            {
            	int cnfgIdx = 0, ifIdx = 0;
            	
            	UsbDeviceDescriptor udd = ud.getUsbDeviceDescriptor();
            	// Device class 0 means the class is declared per interface, so every interface of
            	// every configuration is searched.
            	if (udd.bDeviceClass() == 0)
            	{
                	List cnfList = ud.getUsbConfigurations();
                	for(cnfgIdx = 0; cnfgIdx < cnfList.size(); cnfgIdx++)
                	{
                		UsbConfiguration ucf = (UsbConfiguration) cnfList.get(cnfgIdx);
                		ucf.getUsbConfigurationDescriptor();
                		
                		List ifList = ucf.getUsbInterfaces();
                		for(ifIdx=0; ifIdx<ifList.size(); ifIdx++)
                		{
                			UsbInterface ui = (UsbInterface) ifList.get(ifIdx);
                			UsbInterfaceDescriptor uid = ui.getUsbInterfaceDescriptor();
                			
                			// HID class, boot subclass, keyboard protocol
                			if (uid.bInterfaceClass() == 03 && uid.bInterfaceSubClass() == 01 && uid.bInterfaceProtocol() == 01)
                			{
                	        	Logging.DebugWrite("usb keyboard found");                				
                				_isKeyboardType = true;
                				return true;
                			}
                		}
                	}
            	}
            }
            return false;
        }
        catch (Exception e)
        {
        	Logging.DebugWrite("failed in isProxDevice");
            e.printStackTrace();
            return false;
        }		
	}	
	
	public void stop()
	{	
		Logging.DebugWrite("stopping usb");
	    // Each transfer stops its reader before the services listener is removed and the manager
	    // disposed.
	    for (int i=0; i<_deviceList.size(); i++)
	    {
	    	UsbDataTransfer udt = (UsbDataTransfer) _deviceList.get(i);
	    	udt.stop();
	    }
		_loop = false;
		_ready = false;
		_exe = false;
		deviceManager.removeServicesListener(usl);
		deviceManager.dispose();
		_deviceList.clear();
		// With the list nulled, a stopped listener is not reused; the controller creates a fresh
		// one in startUSB.
		_deviceList = null;
	}
}
