/*
 * Each lookup builds a new DataCacheReader and a handler for one kind of record, parses the whole
 * XML file, and returns the list that handler collected. Nothing is kept between calls, so every
 * call rereads the file.
 */
import java.util.ArrayList;

public class DataCache {
	
	public ArrayList getProjectList() {
		DataCacheReader dcr = null;
		ProjectsReader reader = null;
		try {
			dcr = new DataCacheReader();
			  reader = new ProjectsReader();
			  dcr.load(DataManager.DATACACHE_FILENAME,true, reader);
		}  catch (Exception e) { e.printStackTrace(); }
		return reader.arrProjects;
	}

	public ArrayList getProjectPhases(String projectNum) {
		DataCacheReader dcr = null;
		ProjectPhaseReader reader = null;
		try {
			dcr = new DataCacheReader();
			reader = new ProjectPhaseReader();
			// Only phases of the given project number are collected.
			reader.setProjectFilter(projectNum);
			dcr.load(DataManager.DATACACHE_FILENAME, true, reader);
		}  catch (Exception e) { e.printStackTrace(); }
		return reader.arrPhases;
	}

	public ArrayList getCustomFieldValues(String fieldName, String parentValue) {
		DataCacheReader dcr = null;
		CustomFieldReader reader = null;
		try{
		 	dcr = new DataCacheReader();
			reader = new CustomFieldReader();
			// Only values for the given field name and parent value are collected.
			reader.setParentFilter(fieldName, parentValue);
			dcr.load(DataManager.DATACACHE_FILENAME, true, reader);
		}  catch (Exception e) { e.printStackTrace(); }
		return reader.arrCustomFields;
	} 

	public ArrayList getFavoriteProjectList() {
		DataCacheReader dcr = null;
		FavoriteProjectsReader reader = null;
		try {
			dcr = new DataCacheReader();
			reader = new FavoriteProjectsReader();
			// Reads the favourites file instead of the main data cache file.
			dcr.load(DataManager.FAVORITES_FILENAME,true, reader);
		}  catch (Exception e) { e.printStackTrace(); }
		return reader.arrProjects;
	}
}
