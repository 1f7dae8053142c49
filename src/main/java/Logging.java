/*
 * Static console and file logging shared across the program. Each public write method takes one
 * lock, stamps the message with the current date, keeps the stamped text in _lastDebugMessage,
 * prints it and, when DEBUG_FILE_LOG is set, appends it through WriteFile to a log file under
 * AbacusTracking.INSTALL_PATH. TimedWrite, WriteLn and DebugDisplay also put the raw message on
 * AbacusTracking's root label. The file writer opens on the first file write and stays open until
 * closeLog.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;

public class Logging {

	/**
	 * Guards the console, the label, _lastDebugMessage and the shared writer; closeLog takes it
	 * too, so closing can't interleave with a write.
	 */
	static final Object _logSyncObject = new Object();

	public static String _lastDebugMessage = "";
	public static boolean DEBUG_LOG = false;
	public static String LOG_FILE_STORE = "AbacusLog.log";
	public static boolean DEBUG_FILE_LOG = false;
	
	static BufferedWriter _logwriter = null;
	static int _logcount = 0;

	public static void TimedWrite(String msg) {
		
		synchronized (_logSyncObject) 
		{
			try {				
				if (DEBUG_LOG)
				{
					_lastDebugMessage = new Date().toString() + " > " + msg;
					System.out.println(_lastDebugMessage);
					if (DEBUG_FILE_LOG)
						WriteFile(_lastDebugMessage);
				}
				// The label gets the unstamped message and is updated even when DEBUG_LOG is off.
				if (AbacusTracking.lblRootMsg != null) {
					AbacusTracking.lblRootMsg.setText(msg);
					AbacusTracking.lblRootMsg.repaint();					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The one-second pause sits outside the lock, so other threads can log while this caller
		// waits.
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
		}

	}
	
	public static void Write(String msg)
	{		
		synchronized (_logSyncObject) 
		{
			try {
				_lastDebugMessage = new Date().toString() + " > " + msg;
				// Ignores DEBUG_LOG and uses print, so the console gets no line break; the file
				// copy still ends in CRLF.
				System.out.print(_lastDebugMessage);
				if (DEBUG_FILE_LOG)
					WriteFile(_lastDebugMessage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public static void WriteLn(String msg) {
		synchronized (_logSyncObject) {
			try {
				if (DEBUG_LOG) {
					_lastDebugMessage = new Date().toString() + " > " + msg;
					System.out.println(_lastDebugMessage);
					if (DEBUG_FILE_LOG)
						WriteFile(_lastDebugMessage);
				}
				if (AbacusTracking.lblRootMsg != null) {
					AbacusTracking.lblRootMsg.setText(msg);
					AbacusTracking.lblRootMsg.repaint();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void ErrorLn(String msg) {
		synchronized (_logSyncObject) {
			try {
				_lastDebugMessage = new Date().toString() + " > " + msg;
				System.out.println(_lastDebugMessage);
				// Errors ignore DEBUG_LOG and go to both standard output and standard error.
				System.err.println(_lastDebugMessage);
				if (DEBUG_FILE_LOG)
				{
					WriteFile(_lastDebugMessage);
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	

	public static void DebugWrite(String msg) {
		synchronized (_logSyncObject) {
			try {
				if (DEBUG_LOG) {
					_lastDebugMessage = new Date().toString() + " > " + msg;
					System.out.println(_lastDebugMessage);
					if (DEBUG_FILE_LOG)
						WriteFile(_lastDebugMessage);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void DebugDisplay(String msg) {
		synchronized (_logSyncObject) {
			try {
				if (DEBUG_LOG) {
					_lastDebugMessage = new Date().toString() + " > " + msg;
					System.out.println(_lastDebugMessage);
					if (DEBUG_FILE_LOG)
						WriteFile(_lastDebugMessage);
				}
				if (AbacusTracking.lblRootMsg != null) {
					AbacusTracking.lblRootMsg.setText(msg);
					AbacusTracking.lblRootMsg.repaint();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	
	
	public static void println(String msg) {	
		synchronized (_logSyncObject) {
			try {
				if (DEBUG_LOG) {
					_lastDebugMessage = new Date().toString() + " > " + msg;
					System.out.println(_lastDebugMessage);
					if (DEBUG_FILE_LOG)
						WriteFile(_lastDebugMessage);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
	}
	
	static void WriteFile(String msg)
	{
		if (_logwriter == null)
		{
			try {		
				if ("".equals(AbacusTracking.INSTALL_PATH))
					return;
				
		        File file = new File(AbacusTracking.INSTALL_PATH + "/" + LOG_FILE_STORE); 
				// Append mode, so reopening after closeLog continues the existing file.
				_logwriter = new BufferedWriter(new FileWriter(file, true));	
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		try
		{
			if (_logwriter != null)
			{
				_logwriter.write(msg);	
				_logwriter.write("\r\n");
			}
			// The first flush comes on the 12th write (counts 0 to 10 pass), later ones every
			// 11th, because the reset to 0 is followed by the increment to 1.
			if (_logcount > 10)
			{
				_logcount = 0;
				_logwriter.flush();
			}
			_logcount++;
		} catch (Exception e) {
			e.printStackTrace();
		}			
	}
	
	public static void closeLog()
	{
		synchronized (_logSyncObject)
		{
			if (_logwriter != null)
			{
				try
				{
					_logwriter.close();
				}
				catch (Exception e)
				{
					
				}
			}			
			// Nulled even if close fails, so the next file write reopens; _logcount is not reset.
			_logwriter = null;
		}
	}


}
