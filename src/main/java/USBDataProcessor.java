/*
 * Accumulates decoded characters from raw USB report bytes until a terminator marks a complete
 * read. The keyboard path maps key bytes through KeyBoard, and the prox path maps them through a
 * local index table. Both append to one string that persists across calls until reset, and
 * dataReady tells the caller when to collect it.
 */
import javax.usb.util.UsbUtil;
import usb.core.hid.prox.KeyBoard;

public class USBDataProcessor
{
    String usbData = "";
    boolean dataReady = false;
    
    public USBDataProcessor()
    {
        reset();
    }
    
    /**
     * All byte checks in this class compare this text form to strings such as "2b".
     */
    String toHexString(byte b)
    {
        return UsbUtil.toHexString(b);
    }
    
    public void reset()
    {
        dataReady = false;
        usbData = "";
    }
    
    public String getData()
    {
        return this.usbData;
    }
    
    public boolean isDataReady()
    {
        return this.dataReady;
    }
	
	public void ProcessUSBKbdData(byte[] data)
	{
		String keyValue = "";
		KeyBoard keyboard = new KeyBoard();
		boolean endflag = false;
		boolean badflag = false;
		
		boolean shiftOption = false;

		// 0x2b ends the scan, 0x00 is skipped, and 0x02 marks the next non-zero byte to be looked
		// up shifted; e.g. bytes 02 04 2b append the shifted lookup of "04" and stop.
		for(int i=0; i<data.length; i++ )
		{
		    if (toHexString(data[i]).equals("2b"))
		    {
		    	endflag = true;
		    }
			
			if (endflag)
			{
				break;
			}

			if (toHexString(data[i]).equals("00"))
			{
				continue;
			}
			else if (toHexString(data[i]).equals("02"))
			{
				shiftOption = true;
				continue;
			}
				
		    if (shiftOption)
            {
                keyValue = keyboard.getData(toHexString(data[i]), true);		    
            }
		    else
            {
                keyValue = keyboard.getData(toHexString(data[i]), false);
            }
		    
	    	usbData = usbData + keyValue;

            // The shift mark lasts for one key only.
            shiftOption = false;
		}
		// Set after every call, whether or not 0x2b was seen.
		dataReady = true;	
	}

	
	/**
	 * Indexed directly by the byte value; indexes 0-3 give nothing, and 40 or above is out of
	 * range.
	 */
	private static final String kbdTable_str[] = 
	{ 
		"", "", "", "", // 0-3 			
			"a", "b", "c", "d", "e", "f",  "g","h",  "i", "j", "k","l","m", "n", "o", "p","q", "r", "s", "t", "u", "v", "w", "x", "y", "z", // 4-	29
			"1", "2", "3", "4", "5", "6", "7", "8", "9", "0" // 30 - 39
	};

	public void ProcessUSBProxData(byte[] data)
	{
		boolean endflag = false;
		boolean badflag = false;
		
		for (int i = 0; i < data.length; i++) 
		{
			String sbyte = UsbUtil.toHexString(data[i]);    
			if (sbyte.equals("28")) {
				// 0x28 marks the end of the data
				endflag = true;
			}

			if (endflag) {
				break;
				
			}

			if (sbyte.equals("00") || sbyte.equals("2b")) {
				continue;
			}

			
				// A byte is signed, so values 0x80 and above become negative and are flagged bad,
				// like those past the table's end.
				int idx = data[i];
				if (idx < 0 || idx >= kbdTable_str.length) {
					badflag = true;
					continue;
				}
				usbData = usbData + kbdTable_str[idx];				
			}
		// Ready only when this buffer held the 0x28 end and no bad byte; otherwise the characters
		// stay buffered for the next call. E.g. 04 05 28 yields "ab" and ready.
		if (!badflag && endflag) {
			dataReady = true;			
		}
		}	
}
