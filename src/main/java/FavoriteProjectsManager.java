/*
 * Keeps one user's favorite projects, cached in a file named after the user. downloadUserFavorites
 * fetches the list from the web service into that file. loadFavoriteProjects parses the file into
 * AProject objects, and filterUnwantedProjects drops favorites absent from a master project list
 * while refreshing their names. dispose empties the list and deletes the file.
 */
import Abacus.AProject;

import java.util.ArrayList;

public class FavoriteProjectsManager {
	
	String loggedinUser;
	ArrayList arrayFavoriteProjects;
	String userFavoriteFileName;
	
	public void dispose()
	{
		if (arrayFavoriteProjects != null)
		{
			arrayFavoriteProjects.clear();
			arrayFavoriteProjects = null;
		}
		
		removeFavoritesFile();
	}
	
	void removeFavoritesFile()
	{
		try{
			AbacusTracking.getManager().removeFile(this.userFavoriteFileName);
		}catch(Exception e)
		{
			Logging.DebugWrite("failed to remove favorite file");
		}
	}
	
	public FavoriteProjectsManager(String user)
	{
		this.loggedinUser = user;
		arrayFavoriteProjects = new ArrayList();
		// The file name is the user name, an underscore and the shared favorites name, so each
		// user gets a separate cache file.
		userFavoriteFileName = loggedinUser + "_" + DataManager.FAVORITES_FILENAME;
	}
	
	public boolean loadFavoriteProjects()
	{
	    // With no file, the current list stays in place (empty after construction) and success is
	    // still reported.
	    if (!AbacusTracking.isFileAvailable(userFavoriteFileName))
	        return true;
	        
	    DataCacheReader dcr = null;
    	FavoriteProjectsReader reader = null;
    	try
    	{
	    	dcr = new DataCacheReader();
	    	reader = new FavoriteProjectsReader();
	    	dcr.load(userFavoriteFileName, true, reader);
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	    	
    	// The parsed list replaces the current one and holds every Project element the reader
    	// collected.
    	this.arrayFavoriteProjects = reader.arrProjects;
    	
    	reader = null;
    	dcr = null;
		return true;
	}
	
	public ArrayList getFavoriteProjects()
	{
		return arrayFavoriteProjects;
	}
	
	public boolean downloadUserFavorites(String server, String port)
	{
        Logging.DebugWrite("start download userFavorites");
        boolean status = false;
        NetInterface netconn = null;
        
        try {
             // A non-numeric port throws here and is reported as a failed download.
             netconn = new NetInterface(server, Integer.parseInt(port));  
             // The user name is URL-encoded so spaces and symbols survive as a query parameter.
             String url = "/AbacusWebServices/AbacusWebServicesExt.dll?GetProjectFavorites&user=" + encodeURL(loggedinUser);
			String tempfile = AbacusTracking.getFileFullPath(userFavoriteFileName);
			netconn.downloadEx(url, tempfile, "<Projects");
			// Success needs both a zero error status and some received data.
			status = netconn.getErrorStatus() == 0 && netconn.isDataAvailable();
        }catch(Exception e){
            e.printStackTrace();
            Logging.DebugWrite("failed to download user favorites: " + e.getMessage());
            status = false;
        }
        
        Logging.DebugWrite("end download userFavorites");
        return status;
	}
	
	boolean filterUnwantedProjects(ArrayList arrMasterList)
	{
		try
		{
			boolean found = false;
			//filter favorites against actual projects list.
			int len = this.arrayFavoriteProjects.size();
			for (int i = 0; i < len; i++)
			{
				AProject project = (AProject) this.arrayFavoriteProjects.get(i);
				found = false;
				for(int j = 0; j < arrMasterList.size(); j++)
				{
					AProject master = (AProject) arrMasterList.get(j);
					// Project numbers are the key; a match copies the master name over the
					// favorite's name.
					if (master.Number.equals(project.Number))
					{
						project.Name = master.Name;
						found = true;
						break;
					}
				}
				
				if (!found)
				{
					// After a removal the next item shifts into slot i, so len and i both drop by
					// one. For favorites A, B, C against master A, C, B is removed at i 1, then i
					// 1 is checked again and finds C.
					this.arrayFavoriteProjects.remove(project);
					len--;
					i--;
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
	}

    private  String encodeURL(String s) {
        try {
            // Every Java platform must support UTF-8, so the fallback only covers the checked
            // exception, replacing spaces with plus signs.
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            s = DataManager.replaceAll(s, " ", "+");
        }
        return s;
    }
}
