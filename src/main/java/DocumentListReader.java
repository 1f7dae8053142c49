/*
 * Builds a list of APRDocument records from job list XML fed through the DefaultXMLHandler
 * callbacks. A jobstore tag inside jobstore_list creates a new record and fills it from that tag's
 * attributes, and the matching end tag appends the record. Tags outside the list are ignored, and
 * callers read the result through getDocumentList once parsing ends.
 */
import Abacus.APRDocument;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class DocumentListReader implements DefaultXMLHandler
{
	static String TAG_JOBLIST = "jobstore_list"; 
	static String TAG_JOB = "jobstore";
	static String ATTR_ID = "storeid"; 
	static String ATTR_NAME = "docname"; 
	static String ATTR_DATE = "submitdate"; 
	static String ATTR_COPIES = "copies"; 
	static String ATTR_PAGES = "pages"; 
	static String ATTR_CLRPAGES = "colorpages";
	static String ATTR_DUPLEX = "duplex";
	static String ATTR_WIDTH = "width"; 
	static String ATTR_LENGTH = "length";  
	static String ATTR_ENABLED = "enabled";
	static String ATTR_PRINTED = "printed";
	/**
	 * Set between the list's start and end tags; a jobstore tag counts only while this is true.
	 */
	boolean jobListStart=false;
	boolean jobStart=false;

	ArrayList arrDocuments=new ArrayList();
	/**
	 * Record being filled between a job's start and end tags, null otherwise.
	 */
	APRDocument document;
	
	public DocumentListReader()
	{	}

	public ArrayList getDocumentList()
	{	return arrDocuments;	}
	
	public void startDocument() 
	{
	}

	public void endDocument() 
	{
	}

	public boolean startTag(String n, org.xmlpull.v1.XmlPullParser xpp) 
    {
		if(n.equals(TAG_JOBLIST))
		{ jobListStart=true; }
		else if(jobListStart && n.equals(TAG_JOB))
		{
			jobStart=true;
			document = new APRDocument();
		
			readDocumentAttributes(xpp);
		}

		return true;
    }
	
	/**
	 * A missing or non-numeric value becomes 0, because parseInt throws on null or bad text and
	 * the exception is swallowed; for example "3" gives 3 and "x" gives 0.
	 */
	private int toInt(String num)
	{
		int x=0;
		try{ x=Integer.parseInt(num); } catch(Exception ex){}
		
		return x;
	}
	private boolean toBool(String bool)
	{
		// An absent attribute means enabled, and only the exact text "false" disables, so "FALSE"
		// or "0" give true.
		if(bool==null) return true; 
		if("false".equals(bool)) return false; 
		else return true;
	}
	void readDocumentAttributes(org.xmlpull.v1.XmlPullParser xpp)
	{
		try {
		document.ID = xpp.getAttributeValue(null, ATTR_ID);
		document.Name = xpp.getAttributeValue(null, ATTR_NAME);
	    document.SubmitDate = xpp.getAttributeValue(null, ATTR_DATE);
		document.Copies = toInt ( xpp.getAttributeValue(null, ATTR_COPIES));
		document.Pages = toInt ( xpp.getAttributeValue(null, ATTR_PAGES));
		document.ColorPages = toInt ( xpp.getAttributeValue(null, ATTR_CLRPAGES));
		document.Duplex = toInt ( xpp.getAttributeValue(null, ATTR_DUPLEX));
		document.Width = toInt( xpp.getAttributeValue(null, ATTR_WIDTH));
		document.Length = toInt( xpp.getAttributeValue(null, ATTR_LENGTH));
		document.Printed = toInt( xpp.getAttributeValue(null, ATTR_PRINTED));
		document.Enabled = toBool( xpp.getAttributeValue(null, ATTR_ENABLED));
		} catch(Exception ex)
		{ ex.printStackTrace();	}
	}
	
	public void getText(String t)
	{  }

	public void getAttributeText(String n, String t)
	{ }

	public boolean endTag(String localName) 
	{
		if(localName.equals(TAG_JOBLIST))
		{ jobListStart=false; }
		else if(jobListStart && localName.equals(TAG_JOB))
		{
			jobStart=false;
			// A record is added only here, so a jobstore tag that is never closed adds nothing.
			arrDocuments.add(document);
			document=null;
		}
		
		return true;

  }

		
}
