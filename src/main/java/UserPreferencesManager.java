/*
 * Stores a user's last project, phase, bill code, notes and custom field in a local <user>.pref
 * file, and fetches quick-select lists, permissions and scan destinations from a web service. The
 * file holds the five values one per line in that fixed order; saveUserSelection writes it and
 * loadUserHistory reads it back. Each server query builds an XML request naming the wanted
 * attribute groups by bit flags, posts it, and parses the reply with DataCacheReader into a
 * UserPreferencesReader. Download or parse failures are logged and yield a fallback value instead
 * of an exception.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class UserPreferencesManager {
    
    /**
     * Bit flags that can be OR-ed into the types argument of preparePostData; e.g. 0x01|0x02
     * requests the quick-select list and user details.
     */
    public static short TYPE_QUICKSELECT = 0x01;
    public static short TYPE_USERDETAILS = 0x02;
    public static short TYPE_FAVORITEPROJECTS = 0x04;
    public static short TYPE_SCANDESTINATIONS = 0x08;

    /**
     * Filled by loadUserHistory; each field stays "" when the file or its line is missing.
     */
    public String project = "";
    public String phase = "";
    public String billcode = "";
    public String notes = "";
    public String username = "";
    public String customfield = "";

    
    /**
     * The username set here also names the file that saveUserSelection writes.
     */
    public UserPreferencesManager(String user, boolean load)
    {
        username = user;
        
        if (load)
        {            
            loadUserHistory(user);
        }
    }
    
    public boolean loadUserHistory(String user)
    {
        BufferedReader reader = null;
        File file = null;
        try
        {
            // The file name is just the user plus .pref, resolved through
            // AbacusTracking.getFileObject.
            String userHistoryFile = user + ".pref";
            
            boolean more = true;
            String sLine = null;
            
            try
            {
                file = AbacusTracking.getFileObject(userHistoryFile);
                reader = new BufferedReader(new FileReader(file));
            }
            catch(FileNotFoundException fex)
            {
                // A missing file is not an error: the fields keep their values and the method
                // still returns true.
                Logging.DebugWrite("user pref does not exist");
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            
            if (reader != null)
            {
                try
                {
                    // Lines are read in the order saveUserSelection writes them, and the first
                    // missing line stops reading. A three-line file sets project, phase and
                    // billcode and leaves notes and customfield as they were.
                    if (more)
                    {
                        sLine = reader.readLine();
                        if (sLine != null)
                        {
                            project = sLine;
                        }
                        else
                        {
                            more = false;
                        }
                    }

                    if (more)
                    {
                        sLine = reader.readLine();
                        if (sLine != null)
                        {
                            phase = sLine;
                        }
                        else
                        {
                            more = false;
                        }
                    }

                    if (more)
                    {
                        sLine = reader.readLine();
                        if (sLine != null)
                        {
                            billcode = sLine;                            
                        }
                        else
                        {
                            more = false;
                        }
                    }

                    if (more)
                    {
                        sLine = reader.readLine();
                        if (sLine != null)
                        {
                            notes = sLine;
                        }
                        else
                        {
                            more = false;
                        }
                    }

                    if (more)
                    {
                        sLine = reader.readLine();
                        if (sLine != null)
                        {
                            customfield = sLine;
                        }
                        else
                        {
                            more = false;
                        }
                    }                        
                }
                catch(Exception e)
                {
                    // A read error keeps whatever fields were already set.
                    e.printStackTrace();
                }
                
                try
                {
                    // Closed even after a read error.
                    reader.close();
                }
                catch(Exception e)
                {
                }
            }
        }
        catch(Exception e)
        {
            return false;
        }
        finally
        {
            reader = null;
            file=null;
        }
        
        return true;
    }
    
    public boolean saveUserSelection(String selproj, String selphase, String selbcode, String selnotes)
    {
        BufferedWriter writer = null;
        File file = null;
        try
        {        
            // Writes under the stored username, not a parameter, so it pairs with the name given
            // to the constructor.
            String userHistoryFile = username + ".pref";
            
            try
            {
                file = AbacusTracking.getFileObject(userHistoryFile);
                // FileWriter truncates, so the previous file content is replaced entirely.
                writer = new BufferedWriter(new FileWriter(file));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            if (writer != null)
            {              
                // Lines are separated by CRLF, which readLine in loadUserHistory splits back into
                // the five fields.
                writer.write(selproj);
                writer.write("\r\n");
                writer.write(selphase);
                writer.write("\r\n");
                writer.write(selbcode);
                writer.write("\r\n");
                writer.write(selnotes);
                writer.write("\r\n");
                // The custom field is not a parameter; the current field value is written back, so
                // a value loaded earlier survives a save.
                writer.write(customfield);
                writer.write("\r\n");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        try
        {
            if (writer != null)
            {
                // Closing flushes the buffered text; the method returns true on every path.
                writer.close();
            }
        }
        catch(Exception e)
        {
        }
        finally
        {
            writer = null;
            file = null;
        }
        
        return true;        
    }
    
    public ArrayList getScanDestinations(String server, int port)
    {
        ArrayList arr = null;
        
        UserPreferencesReader reader = null;
        // Requests only the scan destinations group.
        String xmlData = downloadPreferences(server, port, this.username, this.TYPE_SCANDESTINATIONS);
        Logging.DebugWrite("getScanDestinations xml: " + xmlData);
        if (xmlData != null)
        {
            DataCacheReader dcr = null;
            try
            {
                dcr = new DataCacheReader();
                reader = new UserPreferencesReader();
                dcr.load(xmlData, false, reader);
                
                // A parse failure leaves arr null, which selects the fallback below.
                arr = reader.getScanDestinationList();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        
        if (arr == null)  // fall back to the device configuration
        {
            arr = AbacusTracking.getManager().getDeviceConfig().getScanDestinations();
        }
        
        return arr;
    }

    public long getPermissions(String server, int port)
    {
        long perm = 0;
        
        UserPreferencesReader reader = null;
        String xmlData = downloadPreferences(server, port, this.username, this.TYPE_USERDETAILS);
        Logging.DebugWrite("getPermissions xml: " + xmlData);
        if (xmlData != null)
        {
            DataCacheReader dcr = null;
            try
            {
                dcr = new DataCacheReader();
                reader = new UserPreferencesReader();
                dcr.load(xmlData, false, reader);
                
                // Stays 0 when the download or the parse fails.
                perm = reader.getPrintReleasePermissions();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        
        return perm;
    }
    
    public ArrayList getQuickSelectList(String server, int port)
    {
        // Created before the download so its list is returned even when no XML arrived.
        UserPreferencesReader reader = new UserPreferencesReader();
        String xmlData = downloadPreferences(server, port, this.username, this.TYPE_QUICKSELECT);
        Logging.DebugWrite("xml: " + xmlData);
        if (xmlData != null)
        {
            DataCacheReader dcr = null;
            try
            {
                dcr = new DataCacheReader();
                dcr.load(xmlData, false, reader);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        
        Logging.DebugWrite("size: " + reader.getQuickList().size());
        return reader.getQuickList();
    }
 
    /**
     * Builds the XML request body with the user name escaped. Attribute elements follow a fixed
     * order regardless of flag values: quickselectlist, userdetails, scandestinations,
     * favoriteprojects. E.g. types 0x0A gives userdetails then scandestinations.
     */
    private String preparePostData(String user, long types)
    {
        String data = "<user_request>";
        data = data + "<request_information username=\"" +DataManager.escapeXML(user)+ "\" />";
        data = data + "<user_requested_attributes>";
        
        if ((types & TYPE_QUICKSELECT) == TYPE_QUICKSELECT)
        {
            data = data + "<attribute>quickselectlist</attribute>";
        }

        if ((types & TYPE_USERDETAILS) == TYPE_USERDETAILS)
        {
            data = data + "<attribute>userdetails</attribute>";
        }
        
        if ((types & TYPE_SCANDESTINATIONS) == TYPE_SCANDESTINATIONS)
        {
            data = data + "<attribute>scandestinations</attribute>";
        }

        if ((types & TYPE_FAVORITEPROJECTS) == TYPE_FAVORITEPROJECTS)
        {
            data = data + "<attribute>favoriteprojects</attribute>";
        }
        
        data = data + "</user_requested_attributes>";
        
        data = data + "</user_request>";
        
        return data;
    }    

    private String downloadPreferences(String server, int port, String loggedinUser, long types)
    {
        Logging.DebugWrite("start download prefs");
        String request = preparePostData(loggedinUser, types);
        
        boolean status = false;
        NetInterface netconn = null;
        try
        {
            // If the connection cannot be created, status stays false and netconn is never read.
            netconn = new NetInterface(server, port);

            String url = "/AbacusWebServices/AbacusWebServicesExt.dll?DownloadUserPreferences";

            status = netconn.post(url, request);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Logging.DebugWrite("failed to download user preferences: " + e.getMessage());
            status = false;
        }        
        
        // The body is returned only when post reports success; any failure yields null, which
        // callers treat as no data.
        if (status)
        {
            return netconn.responseData;
        }

        // Reached only on failure, so this log line appears only then.
        Logging.DebugWrite("end download prefs");
        return null;
    }
 
}
