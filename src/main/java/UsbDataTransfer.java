/*
 * Opens one card reader service for a USB device and relays every byte array it reads to a
 * USBDataInterface. The constructor starts reading and attaches a listener. stop undoes both and
 * releases the interface, and on device disconnect the listener stops the reader and removes
 * itself.
 */
import javax.usb.UsbDevice;
import javax.usb.UsbException;

import usb.UsbDeviceInfo;
import usb.prox.CardListener;
import usb.prox.CardReaderManager;
import usb.prox.CardReaderService;

public class UsbDataTransfer implements Runnable {
    
        USBDataInterface _dataInterface = null;
        
        private UsbDevice device = null;
        private UsbDeviceInfo udi;
        private CardReaderService reader;
        private CardListener listener = null;

        boolean _loop = true;

        public UsbDataTransfer(USBDataInterface inf, UsbDevice device) 
        { 
            _dataInterface = inf;
            
            this.device = device;
            this.udi = new UsbDeviceInfo( device );
            
            try
            {
                // The service is obtained per device using the installation path; reading starts
                // only if it is not already running.
                reader = CardReaderManager.getCardReaderService( device, AbacusTracking.INSTALL_PATH );
            }
            catch(UsbException e)
            {
                e.printStackTrace();
            }
 
            if (! reader.isReading() )
            {
                reader.startReader();
            }            
            
            try
            {
                // The listener field starts null, so each transfer attaches exactly one listener.
                if (listener == null)
                {
                    listener = new CardListener()
                    {
                        public void readByte(byte[] data)
                        {
                            // Each read array goes straight to DataReceived, which for the
                            // controller means decoding and buffering under its lock.
                            _dataInterface.DataReceived(data);
                        }
                        public void disconnect()
                        {
                            Logging.DebugWrite("disconnect");
                            reader.stopReader(); 
                            // On disconnect the reader stops and detaches this same listener.
                            reader.removeListener(listener);
                       }
                    };
                    reader.addListener(listener);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }            
        }
        
        public UsbDevice getDevice()
        {
            return this.device;
        }
        
        public void stop()
        {            
        	if (_loop)
        	{
        		_loop = false;
        	}

        	try
        	{
                // Stopping and releasing happen only while reading; the listener is removed in any
                // case.
                if (reader.isReading())
                {
                    reader.stopReader();
                    reader.releaseUsbInterface();
                } 
        	}
        	catch(UsbException e)
        	{
        		e.printStackTrace();
        	}
            
            reader.removeListener(listener);

        }
        
        public void run()
        {
        	byte[] rBuf = new byte[8];
        	_loop = true;

        	// Loops until stop clears _loop.
        	while (_loop)
        	{
        		int readByte = 0;
        	}
        	
        	Logging.DebugWrite("usb data transfer thread end");
        }

        private void dataEvent( byte[] rBuf, int readByte )
        {
            // Only full 8-byte reports are passed on; shorter reads are dropped.
            if (readByte == 8)
            {
            	_dataInterface.DataReceived(rBuf);                
            }
        }        
}
