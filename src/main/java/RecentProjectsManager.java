import Abacus.AProject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Vector;

public class RecentProjectsManager {
	
	String loggedinUser;
	ArrayList arrayRecentProjects ;

	public RecentProjectsManager(String user) {
		loggedinUser = user;
		arrayRecentProjects = new ArrayList();
		loadRecentProjects();
	}

	public ArrayList getRecentProjects() {		
		return arrayRecentProjects;
	}
	
	//loads the recent projects of the logged in user from the user's recent file
	public ArrayList loadRecentProjects() {
		arrayRecentProjects.clear();
		
		BufferedReader reader = null;
		File file = null;
		// Each user has a separate file named after the user with a .rec extension.
		String userRecentFile = loggedinUser + ".rec";
		
		try{
			file = AbacusTracking.getFileObject(userRecentFile);
			reader = new BufferedReader(new FileReader(file));
		}
		catch(FileNotFoundException fex){
			Logging.DebugWrite("user recent file does not exist");
		}
		catch(Exception e){
			e.printStackTrace();
		}
	
		if(reader != null)
		{
			try{
				String sLine = null;
				while((sLine=reader.readLine()) != null){
					// Each line holds number and name separated by this marker; lines with fewer
					// than two parts are dropped.
					String sProjItems[] = this.split(sLine, AProject.PROJ_SEPARATOR);
					if(sProjItems != null && sProjItems.length >1){
						arrayRecentProjects.add(new AProject(sProjItems[0], sProjItems[1]));
					}
				}				
			}
			catch(Exception e){
				e.printStackTrace();
			}
			try{
				reader.close();
			}
			catch(Exception e){}
		}
		reader = null;
		file = null;
		
		return arrayRecentProjects;
	}

	public void addToRecent(AProject project){
		addToRecent(project.Number, project.Name);
	}

	public void addToRecent(String number, String name){
		
		try{
			// Duplicates are matched by number only, so a repeated project keeps its old position
			// and name.
			if(isExistingProject(number)) //if the project is already saved then return without doing anything.
				return;
			
			// Holds at most 10 projects; the front of the list is the oldest and is dropped first.
			if(arrayRecentProjects.size() >= 10) //if the array is full then remove one (the oldest saved one)
				arrayRecentProjects.remove(0);
			
			arrayRecentProjects.add(new AProject(number, name)); //add the project to the array
		}
		catch(Exception e){
			e.printStackTrace();
		}

		BufferedWriter writer = null;
		File file = null;
		String userRecentFile = loggedinUser + ".rec";
		
		try{
			file = AbacusTracking.getFileObject(userRecentFile); 
			// The whole list is rewritten on every add, replacing the file.
			writer = new BufferedWriter(new FileWriter(file)); //create a new file with writer
			
			for(int i=0; i<arrayRecentProjects.size(); i++){ //write each of the projects to the file
				AProject project = (AProject)arrayRecentProjects.get(i);
				String sLine = project.getRecentSaveFormat();
				writer.write(sLine);
				writer.write("\r\n");
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			if(writer != null) //close the writer
				writer.close();
		}
		catch(Exception e){}
		
		//release resources for gc
		writer = null;
		file = null;
	}
	
	boolean isExistingProject(String number ){
		try{
			for(int i=0; i< arrayRecentProjects.size(); i++){
				AProject project = (AProject)arrayRecentProjects.get(i);
				if(project.Number.equals(number))
					return true;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return false;
	}
	
	//the projects that are in this RecentProjectsManager array list but not in the project list sent from the server are removed
	//from the storage
	boolean filterUnwantedProjects(ArrayList arrMasterList){
		try{
			boolean found=false;
			
			int len = arrayRecentProjects.size(); //save the initial length of the arrayRecentProjects collection
			
			for(int i=0; i<len; i++){
				AProject project = (AProject) arrayRecentProjects.get(i);
				
				found = false; //set found marker to false
				for(int j=0; j<arrMasterList.size(); j++){ //check if every project in the project list exist in the server list
					AProject master = (AProject) arrMasterList.get(j);
					if(master.Number.equals(project.Number)){
						// Names of kept projects are refreshed from the server list, but the file
						// is not rewritten here.
						project.Name = master.Name;
						found = true; //if found then set marker to true
						break;
					}
				}
				
				if(!found){ ///if a project is not found then remove it from the arrayRecentProjects collection
					// Removing shifts later items down, so the index and length both step back to
					// recheck the same slot.
					arrayRecentProjects.remove(project);
					len--; //reduce the length since we have decreased the size of the collection
					i--; 
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
			
		return true;
	}
	
	public String[] split(String str, String c){
		
		// Null or empty input gives null rather than an empty array.
		if(str == null || str.equals(""))
			return null;
		
		Vector elements = new Vector();
		
		try{
			int length = str.length();
			int schlen = c.length();
	
			int first = 0;
			int last = 0;
			// The loop resumes at the character after each separator; a trailing separator ends
			// the loop without adding an empty last piece, so "a<~000~>" gives one element.
			for(int i=0;i<length;i=first){
				last = str.indexOf(c,i);
				if(last < 0){
					elements.add(str.substring(first)); 
					break;
				}
				else{
					elements.add(str.substring(first,last));
					first = last + schlen;
				}
			}
			
			if(elements.size() > 0){
				String sArr[] = new String[elements.size()];
				for(int i=0; i< elements.size(); i++){
					sArr[i] = (String)elements.get(i);
				}
				elements = null;
				return sArr;
			}
		}
		catch(Exception e){
		}
		
		elements = null;
		return null;
	}
	
	//releases the resources for gc
	public void dispose() {
		if(arrayRecentProjects != null){
			arrayRecentProjects.clear();
			arrayRecentProjects = null;
		}
	}

}
