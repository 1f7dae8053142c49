/*
 * Pull-parser handler that turns a Projects element into a list of AProject objects. startTag
 * opens a project for each Project tag met inside Projects and fills its id, number and name from
 * the tag's attributes. endTag appends the finished project to arrProjects. Project tags outside a
 * Projects element are ignored, and text content is never used.
 */
import Abacus.AProject;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class FavoriteProjectsReader implements DefaultXMLHandler
{
	static String TAG_PROJLIST = "Projects";
	static String TAG_PROJ = "Project";
	static String ATTR_ID = "id";
	static String ATTR_NUMBER = "number";
	static String ATTR_NAME = "name";
	
	boolean projectListStart;
	boolean projectStart;
	
	ArrayList arrProjects;
	AProject project;
	
	public FavoriteProjectsReader()
	{
		projectListStart = false;
		projectStart = false;
		
		arrProjects = new ArrayList();
	}
	
  public void startDocument()
  {
  }
  
  public void endDocument()
  {
  }
  
  public boolean startTag(String tagName, XmlPullParser xpp)
  {
  	if (tagName.equals(TAG_PROJLIST))
  	{
  		projectListStart = true;
  	}
  	else if (projectListStart && tagName.equals(TAG_PROJ))
  	{
  		projectStart = true;
  		project = new AProject();
  		// Attributes are read at once, while the parser is still positioned on the start tag.
  		readProjectAttributes(xpp);		
  	}
  	
   return true;
  }
  
  void readProjectAttributes(XmlPullParser xpp)
  {
  	try
  	{
  		project.ID = xpp.getAttributeValue(null, ATTR_ID);
  		project.Number = xpp.getAttributeValue(null, ATTR_NUMBER);
  		project.Name = xpp.getAttributeValue(null, ATTR_NAME);
  	}catch(Exception e)
  	{
  		e.printStackTrace();
  	}
  }
  
  //The tagname and its value will come as argument.
  public void getAttributeText(String name, String value)
  {
  	// Applies only while a Project element is open, overwriting the same three fields.
  	if (projectStart)
  	{
  		if (name.equals(ATTR_ID))
  			project.ID = value;
  		else if (name.equals(ATTR_NUMBER))
  			project.Number = value;
  		else if (name.equals(ATTR_NAME))
  			project.Name = value;
  	}
   
   return;
  }
  
  //The text between the current tag will come as argument.
  public void getText(String text)
  {
   return;
  }
  
  public boolean endTag(String tagName)
  {
  	if (tagName.equals(TAG_PROJLIST))
  	{
  		projectListStart = false;
  	}
  	else if (projectListStart && tagName.equals(TAG_PROJ))
  	{
  		projectStart = false;
  		// A project joins the list only when its end tag arrives.
  		arrProjects.add(project);
  		project = null;
  	}
    
   return true;
  }
}
