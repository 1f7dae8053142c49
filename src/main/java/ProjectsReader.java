import Abacus.APhase;
import Abacus.AProject;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

//the parser used to parse incoming project information

public class ProjectsReader implements DefaultXMLHandler {

	/**
	 * Nesting flags; text is routed by which of these are currently open, so a tag is read as
	 * phase data only inside PHASES and PHASEINFO within a PROJECTINFO.
	 */
	boolean projectsStartTag = false;
	boolean projectInfoStartTag = false;
	boolean phasesStartTag = false;
	boolean phaseInfoStartTag = false;
	String tagName="";
	public ArrayList arrProjects = new ArrayList();
	AProject project ;
	APhase phase;
	
	public void getAttributeText(String name, String value) {
		
	}

	public boolean startTag(String localName, XmlPullParser xpp) {
		// Kept after the end tag too, so text arriving after a closing tag is still matched
		// against the last opened tag name.
		tagName=localName; //set the current section tag
		if(localName.equals("PROJECTS"))
			projectsStartTag=true;
		else if(localName.equals("PROJECTINFO")){
			projectInfoStartTag=true ;
			// A fresh project per PROJECTINFO; getText writes into it, so text before this tag
			// would dereference null.
			project = new AProject();
		}
		else if(localName.equals("PHASES"))
			phasesStartTag =true;
		else if(localName.equals("PHASEINFO")){
			phaseInfoStartTag = true;
			phase = new APhase();
		}
		return true;
	}

	public void getText(String text) {
		if(projectsStartTag && projectInfoStartTag)    //set the project properties
		{
			// Phase fields take priority while both phase flags are set; otherwise the same text
			// goes to the project.
			if(phasesStartTag && phaseInfoStartTag){ //check if it is parsing phase info and fill in the phase information
				if(tagName.equals("PHASEID")){
					phase.ID = text;
				}
				else if(tagName.equals("PHASENAME")){
					// PHASENAME fills Number and PHASEDESC fills Name, as mapped here.
					phase.Number = text;
				}
				else if(tagName.equals("PHASEDESC")){
					phase.Name = text;
				}
			}
			else{
				if(tagName.equals("PROJECTID")){
					project.ID = text;
				}
				else if(tagName.equals("PROJECTNO")){
					project.Number = text;
				}
				else if(tagName.equals("PROJECTNAME")){
					project.Name = text;
				}
				else if(tagName.equals("DEFPHASEID")){
					project.DefaultPhaseID = text;
				}
				else if(tagName.equals("ID")){
					project.DefaultBillCodeID = text;
				}
			}
		}
	}

	public boolean endTag(String localName) {
		if(localName.equals("PROJECTS")) //if end tag for projects section completed then set the start tag marker to false
			projectsStartTag=false;
		else if(localName.equals("PROJECTINFO")){
			projectInfoStartTag=false ;
			// The project is added on its end tag, then cleared so later text cannot alter it.
			arrProjects.add(project); //add the parsed project to the project array list
			project = null;
		}
		else if(localName.equals("PHASES"))
			phasesStartTag = false;
		else if(localName.equals("PHASEINFO")){
			phaseInfoStartTag = false;
			if(project.Phases == null)
				project.Phases = new ArrayList();
			project.Phases.add(phase); //add the parsed phase to its project
		}
		return true;
	}

	public void startDocument() {
		
	}

	public void endDocument() {
		
	}

}
