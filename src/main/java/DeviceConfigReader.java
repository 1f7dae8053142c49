/*
 * Turns pull-parser events from a device configuration XML document into settings on a supplied
 * DeviceConfig, plus static timeout values on DeviceConfig and AbacusTracking. startTag dispatches
 * on the element name. A device element has its attributes copied into config at once. A field or
 * destination element instead gets a fresh holder filled from its attributes, and endTag appends
 * that holder to config's list when the matching close tag arrives. Attributes are read from the
 * parser's current event, so each start tag must be handled while the parser still sits on it.
 * Parse errors are swallowed, leaving earlier or default values in place.
 */
import Abacus.AScanDestination;

import org.xmlpull.v1.XmlPullParser;

/**
 * The document, text and attribute callbacks are empty, so every value taken from the document
 * comes from element attributes fetched through the parser.
 */
public class DeviceConfigReader implements DefaultXMLHandler
{
	/*
		Each field entry will have the following:
			name=<fieldname>
			validation=always|list|bypass
			sort=A-Z
			display=show|normal|hide
			displaytext=<text>
			fieldtype=standard|custom
			entrytype=edit|dropdown|droplist
	*/
	static String TAG_DEVICE = "device";
	static String TAG_CONFIG = "configuration";
	static String TAG_FIELD = "field";
	static String ATTR_FLAGS = "flags";				//device flags
	static String ATTR_IPADDRESS = "ipaddress";		//user string for device ip
	static String ATTR_SERIALNUMBER = "serialnumber";	//user string for device serial #
	static String ATTR_MODE = "mode";					//authentication mode=user|list|bypass
	static String ATTR_NAME = "name";
	static String ATTR_VALIDATION = "validation";
	static String ATTR_SORT = "sort";
	static String ATTR_DISPLAY = "display";
	static String ATTR_DISPLAYTEXT = "displaytext";
	static String ATTR_DEPENDS = "depends";
	static String ATTR_FIELDTYPE = "fieldtype";
	static String ATTR_ENTRYTYPE = "entrytype";
	static String ATTR_COPYTRACK = "copytrack";		//will copies be tracked? yes or no? default to yes.
	static String ATTR_SCANTRACK = "scantrack";		//will scans be tracked? yes or no? default to yes.
	static String ATTR_FAXTRACK = "faxtrack";		//will faxes be tracked? yes or no? default to yes.
	static String ATTR_REPRINTTRACK = "reprinttrack";	//will reprints be tracked? yes or no? default to yes.
	/*
		Allow/Disallow stuff
	*/
	static String ATTR_ALLOW_MULTIPLE_BILLING	= "allowmultiplebilling";
	static String ATTR_ALLOW_BILLAT_DESK		= "allowbillatdesk";
	static String ATTR_ALLOW_PR_LOGIN			= "allowloginprintretrieval";
	static String ATTR_ALLOW_QS_LOGIN			= "allowloginqs";
	/**
	 * Unlike the other track attributes, printtrack is opt-in: only "yes" enables it.
	 */
	static String ATTR_PRINTTRACK				= "printtrack";

	static String ATTR_ALLOW_SCANTOEMAIL		= "allowscantoemail";
	static String ATTR_ALLOW_SCANTONETWORK		= "allowscantonetwork";
	static String ATTR_ALLOW_SCANWORKFLOW		= "allowscanworkflow";

	static String ATTR_PROXCARD					= "enableproxcard";
	static String ATTR_AUTHCARDID				= "authcardid";
	/**
	 * Parsed as a number; values above 5 are replaced by DeviceConfig.AUTH_CARD_NAV_DEFAULT.
	 */
	static String ATTR_AUTHCARDNAVMODE			= "cardnavmode";
	static String ATTR_AUTHCARDSELFREG			= "cardselfreg";
	/**
	 * These four timeouts change static fields shared by every user of DeviceConfig and
	 * AbacusTracking, and each has a minimum below which the read value is ignored.
	 */
	static String ATTR_CACHEREFRESH				= "cacherefresh";
	static String ATTR_ORIGINALSTIMEOUT			= "originalstimeout";
	static String ATTR_IDLETIMEOUT				= "idletimeout";
	static String ATTR_SUMMARYTIMEOUT			= "summarytimeout";
	static String ATTR_ALLOW_LOGINONLINE		= "loginonline";
	static String ATTR_CONSOLIDATE_SESSION		= "consolidatesessionactivity";
	static String ATTR_BILLATDESK_TEXT			= "billatdesktext";

	static String TAG_SCAN_DESTS = "scandestinations";
	static String TAG_DEST = "destination";
	static String ATTR_ID="id";
	static String ATTR_PATH="path";
	static String ATTR_HOME="home";
	static String ATTR_PUBLIC="public";

	/**
	 * Per-destination scan defaults; all are stored as strings except res, which is parsed as an
	 * integer.
	 */
	static String ATTR_DEF_SCANFORMAT	="fmt";
	static String ATTR_DEF_SCANRES		="res";
	static String ATTR_DEF_SCANCOLOR	="clr";
	static String ATTR_DEF_SCANORGTYPE	="orgtype";
	static String ATTR_DEF_SCANORGMIXED	="orgmixed";

	static String ATTR_SCAN_FILENAME_FORMAT = "scanfilenameformat";
	static String ATTR_SCAN_EMAIL_SUBJECT_FORMAT = "scanemailsubjectformat";

	/**
	 * startTag sets these flags when an element opens; endTag clears only fieldStart and
	 * destStart, which it checks to pair a close tag with the holder under construction.
	 */
	boolean deviceStart = false;
	boolean configStart = false;
	boolean fieldStart = false;
	boolean scanDestStart = false;
	boolean destStart = false;
	//Data holder for all device-specific config info.
	DeviceConfig config = null;
	/**
	 * Entry being built between a field or destination start tag and its end tag; reset to null
	 * once added to config.
	 */
	FieldDef field;
	AScanDestination scandest;

	/**
	 * The reader writes straight into this object, so it must be non-null and its arrFields and
	 * arrScanDestinations lists must exist before endTag runs.
	 */
	public DeviceConfigReader(DeviceConfig data)
	{
		config = data;
	}

	public void startDocument()
	{
	}
	public void endDocument()
	{
	}
	/**
	 * Tag names are compared case-sensitively, unrecognised elements are ignored, and the method
	 * returns true for every tag.
	 */
	public boolean startTag(String tagName, XmlPullParser xpp)
	{
		if(tagName.equals(TAG_DEVICE))
		{
			deviceStart = true;
			readDeviceAttributes(xpp);
		}
		else if (tagName.equals(TAG_CONFIG))
		{
			configStart = true;
		}
		else if(tagName.equals(TAG_FIELD))
		{
			fieldStart = true;
			// The holder must be created before readFieldAttributes, because that method writes
			// into the field member.
			field = new FieldDef();
			readFieldAttributes(xpp);
		}
		else if (tagName.equals(TAG_SCAN_DESTS))
		{
			scanDestStart = true;
		}
		else if (tagName.equals(TAG_DEST))
		{
			destStart = true;
			scandest = new AScanDestination();
			readScanDestinationAttributes(xpp);
		}

		return true;
	}
	public boolean endTag(String tagName)
	{
		// The flag guard stops a stray closing field tag from adding a null entry.
		if(fieldStart && tagName.equals(TAG_FIELD))
		{
			//Add the field to our list of fields.
			fieldStart = false;
			// Fields are appended in the order their end tags appear in the document.
			config.arrFields.add(field);
			field = null;
		}
		else if(destStart && tagName.equals(TAG_DEST))
		{
			//Add the scan destination to our list of destinations.
			destStart = false;
			config.arrScanDestinations.add(scandest);
			scandest = null;
		}
		return true;
	}
	public void getText(String text)
	{
	}
	public void getAttributeText(String name, String value)
	{
	}

	/**
	 * Each attribute is handled on its own. The outer catch means an unexpected exception stops
	 * processing, and every later setting keeps its previous value. Integer.parseInt throws
	 * NumberFormatException for a missing (null) attribute as well as for bad text, so the inner
	 * catches cover both cases.
	 */
	void readDeviceAttributes(XmlPullParser xpp)
	{
		try
		{
			String sData;
			//Get tracking prefs from XML file.
			sData = xpp.getAttributeValue(null, ATTR_MODE );	//mode
			// Matching ignores case, so mode="LIST" selects USR_LIST; a missing or unknown mode
			// falls through to PIN authentication.
			if("user".equalsIgnoreCase(sData))
				config.LoginMode = DataManager.USER_AUTHENTICATION_MODE_USR;
			else if("list".equalsIgnoreCase(sData))
				config.LoginMode = DataManager.USER_AUTHENTICATION_MODE_USR_LIST;
			else if("bypass".equalsIgnoreCase(sData))
				config.LoginMode = DataManager.USER_AUTHENTICATION_MODE_BYPASS;
			else
				config.LoginMode = DataManager.USER_AUTHENTICATION_MODE_PIN;

			// IP address and serial number are copied as-is and become null when the attribute is
			// absent.
			sData = xpp.getAttributeValue(null, ATTR_IPADDRESS );	//ip address
			config.ipAddress = sData;
			sData = xpp.getAttributeValue(null, ATTR_SERIALNUMBER );	//serial #
			config.serialNumber = sData;

			sData = xpp.getAttributeValue(null, ATTR_FLAGS);	//flags
			if(sData!=null)
			{
				try
				{
					// Decimal parse; non-numeric text leaves config.flags at its prior value.
					config.flags = Integer.parseInt(sData);
				}
				catch (NumberFormatException ne)
				{
				}
			}
			// Opt-out pattern: tracking stays on unless the value is "no" in any case, so values
			// such as "false" or "0" still enable it.
			sData = xpp.getAttributeValue(null, ATTR_COPYTRACK );	//copytrack
			if(sData!=null && "no".equalsIgnoreCase(sData))
			{
				config.trackCopies = false;
			}
			else
				config.trackCopies = true;	//default to yes
			Logging.DebugWrite("copy track="+sData);

			sData = xpp.getAttributeValue(null, ATTR_REPRINTTRACK );	//reprinttrack
			if(sData!=null && "no".equalsIgnoreCase(sData))
			{
				config.trackReprints = false;
			}
			else
				config.trackReprints = true;	//default to yes
			Logging.DebugWrite("reprint track="+sData);

			sData = xpp.getAttributeValue(null, ATTR_PRINTTRACK );	//printtrack
			if(sData!=null && "yes".equalsIgnoreCase(sData))
			{
				config.trackPrints = true;
			}
			else
				config.trackPrints = false;	//default to no
			Logging.DebugWrite("print track="+sData);

			sData = xpp.getAttributeValue(null, ATTR_SCANTRACK );	//scantrack
			if(sData!=null && "no".equalsIgnoreCase(sData))
			{
				config.trackScans = false;
			}
			else
				config.trackScans = true;	//default to yes
			Logging.DebugWrite("scan track="+sData);

			sData = xpp.getAttributeValue(null, ATTR_FAXTRACK );	//faxtrack
			if(sData!=null && "no".equalsIgnoreCase(sData))
			{
				config.trackFaxes = false;
			}
			else
				config.trackFaxes = true;	//default to yes
			Logging.DebugWrite("fax track="+sData);

			/*
			Allow/disallow stuff
			*/
			sData = xpp.getAttributeValue(null, ATTR_ALLOW_MULTIPLE_BILLING );	//allowmultiplebilling
			if(sData!=null && "no".equalsIgnoreCase(sData))
			{
				config.allowMultipleBilling = false;
			}
			else
				config.allowMultipleBilling = true;	//default to yes
			Logging.DebugWrite("allow multiple billing="+sData);
			
			sData = xpp.getAttributeValue(null, ATTR_ALLOW_BILLAT_DESK );	//allowbillatdesk
			if(sData!=null && "no".equalsIgnoreCase(sData))
			{
				config.allowBillatDesk = false;
			}
			else
				config.allowBillatDesk = true;	//default to yes
			Logging.DebugWrite("allow bill at desk="+sData);
			
			// This attribute, loginonline, enableproxcard, cardselfreg and allowscantonetwork are
			// opt-in and need "yes"; the other allow settings are opt-out and need "no".
			sData = xpp.getAttributeValue(null, ATTR_ALLOW_PR_LOGIN );	//allowloginprintretrieval
			if(sData!=null && "yes".equalsIgnoreCase(sData))
			{
				config.allowPrintRetrieval = true;
			}
			else
				config.allowPrintRetrieval = false;	//default to no
			Logging.DebugWrite("allow print retrieval="+sData);
			
			sData = xpp.getAttributeValue(null, ATTR_ALLOW_QS_LOGIN );	//allowloginqs
			if(sData!=null && "no".equalsIgnoreCase(sData))
			{
				config.allowQuickSelect = false;
			}
			else
				config.allowQuickSelect = true;	//default to yes
			Logging.DebugWrite("allow quick selects="+sData);

			sData = xpp.getAttributeValue(null, ATTR_ALLOW_LOGINONLINE);	//loginonline
			if(sData!=null && "yes".equalsIgnoreCase(sData))
			{
				config.allowLoginOnline = true;
			}
			else
				config.allowLoginOnline = false;	//default to no
			Logging.DebugWrite("allow login online="+sData);

			sData = xpp.getAttributeValue(null, ATTR_CONSOLIDATE_SESSION);	//consolidatesessionactivity
			if(sData!=null && "no".equalsIgnoreCase(sData))
			{
				config.allowConsolidateSessionJobs = false;
			}
			else
				config.allowConsolidateSessionJobs = true;	//default to yes
			Logging.DebugWrite("allow consolidate session activity="+sData);

			sData = xpp.getAttributeValue(null, ATTR_PROXCARD);	//enableproxcard
			if(sData!=null && "yes".equalsIgnoreCase(sData))
			{
				config.enableProxCard = true;
			}
			else
				config.enableProxCard = false;	//default to no
			Logging.DebugWrite("prox card support="+sData);

			// Card-ID authentication is on unless the attribute says "no".
			sData = xpp.getAttributeValue(null, ATTR_AUTHCARDID );	//authcardid
			if(sData!=null && "no".equalsIgnoreCase(sData))
			{
				config.authCardID = false;
			}
			else
				config.authCardID = true;	//default to enabled
			Logging.DebugWrite("auth using card="+sData);
			
			sData = xpp.getAttributeValue(null, ATTR_AUTHCARDSELFREG );	//cardselfreg
			if(sData!=null && "yes".equalsIgnoreCase(sData))
			{
				config.cardSelfRegister = true;
			}
			else
				config.cardSelfRegister = false;
			Logging.DebugWrite("card self reg="+sData);
			
			int navMode = 0;	//default to no navigation
			sData = xpp.getAttributeValue(null, ATTR_AUTHCARDNAVMODE );	//cardnavmode
			if(sData!=null)
			{
				try
				{
					navMode = Integer.parseInt(sData);
				}
				catch (NumberFormatException ne)
				{
				}
				// A present but non-numeric value leaves navMode at 0, not the default; for
				// example "abc" stores 0, while a missing attribute stores AUTH_CARD_NAV_DEFAULT.
				config.authCardNavMode = (short)navMode;
			}
			else
				config.authCardNavMode = DeviceConfig.AUTH_CARD_NAV_DEFAULT;	//default to nothing
			// Upper bound check: "7" parses to 7, fails this test, and is replaced by the default;
			// values from 0 to 5 pass unchanged.
			if(config.authCardNavMode>5)
			{
				config.authCardNavMode = DeviceConfig.AUTH_CARD_NAV_DEFAULT;
			}
			Logging.DebugWrite("auth card navmode="+sData);
			
			sData = xpp.getAttributeValue(null, ATTR_ALLOW_SCANWORKFLOW );	//allowscanworkflow
			if(sData!=null && "no".equalsIgnoreCase(sData))
			{
				config.allowScanWorkflow = false;
			}
			else
				config.allowScanWorkflow = true;	//default to enabled
			Logging.DebugWrite("allow scanworkflow="+sData);
			
			sData = xpp.getAttributeValue(null, ATTR_ALLOW_SCANTOEMAIL);	//allowscantoemail
			if(sData!=null && "no".equalsIgnoreCase(sData))
			{
				config.allowScanToEmail = false;
			}
			else
				config.allowScanToEmail = true;	//default to enabled
			Logging.DebugWrite("allow scantoemail="+sData);

			sData = xpp.getAttributeValue(null, ATTR_ALLOW_SCANTONETWORK);	//allowscantonetwork
			if(sData!=null && "yes".equalsIgnoreCase(sData))
			{
				config.allowScanToNetwork = true;
			}
			else
				config.allowScanToNetwork = false;	//default to disabled
			Logging.DebugWrite("allow scantonetwork="+sData);

			sData = xpp.getAttributeValue(null, ATTR_SCAN_FILENAME_FORMAT ); //scanfilenameformat
			// Unlike ipaddress, these format strings replace the existing value only when the
			// attribute is present, so an absent attribute keeps whatever DeviceConfig already
			// holds.
			if(sData!=null)
				config.scanFilenameFormat = sData;
			Logging.DebugWrite("scan filename format="+sData);

			sData = xpp.getAttributeValue(null, ATTR_SCAN_EMAIL_SUBJECT_FORMAT ); //scanemailsubjectformat
			if(sData!=null)
				config.emailSubjectFormat = sData;
			Logging.DebugWrite("scan email subject format="+sData);

			sData = xpp.getAttributeValue(null, ATTR_BILLATDESK_TEXT ); //billatdesktext
			if(sData!=null)
				config.desktopBillText = sData;
			Logging.DebugWrite("desktopbilltext="+sData);

			// Starts from the current static value. A missing or non-numeric attribute keeps it,
			// "30" is ignored as below 60, and "120" sets 120.
			int interval = DeviceConfig.CACHE_REFRESH_TIME;
			sData = xpp.getAttributeValue(null, ATTR_CACHEREFRESH );	//cacherefresh
			try
			{
				interval = Integer.parseInt(sData);
			}
			catch (NumberFormatException ne)
			{
			}
			//If we read in a value that's too small, leave it alone (use the default).
			if(interval>=60)
				DeviceConfig.CACHE_REFRESH_TIME = interval;
			Logging.DebugWrite("cache refresh interval="+DeviceConfig.CACHE_REFRESH_TIME);
			
			// Same scheme as the cache refresh, with a minimum of 15: "10" is ignored and "20" is
			// stored.
			interval = AbacusTracking.ORIGINALS_WAIT_TIMEOUT;
			sData = xpp.getAttributeValue(null, ATTR_ORIGINALSTIMEOUT );	//originalstimeout
			try
			{
				interval = Integer.parseInt(sData);
			}
			catch (NumberFormatException ne)
			{
			}
			//If we read in a value that's too small, leave it alone (use the default).
			if(interval>=15)
				AbacusTracking.ORIGINALS_WAIT_TIMEOUT = interval;
			Logging.DebugWrite("originals wait timeout="+AbacusTracking.ORIGINALS_WAIT_TIMEOUT);

			// A parsed value of 15 or more is stored divided by 10 using integer division, so "45"
			// becomes 4; smaller values are ignored.
			interval = (int)AbacusTracking.DEFAULT_IDLE_TIMEINCREMENT;
			sData = xpp.getAttributeValue(null, ATTR_IDLETIMEOUT );	//idletimeout
			try
			{
				interval = Integer.parseInt(sData);
			}
			catch (NumberFormatException ne)
			{
			}
			//If we read in a value that's too small, leave it alone (use the default).
			if(interval>=15)
				AbacusTracking.DEFAULT_IDLE_TIMEINCREMENT = interval/10;
			Logging.DebugWrite("idle time out="+AbacusTracking.DEFAULT_IDLE_TIMEINCREMENT);

			// Any value above zero is accepted, so "1" is stored while "0" or a negative number
			// keeps the current timeout.
			interval = (int)AbacusTracking.DEFAULT_SUMMARY_TIMEOUT;
			sData = xpp.getAttributeValue(null, ATTR_SUMMARYTIMEOUT );	//summarytimeout
			try
			{
				interval = Integer.parseInt(sData);
			}
			catch (NumberFormatException ne)
			{
			}
			//Only positive values replace the default.
			if(interval>0)
				AbacusTracking.DEFAULT_SUMMARY_TIMEOUT = interval;
			Logging.DebugWrite("summary time out="+AbacusTracking.DEFAULT_SUMMARY_TIMEOUT);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * field must already hold a new FieldDef. Validation codes are 1 for always, 3 for list, 4 for
	 * bypass and 2 otherwise. Because list and bypass also overwrite config.LoginMode, a field
	 * parsed after the device element overrides that element's mode attribute.
	 */
	void readFieldAttributes(XmlPullParser xpp)
	{
		try
		{
			String text = "";
			field.Name = xpp.getAttributeValue(null, ATTR_NAME );

			text = xpp.getAttributeValue(null, ATTR_VALIDATION );
			if(text!=null && "always".equalsIgnoreCase(text))
				field.Validation = 1;
			else if(text!=null && "list".equalsIgnoreCase(text))
			{
				field.Validation = 3;
				config.LoginMode = DataManager.USER_AUTHENTICATION_MODE_USR_LIST;
			}
			else if(text!=null && "bypass".equalsIgnoreCase(text))
			{
				field.Validation = 4;
				config.LoginMode = DataManager.USER_AUTHENTICATION_MODE_BYPASS;
			}
			else	//default behavior is to validate on login only
				field.Validation = 2;

			text = xpp.getAttributeValue(null, ATTR_SORT );
			// The comparison ignores case, so "a-z" also selects sorting (1); any other value or a
			// missing attribute gives 2.
			if(text!=null && "A-Z".equalsIgnoreCase(text))
				field.SortOrder = 1;
			else	//default behavior is to not sort
				field.SortOrder = 2;

			text = xpp.getAttributeValue(null, ATTR_DISPLAY );
			// Only "hide" gives 0; "show", "normal" and a missing attribute all give 1.
			if(text!=null && "hide".equalsIgnoreCase(text))
				field.Display = 0;
			else	//default behavior is to display normally
				field.Display = 1;
			
			field.DisplayText = xpp.getAttributeValue(null, ATTR_DISPLAYTEXT );

			// Stored as given, or null when absent.
			field.Depends = xpp.getAttributeValue(null, ATTR_DEPENDS );	//Name of a previous field that must have selection made before next is revealed.

			field.IsCustomField = false;
			text = xpp.getAttributeValue(null, ATTR_FIELDTYPE );
			if(text!=null && "custom".equalsIgnoreCase(text))
				field.IsCustomField = true;

			// The text entry type is set first, so a missing or unrecognised entrytype leaves the
			// field as a plain edit box.
			field.EntryType = DeviceConfig.FIELD_ENTRY_TYPE_TEXT;	//default to edit
			text = xpp.getAttributeValue(null, ATTR_ENTRYTYPE );
			if(text!=null)
			{
				if("edit".equalsIgnoreCase(text))
					field.EntryType = DeviceConfig.FIELD_ENTRY_TYPE_TEXT;
				else if("dropdown".equalsIgnoreCase(text))
					field.EntryType = DeviceConfig.FIELD_ENTRY_TYPE_DROPDOWN;
				else if("droplist".equalsIgnoreCase(text))
					field.EntryType = DeviceConfig.FIELD_ENTRY_TYPE_DROPLIST;
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * scandest must already hold a new AScanDestination. ID, name, path and the scan format,
	 * colour and original settings are copied raw and become null when absent. Home and public are
	 * true only for "yes".
	 */
	void readScanDestinationAttributes(XmlPullParser xpp)
	{
		try
		{
			String text = "";
			scandest.ID = xpp.getAttributeValue(null, ATTR_ID );
			scandest.Name = xpp.getAttributeValue(null, ATTR_NAME );
			scandest.Path = xpp.getAttributeValue(null, ATTR_PATH );

			text = xpp.getAttributeValue(null, ATTR_HOME );
			if(text!=null && "yes".equalsIgnoreCase(text))
				scandest.IsHome = true;
			else
				scandest.IsHome = false;

			text = xpp.getAttributeValue(null, ATTR_PUBLIC );
			if(text!=null && "yes".equalsIgnoreCase(text))
				scandest.IsPublic = true;
			else
				scandest.IsPublic = false;

			scandest.ScanFormat = xpp.getAttributeValue(null, ATTR_DEF_SCANFORMAT);
			scandest.ScanColor = xpp.getAttributeValue(null, ATTR_DEF_SCANCOLOR);
			scandest.ScanOrgType = xpp.getAttributeValue(null, ATTR_DEF_SCANORGTYPE);
			scandest.ScanOrgMixedSize = xpp.getAttributeValue(null, ATTR_DEF_SCANORGMIXED);
			try
			{
				// A missing or non-numeric res attribute makes parseInt throw, and the catch
				// leaves ScanRes unchanged.
				scandest.ScanRes = Integer.parseInt(xpp.getAttributeValue(null, ATTR_DEF_SCANRES));
			}
			catch (NumberFormatException ne)
			{
			}
		}
		catch (Exception e)
		{
		}
	}
}
