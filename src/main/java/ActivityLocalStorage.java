import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Local file storage for pending activity xml data
 */
public class ActivityLocalStorage {
    /**
     * Offline activity records are appended here until they are sent, then the file is removed.
     */
    public static final String ACTIVITY_STORAGE_FILE = "ActivityStorage.xml";
    /**
     * One static lock covers all instances and threads, so save, read and delete never interleave.
     */
    private static Object __lock = new Object();

    /**
     * Create a class instance
     */
    public ActivityLocalStorage() {
    }

    /**
     * Save xml data to disk for the activity storage
     * @param xml String
     * @return boolean
     */
    public static boolean Save(String xml) {
        Logging.DebugWrite("start ActivityLocalStorage Save");
        synchronized(getLockObject()) {
            // data file for activity storage xml data
            boolean status = false;
            BufferedWriter output = null;
            File file = null;
            try {
                file = AbacusTracking.getFileObject(ACTIVITY_STORAGE_FILE);
            }
            catch (Exception e) {
                e.printStackTrace();
                Logging.TimedWrite("failed to start file ptr: " + e.getMessage());
            }

            try {
                // Opened in append mode, so each save adds to the pending data and never replaces
                // it. If getting the file failed, file is null and this open fails, returning
                // false.
                output = new BufferedWriter(new FileWriter(file, true));
            }
            catch (Exception e) {
                e.printStackTrace();
                Logging.TimedWrite("failed to open activity local xml for writing: " + e.getMessage());
                return false;
            }

            try {
                // write xml string to data file
                output.write(xml);
                // Success is set before close; a failure while flushing on close resets it.
                status = true;
            }
            catch (Exception e) {
                e.printStackTrace();
                Logging.TimedWrite("failed to write activity xml file: " + e.getMessage());
            }

            try {
                output.close();
            }
            catch (Exception e) {
                e.printStackTrace();
                status = false;
            }
            output = null;
            file = null;
            Logging.DebugWrite("end ActivityLocalStorage Save");
            return status;
        }
    }

    /**
     * pending Activities
     * @return boolean
     */
    public static boolean pendingActivities() {
        synchronized(getLockObject()) {
            boolean status = false;
            File file = null;
            try {
                file = AbacusTracking.getFileObject(ACTIVITY_STORAGE_FILE);
                // Anything of ten bytes or fewer counts as no pending activity. A missing file has
                // length zero.
                if (file.length() > 10) {
                    status = true;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return status;
        }
    }

    /**
     * remove >>> delete the storage file
     * @return boolean
     */
    public static boolean remove() {
        synchronized(getLockObject()) {
            boolean status = false;
            File file = null;
            try {
                file = AbacusTracking.getFileObject(ACTIVITY_STORAGE_FILE);
                // Returns false when the file does not exist.
                if (file.delete()) {
                    status = true;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return status;
        }
    }

    /**
     * Gets the xml data from the current offline activity storage file
     * @return String
     */
    public static String getActivityXML() {
        synchronized(getLockObject()) {
            Logging.DebugWrite("start ActivityLocalStorage getActivityXML");
            String xml = "";
            BufferedReader reader = null;
            File file = null;
            try {
                // try to open file for reading
                file = AbacusTracking.getFileObject(ACTIVITY_STORAGE_FILE);
                reader = new BufferedReader(new FileReader(file));
            }
            catch (Exception e) {
                e.printStackTrace();
                Logging.TimedWrite("failed to open pending activity xml file: " + e.getMessage());
                // A missing file gives an empty string, the same result as an empty file.
                return "";
            }

            String sLine = "";
            try {
                // loop the storage file
                while (true) {
                    sLine = reader.readLine();

                    // exit loop
                    if (sLine == null)
                        break;

                    // add the xml line data to the return value
                    xml += sLine;
                }
            }
            catch (Exception e) {
                // A read error partway through returns the lines already read.
                e.printStackTrace();
            }

            try {
                if (reader != null)
                    reader.close();
            }
            catch (Exception e) {
            }

            reader = null;
            file = null;
            Logging.DebugWrite("end ActivityLocalStorage getActivityXML");
            return xml;
        }
    }

    /**
     * Provides the lock object to lock critical sections for multi-threaded environments
     * @return Object
     */
    private static Object getLockObject() {
        return __lock;
    }
}
