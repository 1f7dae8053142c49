/*
 * Builds lists of projects, bill codes, notes and users from a datacache XML stream, driven by a
 * pull parser that calls startTag, endTag and getAttributeText as it walks the document. Boolean
 * flags record which list and which item the parser is inside. startTag creates a new item and
 * fills it from the tag's attributes; endTag appends the finished item to its list and clears the
 * reference. A users tag sets the global AUser.ENCRYPTED flag and the default domain, and the user
 * tags inside it rely on both. The donotRead methods take effect only if called before parsing.
 */
import Abacus.ABillCode;
import Abacus.ANotes;
import Abacus.AProject;
import Abacus.AUser;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import security.RC4CipherEntity;

public class DefaultCacheReader implements DefaultXMLHandler
{
	static String TAG_PROJLIST		= "projectlist";
	static String TAG_PROJ			= "project";

	static String TAG_BILLCODELIST	= "billcodelist";
	static String TAG_BILLCODE		= "billcode";

	static String TAG_NOTESLIST		= "noteslist";
	static String TAG_NOTES			= "note";

	static String TAG_USERLIST		= "users";
	static String TAG_USER			= "user";

	static String TAG_DATACACHE		= "datacache";
	static String TAG_CUSTOMFIELDS	= "customfields";
	static String TAG_CUSTOMFIELD	= "customfield";

	static String ATTR_ID 			= "id";
	static String ATTR_NUMBER 		= "number";
	static String ATTR_NAME 		= "name";
	static String ATTR_EMAIL		= "email";
	static String ATTR_DEVCTRL		= "dctrl";
	static String ATTR_CARDID		= "cardid";
	static String ATTR_DOMAIN		= "domain";
	static String ATTR_DEFAULTDOMAIN= "defaultdomain";
	static String ATTR_DEFPHASEID	= "def_phase";
	static String ATTR_DEFBCID		= "def_billcode";
	static String ATTR_PIN			= "pin";
	static String ATTR_PWD			= "pwd";
	static String ATTR_ENCRYPTED	= "encrypted";
	static String ATTR_VERSION		= "version";
	static String TAG_PHASE			= "phase";
	static String ATTR_DEPENDS		= "depends";
	static String ATTR_ENTRYTYPE	= "type";
	static String ATTR_DISPLAYTEXT	= "display";
	//================== static data ==================
	static String DATA_USER_DECRYPT_STRING = "<user-data-key>";

	/* ================== member data and variables =================*/

	boolean projectListStart		= false;
	boolean projectStart			= false;
	boolean phaseListStart			= false;
	boolean phaseStart				= false;

	boolean billcodeListStart		= false;
	boolean billcodeStart			= false;

	boolean notesListStart			= false;
	boolean notesStart				= false;

	boolean userListStart			= false;
	boolean userStart				= false;

	boolean customFieldListStart	= false;
	boolean customFieldStart		= false;

	String currentTagName			= "";
	/**
	 * Default phase id of the open project, taken from its def_phase attribute. It becomes null
	 * when that attribute is absent. It is reset to empty at each project end so the next
	 * project's phases are not matched against it.
	 */
	String defPhaseID				= "";

	ArrayList arrProjects;
	AProject project;

	ArrayList arrBillCodes;
	ABillCode billcode;

	ArrayList arrNotes;
	ANotes notes;

	ArrayList arrUsers;
	AUser user;


	String cacheVersion 			= "";

	/*
	 * flags for reading projects and users
	 */
	boolean readProjectsOK = true;
	/**
	 * When false, a users tag never sets userListStart, so every user tag inside it is ignored;
	 * readProjectsOK works the same way for projects.
	 */
	boolean readUsersOK = true;

	String customFieldName = "";
	String customFieldDisplayText = "";
	String customFieldDepends = "";
	/**
	 * The entry type starts as a text box and is set back to it for each customfield tag that
	 * matches the device config.
	 */
	int customFieldEntryType = DeviceConfig.FIELD_ENTRY_TYPE_TEXT;

	/**
	 * Filled from the users tag's defaultdomain attribute and used for any user without its own
	 * domain; stays null if that attribute is absent.
	 */
	String defaultDomain = "";

	public DefaultCacheReader()
	{
		arrProjects = new ArrayList();
		arrBillCodes = new ArrayList();
		arrNotes = new ArrayList();
		arrUsers = new ArrayList();
	}

	public void donotReadProjects()
	{
		readProjectsOK = false;
	}

	public void donotReadUsers()
	{
		readUsersOK = false;
	}

	@Override
	public void startDocument() {
	}

	@Override
	public void endDocument() {
	}

	@Override
	public boolean startTag(String tagName, XmlPullParser xpp) {
	
		// Recorded for every tag, whether or not a branch below handles it.
		currentTagName = tagName;
		
		if( tagName.equals(TAG_DATACACHE) )
		{
			readDataCacheAttributes(xpp);
		}
		else if( userListStart && tagName.equals(TAG_USER) )
		{
			// A user tag counts only inside an open users list, so a user tag outside one is
			// ignored.
			userStart = true;
			user = new AUser();			
			readUserAttributes(xpp);
		}
		else if( readUsersOK && tagName.equals(TAG_USERLIST) )
		{
			userListStart = true;
			
			Logging.DebugDisplay("loading users");
			readUserListAttributes(xpp);
		}
		else if( projectListStart && tagName.equals(TAG_PROJ) )
		{
			projectStart = true;
			project = new AProject();
			readProjectAttributes(xpp);
		}
		else if( readProjectsOK && tagName.equals(TAG_PROJLIST) )
		{
			projectListStart = true;
			
			Logging.DebugDisplay("loading projects");			
		}
		else if( projectStart && tagName.equals(TAG_PHASE) )
		{
			// Set for any phase tag, even when no default phase is being looked up.
			project.phaseListExists = true;	/* is there a phase list in the project node? */
			// defPhaseID is null when the project tag had no def_phase attribute, so both checks
			// are needed before matching.
			if( defPhaseID != null && defPhaseID.length() > 0 )
			{
				readMatchingPhaseAttributes(xpp);
			}			
		}
		else if( billcodeListStart && tagName.equals(TAG_BILLCODE) )
		{
			billcodeStart = true;
			billcode = new ABillCode();
			readBillCodeAttributes(xpp);
		}
		else if( tagName.equals(TAG_BILLCODELIST) )
		{
			billcodeListStart = true;
			
			Logging.DebugDisplay("loading billcodes");
		}
		else if( tagName.equals(TAG_NOTESLIST) )
		{
			notesListStart = true;
			
			Logging.DebugDisplay("loading notes");
		}
		else if( notesListStart && tagName.equals(TAG_NOTES) )
		{
			notesStart = true;
			notes = new ANotes();
			readNotesAttributes(xpp);
		}
		else if( tagName.equals(TAG_CUSTOMFIELDS) )
		{
			customFieldListStart = true;
		}
		else if( customFieldListStart && tagName.equals(TAG_CUSTOMFIELD) )
		{
			readCustomFieldAttributes(xpp);
		}

		// Returns true for every tag, handled or not.
		return true;
	}

	/*
	 * @see DefaultXMLHandler#getAttributeText(java.lang.String, java.lang.String)
	 * assigns a single attribute to the item currently being read
	 */
	public void getAttributeText(String name, String value)
	{
		// The first active item flag wins, checked in the order project, bill code, notes, then
		// user; attributes not named here are dropped.
		if( projectStart )		// if current tag type is project
		{
			if( name.equals(ATTR_ID) )
				project.ID = value;
			else if( name.equals(ATTR_NUMBER) )
				project.Number = value;
			else if( name.equals(ATTR_NAME) )
				project.Name = value;
		}
		else if( billcodeStart )
		{
			if( name.equals(ATTR_ID) )
				billcode.ID = value;
			else if( name.equals(ATTR_NAME) )
				billcode.Name = value;
		}
		else if( notesStart )
		{
			if( name.equals(ATTR_NAME) )
				notes.Note = value;
		}
		else if( userStart )
		{
			if( name.equals(ATTR_ID) )
				user.ID = value;
			else if( name.equals(ATTR_NAME) )
				user.Name = value;
			else if( name.equals(ATTR_PWD) )
				user.Password = value;
			else if( name.equals(ATTR_PIN) )
				user.PIN = value;
		}
	}

	@Override
	public boolean endTag(String tagName) {

		// An item end tag is handled only while its list flag is still set, which is what lets the
		// finished item be appended to that list.
		if( tagName.equals(TAG_USERLIST) )
		{
			userListStart = false;
		}
		else if( userListStart && tagName.equals(TAG_USER) )
		{
			userStart = false;
			arrUsers.add(user);
			user = null;
		}
		else if( tagName.equals(TAG_PROJLIST) )
		{
			projectListStart = false;
		}
		else if( projectListStart && tagName.equals(TAG_PROJ) )
		{
			projectStart = false;
			defPhaseID = "";	/* prepare for the next project */
			// A project reaches arrProjects only at its end tag, after any phase tags inside it
			// have set its default phase.
			arrProjects.add(project);
			project = null;
		}
		else if( tagName.equals(TAG_BILLCODELIST) )
		{
			billcodeListStart = false;
		}
		else if( billcodeListStart && tagName.equals(TAG_BILLCODE) )
		{
			billcodeStart = false;
			arrBillCodes.add(billcode);
			billcode = null;
		}
		else if( tagName.equals(TAG_NOTESLIST) )
		{
			notesListStart = false;
		}
		else if( notesListStart && tagName.equals(TAG_NOTES) )
		{
			notesStart = false;
			arrNotes.add(notes);
			notes = null;
		}
		else if( tagName.equals(TAG_CUSTOMFIELDS) )
		{
			customFieldListStart = false;
		}	
		return true;
	}

	@Override
	public void getText(String text) {
	}

	//================================ helper functions ================================
	void readMatchingPhaseAttributes(XmlPullParser xpp)
	{
		try
		{
			String sTemp = xpp.getAttributeValue(null, ATTR_ID);

			/*
			 * check if the id attribute matches the defPhaseID, if yes set that as the default
			 */
			if( sTemp != null && sTemp.equalsIgnoreCase(defPhaseID) )
			{
				sTemp = xpp.getAttributeValue(null, ATTR_NUMBER);
				project.DefaultPhaseID = sTemp;
			}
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
			project.ID = xpp.getAttributeValue(null, ATTR_ID);
			project.Number = xpp.getAttributeValue(null, ATTR_NUMBER);
			project.Name = xpp.getAttributeValue(null, ATTR_NAME);
			project.DefaultBillCodeID = xpp.getAttributeValue(null, ATTR_DEFBCID);
			// Kept outside the project object so the phase tags that follow can be compared
			// against it.
			defPhaseID = xpp.getAttributeValue(null, ATTR_DEFPHASEID);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	void readBillCodeAttributes(XmlPullParser xpp)
	{
		try
		{
			billcode.ID = xpp.getAttributeValue(null, ATTR_ID);
			billcode.Name = xpp.getAttributeValue(null, ATTR_NAME);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	void readNotesAttributes(XmlPullParser xpp)
	{
		try
		{
			notes.Note =  xpp.getAttributeValue(null, ATTR_NAME);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	void readUserAttributes(XmlPullParser xpp)
	{
		try
		{
			user.ID = xpp.getAttributeValue(null, ATTR_ID);
			user.Name = xpp.getAttributeValue(null, ATTR_NAME);

			user.Email = xpp.getAttributeValue(null, ATTR_EMAIL);
			user.Domain = xpp.getAttributeValue(null, ATTR_DOMAIN);

			try
			{
				// A missing or non-numeric dctrl attribute throws here. The inner catch swallows
				// it, so the rest of the user still loads and Dctl keeps whatever value the new
				// AUser gave it.
				user.Dctl = Integer.parseInt(xpp.getAttributeValue(null, ATTR_DEVCTRL) );
			}
			catch(Exception f){}

			// An absent or empty domain falls back to the list's default domain.
			if( user.Domain == null || "".equals(user.Domain) )
			{
				user.Domain = defaultDomain;
			}

			/*
			 * if encrypted then decrypt the pin,pwd and cardid
			 */
			if( AUser.ENCRYPTED )
			{
				// AUser.ENCRYPTED was set by the enclosing users tag, so it applies to every user
				// in that list. When it is set, PIN, password and card id are decrypted with the
				// same key; otherwise they are copied unchanged.
				String sPIN = xpp.getAttributeValue(null, ATTR_PIN);
				String sPWD = xpp.getAttributeValue(null, ATTR_PWD);
				String sCid = xpp.getAttributeValue(null, ATTR_CARDID);

				/*
				 *  decrypt string
				 */

				RC4CipherEntity cipher = new RC4CipherEntity(DATA_USER_DECRYPT_STRING);
				user.PIN = cipher.decrypt(sPIN);
				user.Password = cipher.decrypt(sPWD);
				user.CardID = cipher.decrypt(sCid);
			}
			else
			{
				user.PIN = xpp.getAttributeValue(null, ATTR_PIN);
				user.Password = xpp.getAttributeValue(null, ATTR_PWD);
				user.CardID = xpp.getAttributeValue(null, ATTR_CARDID);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	void readDataCacheAttributes(XmlPullParser xpp)
	{
		try
		{
			// Null when the datacache tag has no version attribute.
			cacheVersion = xpp.getAttributeValue(null, ATTR_VERSION);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	void readUserListAttributes(XmlPullParser xpp)
	{
		try
		{
			// Prefixing an empty string turns a missing attribute into the text "null". Only
			// encrypted="yes", in that exact case, turns decryption on; any other value turns it
			// off.
			String sText = "" + xpp.getAttributeValue(null, ATTR_ENCRYPTED);
			if( "yes".equals(sText) )
			{
				AUser.ENCRYPTED = true;
			}
			else
			{
				AUser.ENCRYPTED = false;
			}

			defaultDomain = xpp.getAttributeValue(null, ATTR_DEFAULTDOMAIN);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	void readCustomFieldAttributes(XmlPullParser xpp)
	{
		try
		{
			String text = "";
			text = xpp.getAttributeValue(null, ATTR_NAME);
			// When the device config has no custom field, getCustomField returns an empty string.
			// That matches only an empty name attribute; a missing one yields null and is skipped.
			if( !AbacusTracking.getManager().getDeviceConfig().getCustomField().equals(text) )
				return;	/* the cache may hold other custom fields; only the device config's one is kept */
			customFieldName = text;
			customFieldDisplayText = xpp.getAttributeValue(null, ATTR_DISPLAYTEXT);
			customFieldDepends = xpp.getAttributeValue(null, ATTR_DEPENDS);
			customFieldEntryType = DeviceConfig.FIELD_ENTRY_TYPE_TEXT;	/* default to textbox */

			text = xpp.getAttributeValue(null, ATTR_ENTRYTYPE);

			// Matching ignores case, so "DropList" selects the drop list type, while an unknown
			// value such as "list" leaves the text box default in place.
			if( text != null )	/* type attribute is optional */
			{
				if( "edit".equalsIgnoreCase(text) )
				{
					customFieldEntryType = DeviceConfig.FIELD_ENTRY_TYPE_TEXT;	/* textbox */
				}
				else if( "dropdown".equalsIgnoreCase(text) )
				{
					customFieldEntryType = DeviceConfig.FIELD_ENTRY_TYPE_DROPDOWN;	/* combo */
				}
				else if( "droplist".equalsIgnoreCase(text) )
				{
					customFieldEntryType = DeviceConfig.FIELD_ENTRY_TYPE_DROPLIST;	/* dropdown */
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
