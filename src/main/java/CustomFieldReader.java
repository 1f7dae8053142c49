/*
 * Collects the data entries of one named custom field from an XML document, fed tag by tag through
 * the startTag and endTag callbacks. setParentFilter must be called before parsing to name the
 * field and the parent key to match. Three flags track nesting: inside customfields, inside a
 * customfield, and whether that customfield's name matched; data tags count only inside a matched
 * customfield. Matching entries are appended to arrCustomFields in document order, and the list is
 * never cleared, so reusing an instance adds to earlier results.
 */
import Abacus.ACustomField;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 
 *         Class to read custom field values from XML
 */
public class CustomFieldReader implements DefaultXMLHandler {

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
	static String TAG_CUSTOMFIELDLIST = "customfields";
	static String TAG_CUSTOMFIELD = "customfield";
	static String TAG_CUSTOMDATA = "data";
	static String ATTR_VALUE = "value";
	static String ATTR_PARENTKEY = "parentkey";
	static String ATTR_KEY = "key";
	static String ATTR_ISDEFAULT = "isdefault";

	boolean customListStart = false;
	boolean customStart = false;
	boolean dataStart = false;

	/**
	 * ACustomField entries accepted so far, filled by readDataAttributes.
	 */
	public ArrayList arrCustomFields;

	/**
	 * Compared case-insensitively against each data tag's parentkey.
	 */
	String parentFilter = ""; // string to filter parent customfield
	String parentValue = "";
	String customFieldName = "";
	ACustomField customField;
	boolean isParentFound = false;
	boolean isCustomFieldFound = false;

	public CustomFieldReader() {
		arrCustomFields = new ArrayList();
	}

	public void setParentFilter(String fieldname, String pnum) {
		// The field name is later matched case-sensitively, the parent key case-insensitively.
		parentFilter = pnum;
		customFieldName = fieldname;
	}

	public boolean startTag(String tagName, XmlPullParser xpp) {
		if (tagName.equals(TAG_CUSTOMFIELDLIST)) // mark the start of custom
													// fields node
		{
			customListStart = true;
		} else if (customListStart && tagName.equals(TAG_CUSTOMFIELD)) {
			customStart = true;
			readCustomFieldAttributes(xpp);
		} else if (customStart && isCustomFieldFound && tagName.equals(TAG_CUSTOMDATA)) {
				readDataAttributes(xpp);
		}


		return true;
	}

	public void getText(String text) {

	}

	public boolean endTag(String tagName) {
		if (tagName.equals(TAG_CUSTOMFIELDLIST)) {
			customListStart = false; // mark the end of custom fields node
		} else if (customListStart && tagName.equals(TAG_CUSTOMFIELD)) {
			customStart = false;
			// Cleared at each closing customfield so the next field's name is tested afresh.
			isCustomFieldFound = false; // prepare search of next custom field
		} 

		return true;
	}

	public void getAttributeText(String name, String value) {

	}

	public void startDocument() {

	}

	public void endDocument() {

	}

	/**
	 * Read in attributes of <data ...>
	 * @param xpp
	 */
	void readDataAttributes(XmlPullParser xpp) {

		try {

			String parentkey = xpp.getAttributeValue(null, ATTR_PARENTKEY);

			// parentkey not found or matchup to parent filter
			if (parentkey == null || parentkey.equalsIgnoreCase(parentFilter)) {

				customField = new ACustomField();
				customField.Value = xpp.getAttributeValue(null, ATTR_VALUE);
				// Value and Key stay null when the attributes are missing.
				customField.Key = xpp.getAttributeValue(null, ATTR_KEY);

				String defvalue = xpp.getAttributeValue(null, ATTR_ISDEFAULT);
				// Only isdefault equal to 1 marks the default; any other or absent value gives
				// false.
				if (defvalue != null && defvalue.equalsIgnoreCase("1"))
					customField.IsDefault = true;
				else
					customField.IsDefault = false;

				arrCustomFields.add(customField);
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}


	/**
	 * Read in attributes of <customfield ...>
	 * @param xpp
	 */
	void readCustomFieldAttributes(XmlPullParser xpp) {

		try {

			String value = xpp.getAttributeValue(null, ATTR_NAME);

			// name matches the requested custom field
			if (value != null && value.equals(customFieldName)) {
				isCustomFieldFound = true;
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
}
