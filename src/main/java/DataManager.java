/*
 * Loads a local data cache file into sorted in-memory lists of users, projects, bill codes and
 * notes, and answers lookups against those lists by scanning them in order. loadCache passes the
 * cache file through a DataCacheReader to a DefaultCacheReader. The device configuration decides
 * which sections the reader skips, and the reader's custom-field attributes are pushed back into
 * that configuration. On a successful parse the cache version is written to its own file, which
 * readVersionInfo reads back. findOnline posts an XML search to the web service and parses the
 * reply with the same reader; a project search replaces the project list. Static helpers write
 * strings to files and escape XML text.
 */
import Abacus.ABillCode;
import Abacus.AProject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DataManager 
{
    public static int USER_AUTHENTICATION_MODE_PIN = 2;
    public static int USER_AUTHENTICATION_MODE_USR = 1;
    public static int USER_AUTHENTICATION_MODE_USR_LIST = 3;
    public static int USER_AUTHENTICATION_MODE_BYPASS = 4;
    /**
     * These names are resolved through AbacusTracking.getFileObject. loadCache reads
     * DATACACHE_FILENAME and isCacheAvailable checks it. VERSION_INFO_FILENAME holds the cache
     * version as its first line.
     */
    public static final String DATACACHE_TEMP_STORE_FILENAME = "CacheTemp.dat";
	public static final String DATACACHE_FILENAME = "AbacusServerDataCache.xml";
	public static final String FAVORITES_FILENAME = "Favorites.xml";
	public static final String DEVICECONFIG_FILENAME = "DeviceConfig.xml";
	public static final String VERSION_INFO_FILENAME = "versioninfo.dat";
	/**
	 * Ends in "?" so findOnline can append the action name, giving
	 * ".../AbacusWebServicesExt.dll?findresource".
	 */
	public static final String WEBSERVICES_ROOTURL = "/AbacusWebServices/AbacusWebServicesExt.dll?";

    /**
     * Backs loadProjects, getProjectPhases and getCustomFieldValues; dispose sets it to null, so
     * those calls must not follow dispose.
     */
    DataCache dataCache = null;
	boolean cacheLoaded = false;
	/**
	 * Getters hand out these lists directly. loadCache and dispose clear the old lists in place,
	 * so a caller still holding one sees it emptied.
	 */
	public ArrayList projectsMasterList;
	public ArrayList billCodesMasterList;
	public ArrayList notesMasterList;
	public ArrayList usersMasterList;
	/**
	 * Null until a successful loadCache or a readVersionInfo that finds the file; getCacheVersion
	 * reports null as "".
	 */
	public String dataCacheVersion;

	public DataManager()
	{    
		dataCache = new DataCache();
	}

	/**
	 * Returns false when reading or parsing the cache fails.
	 */
	public synchronized boolean loadCache()
	{
		try
		{		
			long starttime = System.currentTimeMillis();

			// Clearing happens before the read, so the old contents are gone even if the read then
			// fails.
			if (projectsMasterList != null)
			{
				projectsMasterList.clear();
			}
			if (billCodesMasterList != null)
			{
				billCodesMasterList.clear();
			}
			if (notesMasterList != null)
			{
				notesMasterList.clear();
			}
			if (usersMasterList != null)
			{
				usersMasterList.clear();
			}
		
			Logging.DebugWrite("begin reading");

			DataCacheReader dcr = null;
			DefaultCacheReader reader = null;
			try
			{
				dcr = new DataCacheReader();

				reader = new DefaultCacheReader();

				// Projects are skipped when the project field is hidden or in online login mode;
				// users are skipped only in online login mode.
				if (!AbacusTracking.getManager().getDeviceConfig().isProjectFieldVisible() || AbacusTracking.getManager().getDeviceConfig().isOnlineLoginMode())
				{
					reader.donotReadProjects();
				}
				
				if (AbacusTracking.getManager().getDeviceConfig().isOnlineLoginMode())
				{
					reader.donotReadUsers();
				}
				
				// The true flag goes with a file name; findOnline passes response text with false
				// instead.
				dcr.load(DataManager.DATACACHE_FILENAME, true, reader);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			Logging.DebugWrite("end reading");

			// The reader's lists are adopted as they are, not copied.
			usersMasterList = reader.arrUsers;
			Logging.DebugDisplay("users: "+Integer.toString(usersMasterList.size()));

			projectsMasterList = reader.arrProjects;
			billCodesMasterList = reader.arrBillCodes;
			notesMasterList = reader.arrNotes;
			
			AbacusTracking.getManager().getDeviceConfig().setCustomFieldAttributes(reader.customFieldName, reader.customFieldDisplayText, reader.customFieldDepends, reader.customFieldEntryType);
			
			// Sorting compares toString values by UTF-16 code unit, so uppercase sorts first:
			// "Beta" comes before "alpha".
			Collections.sort(usersMasterList, new AscendingCompareHandler());
			Collections.sort(projectsMasterList, new AscendingCompareHandler());
			Collections.sort(billCodesMasterList, new AscendingCompareHandler());
			Collections.sort(notesMasterList, new AscendingCompareHandler());
			
			// The version is saved only when the parse reports success. After a failed parse the
			// lists are still replaced, but the old version stays.
			if (dcr.GetStatus())
			{
				dataCacheVersion = reader.cacheVersion;
				persistVersionInfo(dataCacheVersion);
			}
			
			Logging.DebugDisplay("projects: "+Integer.toString(projectsMasterList.size()));
			Logging.DebugDisplay("billcodes: "+Integer.toString(billCodesMasterList.size()));
			Logging.DebugDisplay("notes: "+Integer.toString(notesMasterList.size()));
			Logging.DebugDisplay("time: "+Integer.toString((int)(System.currentTimeMillis() - starttime)));
			return dcr.GetStatus();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Fills the given DeviceConfig from DEVICECONFIG_FILENAME. Errors are only printed, so dev may
	 * be left partly filled.
	 */
	void loadDeviceConfig(DeviceConfig dev)
	{
		Logging.DebugDisplay("loading device config");
		
		DataCacheReader dcr = null;
		DeviceConfigReader reader = null;
		try
		{
			dcr = new DataCacheReader();
			reader = new DeviceConfigReader(dev);
			dcr.load(DEVICECONFIG_FILENAME, true, reader);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Exceptions while clearing are swallowed, so dataCache is always released.
	 */
	public void dispose()
	{
		try
		{
			if (billCodesMasterList != null)
			{
				billCodesMasterList.clear();
			}
			if (notesMasterList != null)
			{
				notesMasterList.clear();
			}
			if (usersMasterList != null)
			{
				usersMasterList.clear();
			}
			if (projectsMasterList != null)
			{
				projectsMasterList.clear();
			}
		}
		catch (Exception e)
		{
		}
		dataCache = null;
	}

	public boolean getDataCache()
	{
		return false;
	}

	public ArrayList getUserList()
	{
		return usersMasterList;
	}

	public ArrayList getBillCodeList()
	{
		return billCodesMasterList;
	}

	public ArrayList getNotesList()
	{
		return notesMasterList;
	}

	public ArrayList getFavoriteProjects()
	{
		return new ArrayList();
	}

	/**
	 * Unlike loadCache, this applies no sort, so the list keeps the order dataCache returns.
	 */
	public boolean loadProjects()
	{
		projectsMasterList = dataCache.getProjectList();
		return true;
	}

	public ArrayList getProjects()
	{
		return projectsMasterList;
	}

	public ArrayList getProjectPhases(String projectNum)
	{
		return dataCache.getProjectPhases(projectNum);
	}

	public ArrayList getCustomFieldValues(String fieldName, String parentValue)
	{
		return dataCache.getCustomFieldValues(fieldName, parentValue);
	}

	public ArrayList getUsers()
	{
		return usersMasterList;
	}


	public String getCacheVersion()
	{		
		if (dataCacheVersion == null)
		{
			return "";
		}
		
		return dataCacheVersion;
	}

	/**
	 * The scan does not stop at the first matching number. A later duplicate entry with a phase
	 * list still yields true.
	 */
	public boolean isProjectPhaseExists(String pnumber)
	{
		if (projectsMasterList != null)
		{
			AProject proj;
			for (int i = 0; i < projectsMasterList.size(); i++)
			{
				proj = (AProject)projectsMasterList.get(i);
				if (proj.Number.equals(pnumber))
				{
					if( proj.phaseListExists)
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Returns the first match's DefaultPhaseID, which may itself be null. Returns "" when nothing
	 * matches or no list is loaded.
	 */
	public String getProjectDefaultPhase(String pnumber)
	{
		if (projectsMasterList != null)
		{
			AProject proj;
			for (int i = 0; i < projectsMasterList.size(); i++)
			{
				proj = (AProject)projectsMasterList.get(i);
				if (proj.Number.equals(pnumber))
				{					
					return proj.DefaultPhaseID;
				}
			}
		}

		return "";
	}

	/**
	 * Matches bill codes by ID and returns the Name of the first match, or "" when none matches.
	 */
	public String getProjectDefaultBillCode(String bcid)
	{
		if (billCodesMasterList != null)
		{
			ABillCode bcode;

			for (int i = 0; i < billCodesMasterList.size(); i++)
			{
				bcode = (ABillCode)billCodesMasterList.get(i);
				if (bcode.ID.equals(bcid))
				{					
					return bcode.Name;
				}
			}
		}

		return "";
	}


	/**
	 * Returns the first project whose Number matches, or null.
	 */
	public AProject getProjectCacheInfo(String pnumber)
	{
		if (projectsMasterList != null)
		{
			AProject proj;
			for (int i = 0; i < projectsMasterList.size(); i++)
			{
				proj = (AProject)projectsMasterList.get(i);
				if (proj.Number.equals(pnumber))
				{					
					return proj;
				}
			}
		}

		return null;
	}
	

/**
 * Returns false when the file cannot be opened, written or closed.
 */
public static boolean writeToFile(String outputfile, String buffer)
{
    boolean status = true;
    Writer output = null;
	File file = AbacusTracking.getFileObject(outputfile);
    try
    {
        // FileWriter truncates any existing file before writing.
        output = new BufferedWriter(new FileWriter(file));
    }
    catch (Exception fx)
    {
		fx.printStackTrace();
		return false;
    }

	try {
		output.write(buffer);
	} catch (Exception e) {
		e.printStackTrace();
		status = false;
	}
	
    // Close is still attempted after a failed write; either failure turns the result false.
    try  {
        output.close();
    }  catch (Exception e)  {
		e.printStackTrace();
		status = false;
    }

	return status;
}

// Replaces every occurrence of pattern in source; returns "" for null source or on error.
public static String replaceAll(String source, String pattern, String replace)
{
	String result = "";
	try{
    if (source == null)
    {
      return "";
    }

    int len = pattern.length();
    StringBuffer sb = new StringBuffer();
    int found = -1;
    int start = 0;

    while ((found = source.indexOf(pattern, start)) != -1)
    {
      sb.append(source.substring(start, found));
      sb.append(replace);
      // The search resumes after the match, so text just inserted is never rescanned. Replacing
      // "&" with "&amp;" in "a&b&" gives "a&amp;b&amp;".
      start = found + len;
    }

    sb.append(source.substring(start));

	result = sb.toString();

	}catch(Exception e){ e.printStackTrace();}

    return result;
}

/**
 * A null text passes through replaceAll as "". For example, a<"b" becomes a&lt;&quot;b&quot;.
 */
public static String escapeXML(String text)
{
    // The ampersand must be replaced first; otherwise the "&" inside "&lt;" and the others would
    // be escaped a second time.
    text = replaceAll(text, "&", "&amp;");
    text = replaceAll(text, "<", "&lt;");
    text = replaceAll(text, ">", "&gt;");
    text = replaceAll(text, "\"", "&quot;");
    text = replaceAll(text, "'", "&apos;");
    return text;
}

public boolean isCacheAvailable()
{
	File f = null;
	try
	{
		f = AbacusTracking.getFileObject(DATACACHE_FILENAME);
		// A zero-length file counts as no cache.
		if (f.exists() && f.length() > 0)
		{
			return true;
		}
		return false;
	}
	catch (Exception e)
	{
		e.printStackTrace();
		return false;
	}
}

boolean persistVersionInfo(String data)
{
	boolean status = false;
    BufferedWriter output = null;
	File file = null;
	try {
		file = AbacusTracking.getFileObject(VERSION_INFO_FILENAME);
	}catch(Exception e){
		e.printStackTrace();
		Logging.DebugDisplay("failed to start ver file ptr: "+e.getMessage());
	}
   	try
    {
        // If getFileObject threw, file is still null here, so opening fails and the method returns
        // false.
        output = new BufferedWriter(new FileWriter(file));
    }
    catch (Exception e)
    {
		e.printStackTrace();
		Logging.DebugDisplay("failed to open verinfo file for writing: "+e.getMessage());
		return false;
    }

    try
    {
		// No line break is written. readVersionInfo takes only the first line, so a version
		// containing a line break would come back cut short.
		output.write(data);
		status = true;
    }
    catch (Exception e)
    {	
		e.printStackTrace();
		Logging.DebugDisplay("failed to write activity xml file: "+e.getMessage());
    }

    try  {
        output.close();
    }
    catch (Exception e)
    {
		e.printStackTrace();
    }

	output = null;
	file = null;
	
	Logging.DebugWrite("end persistverinfo");
	return status;
}

/**
 * Always returns true. A missing file only logs a message and leaves dataCacheVersion unchanged.
 */
boolean readVersionInfo()
{
	Logging.DebugWrite("start readVersionInfo");

	BufferedReader input = null;
	File file = null;

	try
	{
		file = AbacusTracking.getFileObject(VERSION_INFO_FILENAME);
		input = new BufferedReader(new FileReader(file));

		dataCacheVersion = input.readLine();
	}
	catch (FileNotFoundException fex)
	{
		Logging.DebugWrite("version info file not found");
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}


	try  
	{
		if (input != null) {
			input.close();
		}
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}

	input = null;
	file = null;

	Logging.DebugWrite("end readVersionInfo: "+dataCacheVersion);

	return true;
}

/**
 * Orders any objects by their toString text; a null element makes compare throw.
 */
class AscendingCompareHandler implements Comparator
{
	public int compare(Object a, Object b)
	{
		String first = a.toString();
		String second = b.toString();
		return first.compareTo(second);
	}
}

/**
 * Reverses the ascending order by negating compareTo.
 */
class DescendingCompareHandler implements Comparator
{
	public int compare(Object a, Object b)
	{
		String first = a.toString();
		String second = b.toString();
		return -first.compareTo(second);
	}
}

ArrayList findOnline(String search, int type)   
{ 
	Logging.DebugWrite("start find projects "+type);
	String server = AbacusTracking.getManager().serverName;
	// serverPort is parsed here outside the try, so a non-numeric port throws out of the method.
	int port = Integer.parseInt(AbacusTracking.getManager().serverPort);
	boolean status = false;
	NetInterface netconn = null;
	// Type 1 searches users and any other value searches projects. A search of R&D is sent as
	// <expr value="R&amp;D" />.
	String postData = "<request type=\""+(type == 1 ? "find_users" : "find_projects")+"\" flags=\"\"><expr value=\""+escapeXML(search)+"\" /></request>";
	try
	{
		netconn = new NetInterface(server, port);
		String url = WEBSERVICES_ROOTURL+"findresource";
		
		status = netconn.post(url, postData);
	}
	catch (Exception e)
	{
		e.printStackTrace();
		Logging.DebugWrite("failed to find projects: "+e.getMessage());
		status = false;
	}
	
	if (status)
	{
		String buffer = netconn.responseData;
		
		int start = 0;
		int end = 0;
		
		if (type == 1)
		{
			start = buffer.indexOf("<users");
			end = buffer.indexOf("</users>");
		}
		else
		{
			start = buffer.indexOf("<projectlist");
			end = buffer.indexOf("</projectlist>");
		}
        
		// Both the opening tag and the closing tag must be present. The whole buffer, not just the
		// part between them, is then handed to the reader.
		if (start >= 0 && end > 0)
		{
			DataCacheReader dcr = null;
			DefaultCacheReader reader = null;
			try
			{
				dcr = new DataCacheReader();
				reader = new DefaultCacheReader();
				dcr.load(buffer, false, reader);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			// A project search replaces projectsMasterList; a user search (type 1) leaves it alone.
			ArrayList found = (type == 1 ? reader.arrUsers : reader.arrProjects);
			Collections.sort(found, new AscendingCompareHandler());
			if (type != 1)
				projectsMasterList = found;
			return found;            
        }
    }
	
	Logging.DebugWrite("end find projects");
	
	// Null means the request failed or the reply lacked the expected list.
	return null;
}

ArrayList getQuickSelectList(String user)
{
	String server = AbacusTracking.getManager().serverName;
	int port = Integer.parseInt(AbacusTracking.getManager().serverPort);
	// The false argument keeps the manager from creating preferences for a user that has none.
	UserPreferencesManager mgr = new UserPreferencesManager(user, false); // dont create if not found
	return mgr.getQuickSelectList(server, port);
}

}
