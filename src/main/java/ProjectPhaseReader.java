/*
 * Collects the phases of one project from an XML pull-parser stream, driven through the
 * DefaultXMLHandler callbacks startTag, endTag and getAttributeText. The caller sets the wanted
 * project number with setProjectFilter before parsing. A project element whose number attribute
 * equals it sets isProjectFound, and only then is its phases list entered. Each phase element
 * inside that list creates an APhase, filled from its id, number and name attributes and appended
 * to arrPhases on its end tag. Boolean flags track the nesting, and endTag returns false once the
 * matched project's phases list closes.
 */
import Abacus.APhase;
import Abacus.AProject;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class ProjectPhaseReader implements DefaultXMLHandler
{
	static String TAG_PROJLIST = "projectlist";
    static String TAG_PROJ = "project";
    static String TAG_BILLCODELIST = "billcodelist";
    static String TAG_BILLCODE = "billcode";
    static String TAG_NOTESLIST = "noteslist";
    static String TAG_NOTES = "notes";
    static String TAG_USERLIST = "users";
    static String TAG_USER = "user";

	static String ATTR_ID = "id";
    static String ATTR_NUMBER = "number";
    static String ATTR_NAME = "name";
    static String ATTR_PIN = "pin";
    static String ATTR_PWD = "password";
    
    static String TAG_PHASELIST = "phases";
    static String TAG_PHASE = "phase";
    
	/**
	 * Nesting flags: an inner element is recognised only while its enclosing flag is set, so a
	 * phase tag outside a matched project's phases list is ignored.
	 */
	boolean projectListStart = false;
	boolean projectStart = false;
	
	boolean phaseListStart = false;
	boolean phaseStart = false;
    
	/**
	 * Phases of the matched project in document order, held in a raw ArrayList of APhase objects.
	 */
	public ArrayList arrPhases;

	AProject project;
	APhase phase;
	
	/**
	 * Must be set through setProjectFilter before parsing; each project's number attribute is
	 * compared with it by equals.
	 */
	String projectFilter = "";
	String projectNumber = "";
	
	boolean isProjectFound = false;
	boolean skipProject = false;
	
	public ProjectPhaseReader()
	{
		arrPhases = new ArrayList();	
		
	}
	
	public void setProjectFilter(String pnum)
	{
		projectFilter = pnum;
	}
	
	public boolean 	startTag (String tagName, XmlPullParser xpp)
	{
		if (tagName.equals(TAG_PROJLIST))
			projectListStart = true;
		else if (projectListStart && (tagName.equals(TAG_PROJ)))
		{
			projectStart = true;
			readProjectAttributes(xpp);
		}
		else if (projectStart && isProjectFound && (tagName.equals(TAG_PHASELIST)))
			phaseListStart = true;
		else if (phaseListStart && (tagName.equals(TAG_PHASE)))
		{
			phaseStart = true;
			// A fresh APhase for each phase element; readPhaseAttributes fills it at once and
			// endTag adds it to arrPhases.
			phase = new APhase();
			readPhaseAttributes(xpp);
		}

		// Every start tag returns true, so parsing continues.
		return true;
	}

	public void getText (String text)
	{}
	
	public boolean endTag(String tagName)
	{
		if (tagName.equals(TAG_PROJLIST))
			projectListStart = false;
		
		else if (projectListStart && (tagName.equals(TAG_PROJ)))
		{
			projectStart = false;
			// Clearing the match at each project end keeps the next project from inheriting it.
			isProjectFound = false;
		}
		
		else if (projectStart && phaseListStart && (tagName.equals(TAG_PHASELIST)))
		{
			phaseListStart = false;
			// The only false return, given when the matched project's phases list closes; every
			// other end tag returns true.
			return false;
		}
		else if (phaseListStart && (tagName.equals(TAG_PHASE)))
		{
			phaseStart = false;
			this.arrPhases.add(phase);
			// Once added, arrPhases is the only holder of this phase.
			phase = null;
		}

		return true;
	}
	
	public void  	getAttributeText(String name, String value)
	{
		if (projectStart)			
		{
			// Attribute callbacks can also set the match flag and fill the current phase,
			// overlapping what the read methods take directly from the parser.
			if (!isProjectFound && name.equals(ATTR_NUMBER))
			{
				if (projectNumber.equals(this.projectFilter))
					isProjectFound = true;
			}
			
			if (phaseStart)
			{
	    		if (name.equals(ATTR_ID))
	    			phase.ID = value;
	    		else if (name.equals(ATTR_NUMBER))
	    			phase.Number = value;
	    		
				if (name.equals(ATTR_NAME))
	    			phase.Name = value;
			}
		}
	}
	
	public void startDocument()
	{}
	
	public void endDocument()
	{}
	
	void readPhaseAttributes(XmlPullParser xpp)
	{
		try
		{
    		// Attributes are read with no namespace; XmlPullParser returns null for an absent
    		// attribute, so that field is left null.
    		phase.ID = xpp.getAttributeValue(null,ATTR_ID);
    		phase.Number = xpp.getAttributeValue(null,ATTR_NUMBER);
    		phase.Name = xpp.getAttributeValue(null,ATTR_NAME);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	void readProjectAttributes(XmlPullParser xpp)
    {
    	try
    	{				
    		// A project with no number attribute yields null here, so equals throws, the exception
    		// is printed and that project stays unmatched.
    		projectNumber = xpp.getAttributeValue(null,ATTR_NUMBER);
    		if (projectNumber.equals(this.projectFilter))
    			isProjectFound = true;
			
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
}
