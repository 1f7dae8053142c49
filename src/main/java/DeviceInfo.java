/*
 * Reads a multifunction device's page counters over SNMP and turns them into snapshots used to
 * count copies made between two points in time. initializeDevice first fills the shared static
 * settings. setCapability decides whether large sheets are double counted, and the large-counter
 * scan then drops its OID based on that flag. The print-counter scan finds the print and copier
 * counter OIDs by their descriptions. getDeviceTotalsInfo and getRunningDeviceTotals read counters
 * into a new instance using those static OIDs, and getCountersSince subtracts a stored snapshot
 * from a fresh one.
 */
import java.net.InetAddress;

import jp.co.ricoh.dsdk.system.SystemInfo;

public class DeviceInfo{
	
	public static final int UNITS_SHEETS = 1;
	public static final int UNITS_SQFT = 2;
	
	public static final int OPERATION_TYPE_PRINT = 1;
	public static final int OPERATION_TYPE_COPY = 2;
	public static final int OPERATION_TYPE_SCAN = 3;
	public static final int OPERATION_TYPE_FAX = 4;
	
	/**
	 * Counter OIDs found by the identify methods at start-up; an empty string means none was
	 * identified, and the totals readers then report 0 for that counter.
	 */
	public static String LARGE_COUNTER_OID = "";
	/**
	 * Set only by setCapability, and only ever to true; while it is true the identify methods
	 * clear the large-counter OID.
	 */
	public static boolean DOUBLE_COUNT_LARGE_SHEETS = false;
	public static String PRINT_COUNTER_OID = "";
	public static String COPIER_COUNTER_COLOR_OID = "";
	public static String COPIER_COUNTER_BW_OID = "";
	
	/**
	 * Placeholder kept until setSystemIPAddress finds a non-empty serial.
	 */
	public static String deviceSerialNumber = "BADSERIAL";
	public static String systemIPAddress = "";
	
	/**
	 * Instance fields hold one snapshot; -1 marks a counter that was not read, or for
	 * LargePrintCounter one that is not tracked.
	 */
	int Units = DeviceInfo.UNITS_SHEETS;
	long TotalCopyCounter = -1;
	long BlackCopyCounter = -1;
	
	long LargePrintCounter = -1;
	long TotalPrinterCounter = -1;
	
	long TotalMachineCounter = -1;
	long CopierColorCounter = -1;
	long CopierBWCounter = -1;
	
	/**
	 * getCountersSince subtracts only when both snapshots have this set.
	 */
	boolean isValid = false;
	
	int OperationType = DeviceInfo.OPERATION_TYPE_COPY;
	
	
	
	/**
	 * Same scan as setIdentifyLargeCounterOID, but over seven description/counter pairs, without
	 * the final pair that method also checks.
	 */
	public static boolean setIdentifyLargeCounterOIDOld() 
	 {
	  Logging.DebugWrite("identify large counter");
	  boolean status = false;
	  
	  String[] arrMIBItems = 
	  {
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.7", //Copier: Full color: Copies: A3: Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.9", //Copier: Black & white: Copies: A3: Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.11", //Copier: 2 color: Copies: A3: Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.35", //Printer:Full color: Copies: A3: Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.37", //Printer:Black & white: Copies: A3: Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.39", //Printer:2 color: Copies: A3: Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.41"  //Printer: Other color : Copies: A3 : Large 
	  
	  }; 
	  
	  	String[] arrLargeOID = 
	  {
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.7", //Copier: Full color: Copies: A3: Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.9", //Copier: Black & white: Copies: A3: Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.11", //Copier: 2 color: Copies: A3: Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.35", //Printer:Full color: Copies: A3: Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.37", //Printer:Black & white: Copies: A3: Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.39", //Printer:2 color: Copies: A3: Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.41"  //Printer: Other color : Copies: A3 : Large
	  
	  }; 
	  SnmpUtility snmp = new SnmpUtility();
	  String sData = "";
	  try 
	  {
	
	    for (int i=0; i <  arrMIBItems.length; i++)
	    {
	      try
	      {
	        sData = snmp.getStringInfo(arrMIBItems[i]);
	        if (sData.indexOf("A3") > 0)
	        {
	          if (sData.indexOf("Large") >= 0)
	          {
	            LARGE_COUNTER_OID = arrLargeOID[i];
	            status = true;
	            Logging.DebugWrite("large counter oid*:" + LARGE_COUNTER_OID);
	            break;
	          }
	        }
	      }
	      catch (Exception e) {e.printStackTrace();}
	    }
	
	  }
	  catch (Exception e) {e.printStackTrace();}
	  snmp = null;
	
	  if ((!AbacusTracking.TRACK_LARGE_PRINTS) || (DeviceInfo.DOUBLE_COUNT_LARGE_SHEETS))
	  {
	    LARGE_COUNTER_OID = "";
	  }
	  return status;
	}
	
	/**
	 * Reads each description OID in turn and stops at the first whose text contains "A3" after its
	 * first character and also contains "Large". It then stores the counter OID at the same index.
	 * A failed read is printed and the scan moves on. Returns true on a match, even when the OID
	 * is then cleared below.
	 */
	public static boolean setIdentifyLargeCounterOID() 
	 {
	  Logging.DebugWrite("identify large counter");
	  boolean status = false;
	  
	  String[] arrMIBItems = 
	  {
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.7", //Copier: Full color: Copies: A3: Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.9", //Copier: Black & white: Copies: A3: Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.11", //Copier: 2 color: Copies: A3: Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.35", //Printer:Full color: Copies: A3: Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.37", //Printer:Black & white: Copies: A3: Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.39", //Printer:2 color: Copies: A3: Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.41", //Printer: Other color : Copies: A3 : Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.46"
	  }; 
	  // Parallel to arrMIBItems: entry i is the counter used when description i matches, so both
	  // arrays must keep the same length and order.
	  String[] arrLargeOID = 
	  {
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.7", //Copier: Full color: Copies: A3: Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.9", //Copier: Black & white: Copies: A3: Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.11", //Copier: 2 color: Copies: A3: Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.35", //Printer:Full color: Copies: A3: Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.37", //Printer:Black & white: Copies: A3: Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.39", //Printer:2 color: Copies: A3: Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.41", //Printer: Other color : Copies: A3 : Large
	    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.46"
	  };
	  SnmpUtility snmp = new SnmpUtility();
	  String sData = "";
	  try 
	  {
	
	    for (int i=0; i <  arrMIBItems.length; i++)
	    {
	      try
	      {
	        sData = snmp.getStringInfo(arrMIBItems[i]);
	        if (sData.indexOf("A3") > 0)
	        {
	          if (sData.indexOf("Large") >= 0)
	          {
	            LARGE_COUNTER_OID = arrLargeOID[i];
	            status = true;
	            Logging.DebugWrite("large counter oid*:" + LARGE_COUNTER_OID);
	            break;
	          }
	        }
	      }
	      catch (Exception e) {e.printStackTrace();}
	    }
	
	  }
	  catch (Exception e) {e.printStackTrace();}
	  snmp = null;
	
	  // The found OID is kept only when large tracking is on and the device does not double count
	  // large sheets, so setCapability has to run before this.
	  if ((!AbacusTracking.TRACK_LARGE_PRINTS) || (DeviceInfo.DOUBLE_COUNT_LARGE_SHEETS))
	  {
	    LARGE_COUNTER_OID = "";
	  }
	  return status;
	}
	
	
	/**
	 * Reads the capability bit mask once; if bit 0x20 is clear, large sheets are flagged as double
	 * counted. For example, 0x10 sets the flag and 0x30 leaves it unchanged. A failed read also
	 * leaves the flag unchanged.
	 */
	public static boolean setCapability()
	{
	  Logging.DebugWrite("set capability");
	
	  SnmpUtility snmp = new SnmpUtility();
	  try 
	  {
	    int option = snmp.getIntInfo("1.3.6.1.4.1.367.3.2.1.2.19.5.1.3.2");
	    if ( (option & 0x00000020) == 0 )
	    {
	      DeviceInfo.DOUBLE_COUNT_LARGE_SHEETS = true;
	      Logging.DebugWrite("set double counting large copies");
	    }
	  }
	  catch (Exception e)
	  {
	    e.printStackTrace();
	  }
	  snmp = null;
		
	  return false;
	}
	
	
	   /**
	    * Matches each description's text exactly, ignoring case, against three labels, and stores
	    * the counter OID at the same index in the first matching static that is still empty.
	    * Because the checks are chained with else, one description fills at most one static.
	    * Statics are never reset, so a second call fills only what is still empty. Returns true if
	    * this call filled any.
	    */
	   public static boolean setIdentifyPrintCounterOID() 
		 {
		  Logging.DebugWrite("identify print counter");
		  boolean status = false;
		  
		  String[] arrMIBItems = {"1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.4",
				    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.5",
				    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.6",
				    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.7",
				    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.8",
				    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.9",
				    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.10",
				    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.11",
				    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.12",
				    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.13",
				    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.14",
				    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.15",
				    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.16",
				    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.17",
				    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.18",
				    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.19",
				    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.5.20"};
		
			// Parallel to arrMIBItems index for index; a new description needs its counter at the
			// same position.
			String[] arrPrintOID = {    
		    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.4",
		    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.5",
		    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.6",
		    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.7",
		    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.8",
		    
		    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.9",
		    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.10",
		    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.11",
		    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.12",
		    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.13",
		    
		    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.14",
		    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.15",
		    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.16",
		    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.17",
		    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.18",
		    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.19",
		    "1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.20"
		  };
		  
		  SnmpUtility snmp = new SnmpUtility();
		  String sData = "";
		  try 
		  {
	
		    for (int i=0; i <  arrMIBItems.length; i++)
		    {
		      try
		      {
		        sData = snmp.getStringInfo(arrMIBItems[i]);
		        if (("".equals(DeviceInfo.PRINT_COUNTER_OID)) && (sData.equalsIgnoreCase("Counter:Print:Total")))
		        {
		            DeviceInfo.PRINT_COUNTER_OID = arrPrintOID[i];
		            status = true;
		            Logging.DebugWrite("print counter oid*:" + DeviceInfo.PRINT_COUNTER_OID);
		        }
		        else if (("".equals(DeviceInfo.COPIER_COUNTER_COLOR_OID)) && (sData.equalsIgnoreCase("Copier: Color")))
		        {
		            DeviceInfo.COPIER_COUNTER_COLOR_OID = arrPrintOID[i];
		            status = true;
		            Logging.DebugWrite("copier clr counter oid*:" + DeviceInfo.COPIER_COUNTER_COLOR_OID);
		        }
		        else if (("".equals(DeviceInfo.COPIER_COUNTER_BW_OID)) && (sData.equalsIgnoreCase("Copier: Black & White")))
		        {
		            DeviceInfo.COPIER_COUNTER_BW_OID = arrPrintOID[i];
		            status = true;
		            Logging.DebugWrite("copier bw counter oid*:" + DeviceInfo.COPIER_COUNTER_BW_OID);
		        }
		      }
		      catch (Exception e) {e.printStackTrace();}
		    }
	
		  }
		  catch (Exception e) {e.printStackTrace();}
		  snmp = null;
	
		  return status;
		}
	
	/**
	 * Builds a full snapshot. Three fixed OIDs give the machine, copy and black copy totals,
	 * followed by the print, large, copier colour and copier black-and-white OIDs. The static OIDs
	 * are copied in when the method starts, so they must be identified beforehand.
	 */
	public static DeviceInfo getDeviceTotalsInfo()
	{
	        		
		DeviceInfo info = new DeviceInfo();
		
		SnmpUtility snmp = new SnmpUtility();
				
		String[] arrMIBItems = {"1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.1",
									"1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.2",
									"1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.3",
									DeviceInfo.PRINT_COUNTER_OID,  //total printer values
									DeviceInfo.LARGE_COUNTER_OID,
									DeviceInfo.COPIER_COUNTER_COLOR_OID,
									DeviceInfo.COPIER_COUNTER_BW_OID};
		
		// Positions match arrMIBItems; the field copy below depends on this order.
		long[] arrReturnValues = {-1, -1, -1, -1, -1, -1, -1};
		
		boolean isOK = true;
		
		for (int i=0; i < arrMIBItems.length; i++)
		{
		
		// An unidentified OID yields 0 without clearing isOK, so a missing optional counter does
		// not invalidate the snapshot.
		if (arrMIBItems[i].length() > 0)
		{
			long nCount = -1;
			// up to three attempts per counter
			for (int x=0; x < 3; x++)
			{
				try{nCount = snmp.getPrintCounter(arrMIBItems[i]);}
				catch (Exception e) {}		
				// A negative result or an exception counts as a failed attempt. A counter that
				// never answers costs three reads and 200 ms of pauses, including the pause below.
				if (nCount >= 0) break;
				try{Thread.sleep(50);}
				catch (Exception ez) {}		 
			}
			if (nCount >= 0) arrReturnValues[i] = nCount;
			else isOK = false;
			
			// Pause between counters, taken after successful reads too.
			try{Thread.sleep(50);}
			catch (Exception ez) {}
		}
		else
		{
			arrReturnValues[i] = 0;
		}
	
	}
		
		snmp = null;
						
		try
		{
			info.TotalMachineCounter = arrReturnValues[0];
			info.TotalCopyCounter = arrReturnValues[1];
			info.BlackCopyCounter = arrReturnValues[2];
			info.TotalPrinterCounter = arrReturnValues[3];
			info.CopierColorCounter = arrReturnValues[5];
			info.CopierBWCounter = arrReturnValues[6];
			
			// isOK is cleared when a counter could not be read, so isValid is false when one is -1.
			info.isValid = isOK;
			
			// Without large tracking the read value is discarded and LargePrintCounter stays -1.
			if (AbacusTracking.TRACK_LARGE_PRINTS)
			{
				info.LargePrintCounter = arrReturnValues[4];
			}
						
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		
		return info;
	
	}
	
	
	/**
	 * Reads only the machine and print totals, in one getPrintCounters call, which is what
	 * getCountersSince needs. If that call reports failure or throws, the snapshot keeps its -1
	 * fields and isValid stays false.
	 */
	public static DeviceInfo getRunningDeviceTotals()
	{
		
		DeviceInfo info = new DeviceInfo();

		SnmpUtility snmp = new SnmpUtility();

				
		String[] arrMIBItems = {"1.3.6.1.4.1.367.3.2.1.2.19.5.1.9.1",
				DeviceInfo.PRINT_COUNTER_OID
				}; 

		long[] arrReturnItems = {-1, -1};
				
		boolean bOK = false;
		
		try
		{
			bOK = snmp.getPrintCounters(arrMIBItems, arrReturnItems);
			// With no print OID the second slot is forced to 0 after the read, so the snapshot can
			// still be valid and the whole machine count is taken as copies.
			if ("".equals(PRINT_COUNTER_OID))
			{
			  arrReturnItems[1] = 0;
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		snmp = null;
		
		if (bOK)
		{
			info.TotalMachineCounter = arrReturnItems[0];
			info.TotalPrinterCounter = arrReturnItems[1];
			
			if ((info.TotalMachineCounter == -1) || (info.TotalPrinterCounter== -1))
			{
				info.isValid = false;
			}
			else
			{
				info.isValid = true;
			}
		}
		
		return info;
	}
	
	/**
	 * Returns the copies made since startDeviceInfo, taken as the rise in machine total minus
	 * print total. For example, a start of 1000 machine and 400 print gives 600, and a current
	 * 1030 and 410 gives 620, so the result is 20. Returns -1 if the start snapshot is null or
	 * either snapshot is invalid. The long difference is cast to int.
	 */
	public static int getCountersSince(DeviceInfo startDeviceInfo)
	{
		
		int currentCopiesCount =0;
		
		DeviceInfo newInfo = getRunningDeviceTotals();
		
		Logging.DebugWrite("run : " 
						+ newInfo.TotalMachineCounter + " , " + newInfo.TotalPrinterCounter);
		
		if (startDeviceInfo != null)
		{
			if ((startDeviceInfo.isValid) && (newInfo.isValid))
			{
			currentCopiesCount = (int) (
					
					(newInfo.TotalMachineCounter - newInfo.TotalPrinterCounter)
					
					- (  startDeviceInfo.TotalMachineCounter - startDeviceInfo.TotalPrinterCounter)			
					
					);
				
			}
			else
			{
				currentCopiesCount = -1;
			}
		}
		else
		{
			currentCopiesCount = -1;
		}
		
		newInfo = null;
		
		return currentCopiesCount;
		
	}
	
	/**
	 * Order matters: setCapability sets the double-count flag that setIdentifyLargeCounterOID
	 * checks to decide whether to keep its OID.
	 */
	public static void initializeDevice()
	{
	  setCapability();
	  setIdentifyLargeCounterOID();
	  setIdentifyPrintCounterOID();
	  
	  Logging.DebugWrite("device initialized");
	}
	
	/**
	 * Falls back to the loopback address when the local host lookup throws.
	 */
	public static String getIPAddress()
	{
	  String ipAddress = "127.0.0.1";
	  try 
	  {

	    InetAddress inetAddress = InetAddress.getLocalHost();

	    ipAddress = inetAddress.getHostAddress();
	  }
	  catch (Exception e) {e.printStackTrace();}
	  return ipAddress;
	}
	
	/**
	 * Prefers the address from SnmpUtility and falls back to getIPAddress when that is null or
	 * empty. For the serial, SystemInfo is asked only when the DSDK major version is above 4, and
	 * SNMP is asked when that gives nothing. Separate try blocks keep a failure in the address
	 * lookup from skipping the serial lookup.
	 */
	public static void setSystemIPAddress()
	{
		  Logging.DebugWrite("setSystemIPAddress");
		  
		  SnmpUtility util = new SnmpUtility();
		  
		  String devSerial = "";
		  
		  try
		  {
		    systemIPAddress = util.getExternalIPAddress();
		    if ((systemIPAddress == null) || ("".equals(systemIPAddress)))
		    {
		      systemIPAddress = DeviceInfo.getIPAddress();
		    }
		  }
		  catch (Exception e) {e.printStackTrace();}
		  
		  try
		  {
		    if (AbacusTracking.DSDK_VERSION_MAJOR > 4)
		    {
		        SystemInfo si = new SystemInfo();
		        devSerial = si.getProperty("dsdk.machine.serialcode");
		    }
		    if ((devSerial == null) || ("".equals(devSerial)))
		    {
		      devSerial = util.getSerialNumber();
		    }
		  }
		  catch (Exception e) {e.printStackTrace();}
		  
		  // A null or empty serial keeps the placeholder.
		  if (devSerial != null && !"".equals(devSerial))
		  {
		    deviceSerialNumber = devSerial;
		  }
		  
		  Logging.DebugWrite("System Details: " + systemIPAddress + ", " + deviceSerialNumber);
	
		}
	
	
	
	public int getOperationType()
	{
		return OperationType;
	}
	
	/**
	 * Unread counters appear as -1.
	 */
	public String toString()
	{
		String sCounter = "";
		
		sCounter = " Machine: " + (Long.toString(TotalMachineCounter));
		sCounter = sCounter + " TotalCopy:" + (Long.toString(TotalCopyCounter));
		sCounter = sCounter + " BlackCopy:" + (Long.toString(BlackCopyCounter));
		sCounter = sCounter + " TotalPrint:" + (Long.toString(TotalPrinterCounter));
		sCounter = sCounter + " LargeItem:" + (Long.toString(LargePrintCounter));
		sCounter = sCounter + " Cpy Clr:" + (Long.toString(CopierColorCounter));
		sCounter = sCounter + " Cpy BW:" + (Long.toString(CopierBWCounter));
		
		return sCounter;
	}
		
}
