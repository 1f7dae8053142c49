import java.util.ArrayList;

/*
 * this class will hold the configuration detials from the xml file.
 * it will also have access to methods to 'get' the configuration
 */

public class DeviceConfig
{
	public static final String DEVICE_CONFIG_FILE = "DeviceConfig.xml";

	/*
	 * configuration file download period
	 * default to 5 minutes = 300 seconds
	 */
	public static int CACHE_REFRESH_TIME = 300;	

	/**
	 * Bit value 4 in flags. For example, flags 6 has it set and flags 3 does not.
	 */
	public static final int FLAG_TREAT_TOTALPAGES_AS_SETS = 4;

	//======================= user login mode options =============
	//
	int LoginMode = DataManager.USER_AUTHENTICATION_MODE_PIN;


	//===================== field entry types =================================
	public static final int FIELD_ENTRY_TYPE_TEXT = 0;
	/**
	 * Only DROPLIST changes behaviour here: it makes the custom field non-editable.
	 */
	public static final int FIELD_ENTRY_TYPE_DROPDOWN = 1;
	public static final int FIELD_ENTRY_TYPE_DROPLIST = 2;

	//===================== bit masks for unauthorized device operations ========
	public static final short PERM_DEV_DENY_ALL = 0x0001;
	/**
	 * One bit per denied operation, so masks combine with OR. For example, 0x0002 | 0x0004 =
	 * 0x0006 denies print and copy.
	 */
	public static final short PERM_DEV_DENY_PRINT = 0x0002;
	public static final short PERM_DEV_DENY_COPY = 0x0004;
	public static final short PERM_DEV_DENY_SCAN_TO_NETWORK = 0x0008;
	public static final short PERM_DEV_DENY_SCAN_TO_EMAIL = 0x0010;
	public static final short PERM_DEV_DENY_SCAN_TO_BOX = 0x0020;
	public static final short PERM_DEV_DENY_FAX = 0x0040;
	public static final short PERM_DEV_DENY_REPRINT = 0x0080;
	public static final short PERM_DEV_DENY_ADMIN_OPERATIONS = 0x0100;
	public static final short PERM_DEV_DENY_COLOR_COPY = 0x0200;
	public static final short PERM_DEV_DENY_SIMPLEX_COPY = 0x0400;
	
	//================================ card authentication related options ======================
	public static final short AUTH_CARD_NAV_DEFAULT = 0;				/* custom screen from xml, proxcard auth */
	public static final short AUTH_CARD_NAV_BILLATDESK = 1;				/* session billing screen */
	public static final short AUTH_CARD_NAV_BILLING = 2;				/* default abacus billing/print retrieval screen */
	public static final short AUTH_CARD_NAV_PR = 3;						/* print retireval screen directly */
	public static final short AUTH_CARD_NAV_BILLPRESET = 4;				/* skip by billing preset screen */
	public static final short AUTH_CARD_NAV_SCANTO = 5;


	/*
	 * device setup information
	 */
	String ipAddress = "";
	String serialNumber = "";

	/*
	 * flags contain features to enable / disable
	 */
	int flags = 0;
	/*
	 * setup information
	 * individually track the client operations
	 */
	boolean trackCopies = true;
	boolean trackScans = true;
	boolean trackFaxes = true;
	boolean trackReprints = true;
	boolean trackPrints = true;

	/*
	 * billing options for the client
	 * further fine tuning of the billing process
	 */
	boolean allowMultipleBilling = true;
	boolean allowBillatDesk = true;
	boolean allowPrintRetrieval = false;
	boolean allowQuickSelect = true;
	boolean allowLoginOnline = false;
	boolean allowConsolidateSessionJobs = true;
	
	/*
	 * proxy card has all the navigation related options
	 */
	boolean enableProxCard = true;
	boolean authCardID = false;
	boolean cardSelfRegister = false;
	short authCardNavMode = AUTH_CARD_NAV_DEFAULT;

	/*
	 * billing at the desktop
	 */
	String desktopBillText = "";
	String scanFilenameFormat = "";
	String emailSubjectFormat = "";

	/*
	 * allow scan to open workflow screen
	 */
	boolean allowScanWorkflow = true;
	boolean allowScanToEmail = true;
	boolean allowScanToNetwork = true;
	
	/*
	 * fields contain info on how to display the different
	 * fields like user, pin, pwd, project, phase, billcode etc
	 */ 
	ArrayList arrFields = new ArrayList();

	/*
	 * scan workflow info
	 */
	ArrayList arrScanDestinations = new ArrayList();

	public DeviceConfig()
	{
	}

	public void setIPAddress(String address)
	{
		ipAddress = address;
	}

	public String getIPAddress()
	{
		return ipAddress;
	}

	public String getSerialNumber()
	{
		return serialNumber;
	}

	/*
	 * tracking info methods
	 */
	public boolean trackCopyJobs()
	{
		return trackCopies;
	}

	public boolean trackScanJobs()
	{
		return trackScans;
	}

	public boolean trackFaxJobs()
	{
		return trackFaxes;
	}

	public boolean trackReprintJobs()
	{
		return trackReprints;
	}

	public boolean trackPrintJobs()
	{
		return trackPrints;
	}

	public String getDesktopBillText()
	{
		return desktopBillText;
	}
	
	public String getScanFilenameFormat()
	{
		return scanFilenameFormat;
	}
	
	public String getEmailSubjectFormat()
	{
		return emailSubjectFormat;
	}
	
	public boolean isMultipleBillingAllowed()
	{
		return allowMultipleBilling;
	}

	public boolean isBillAtDesktopAllowed()
	{
		return allowBillatDesk;
	}

	public boolean isPrintRetrievalAllowed()
	{
		return allowPrintRetrieval;
	}

	public boolean isScanWorkflowEnabled()
	{
		return allowScanWorkflow;
	}

	public boolean isScanToEmailEnabled()
	{
		return allowScanToEmail;
	}

	public boolean isScanToNetworkEnabled()
	{
		return allowScanToNetwork;
	}
	
	public boolean isQuickSelectAllowed()
	{
		return allowQuickSelect;
	}

	public boolean isConsolidateJobsAllowed()
	{
		return allowConsolidateSessionJobs;
	}
	
	public boolean isProxCardEnabled()
	{
		return enableProxCard;
	}

	public boolean isAuthCardID()
	{
		return authCardID;
	}

	public boolean isCardSelfRegister()
	{
		return cardSelfRegister;
	}
	
	public short getAuthCardNavMode()
	{
		return authCardNavMode;
	}
	
	/**
	 * Any LoginMode other than the three named modes falls back to PIN mode.
	 */
	public int getUserLoginMode()
	{
		if( LoginMode == DataManager.USER_AUTHENTICATION_MODE_USR )
			return DataManager.USER_AUTHENTICATION_MODE_USR;
		else if( LoginMode == DataManager.USER_AUTHENTICATION_MODE_USR_LIST )
			return DataManager.USER_AUTHENTICATION_MODE_USR_LIST;
		else if( LoginMode == DataManager.USER_AUTHENTICATION_MODE_BYPASS )
			return DataManager.USER_AUTHENTICATION_MODE_BYPASS;
		else
			return DataManager.USER_AUTHENTICATION_MODE_PIN;
	}

	/**
	 * Hidden only when a "password" definition exists with Display exactly 0. Any other value, or
	 * no definition, keeps it visible.
	 */
	public boolean isPasswordFieldVisible()
	{
		FieldDef fld = getField("password");
		
		if( fld != null )
		{
		if( fld.Display == 0 )
			return false;		
		}
		return true;		/* by default always visible */
	}

	/**
	 * Decided by the "user" definition, not "password". It is required when there is no user
	 * definition or its Validation is 1.
	 */
	public boolean isPasswordFieldRequired()
	{
		FieldDef fld = getField("user");

		/*
		 * if its not a user list then the username is 
		 * obviously required
		 * also required if validation is said to be required
		 */

		if( fld != null )
		{
			if( fld.Validation != 1 )
			{
				return false;			
			}
		}
		return true;
	}

	public boolean isProjectFieldVisible()
	{
		return isFieldVisible("project");
	}

	public boolean isPhaseFieldVisible()
	{
		return isFieldVisible("phase");
	}

	public boolean isBillCodeFieldVisible()
	{
		return isFieldVisible("billingcode");
	}

	public boolean isNotesFieldVisible()
	{
		return isFieldVisible("notes");
	}

	public boolean isProjectFieldRequired()
	{
		return isFieldRequired("project");
	}

	public boolean isPhaseFieldRequired()
	{
		return isFieldRequired("phase");
	}

	public boolean isBillCodeFieldRequired()
	{
		return isFieldRequired("billingcode");
	}

	public boolean isNotesFieldRequired()
	{
		return isFieldRequired("notes");
	}

	/**
	 * Unlike the password check, a missing definition means hidden. Only Display 1 counts as
	 * visible.
	 */
	boolean isFieldVisible(String name)
	{
		FieldDef fld = getField(name);
		if( fld != null )
		{
		if( fld.Display == 1 )	/* visible */
				return true;			
		}

		return false;
	}

	/**
	 * Only Validation 1 counts as required; a missing definition means not required.
	 */
	boolean isFieldRequired(String name)
	{
		FieldDef fld = getField(name);
		if( fld != null )
		{
		if( fld.Validation == 1 )	/* required */
				return true;		
		}

		return false;
	}

	/**
	 * The first field flagged as custom wins. Returns "" when none is flagged.
	 */
	String getCustomField()
	{
		try
		{
			for( int i = 0; i < arrFields.size(); i++ )
			{
				FieldDef fld = (FieldDef)arrFields.get(i);
				if( fld.IsCustomField )
				{
					return fld.Name;
				}
			}
		}
		catch(Exception e){e.printStackTrace();}

		return "";
	}

	/*
	 * the DisplayText, Depends and EntryType of the custom field are not
	 * part of the device configuration, they come from the datacache.
	 * this method copies them into the custom field definition.
	 */
	void setCustomFieldAttributes(String name, String disp, String depends, int entrytype)
	{
		// Nothing changes unless the passed name equals the stored field name exactly, case
		// included, even though getField matches without case.
		FieldDef fld = getField( getCustomField() );
		if( fld != null )
		{
			/*
			 * this check ensures the field being updated is indeed the custom field.
			 * could check the fld.IsCustomField too.
			 */
			if( fld.Name.equals(name) )
			{
				fld.Depends = depends;
				fld.EntryType = entrytype;
				fld.DisplayText = disp;
			}			
		}
	}

	boolean isCustomFieldVisible()
	{
		String csField = getCustomField();
		if( csField != null && csField.length() > 0 )
		{
			return isFieldVisible(csField);
		}
		else
		{
			return false;
		}							
	}

	boolean isCustomFieldRequired()
	{
		String csField = getCustomField();
		if( csField != null && csField.length() > 0 )
		{
			return isFieldRequired(csField);
		}
		else
		{
			return false;
		}							
	}

	/**
	 * Any custom-flagged field with entry type DROPLIST makes this false. The loop checks every
	 * flagged field, not just the first.
	 */
	boolean isCustomFieldEditable()
	{
		try
		{
			for( int i = 0; i < arrFields.size(); i++ )
			{
				FieldDef fld = (FieldDef)arrFields.get(i);
				if( fld.IsCustomField )
				{
					/*
					 * a droplist only allows picking a value from the list
					 */
					if( fld.EntryType == DeviceConfig.FIELD_ENTRY_TYPE_DROPLIST )
						return false;
				}
			}
			return true;	/* default */
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return true;				
	}

	String getCustomFieldParent()
	{
		try
		{
			for( int i = 0; i < arrFields.size(); i++ )
			{
				FieldDef fld = (FieldDef)arrFields.get(i);
				if( fld.IsCustomField )
				{
					return fld.Depends;
				}
			}
		}
		catch(Exception e){e.printStackTrace();}

		return "";
	}

	/**
	 * Case-insensitive, first match wins. Returns null when nothing matches or the lookup throws,
	 * as it does after dispose.
	 */
	FieldDef getField(String name)
	{
		try
		{
			for( int i = 0; i < arrFields.size(); i++ )
			{
				FieldDef fld = (FieldDef)arrFields.get(i);
				if( name.equalsIgnoreCase(fld.Name) )
				{
					return fld;
				}
			}
		}
		catch(Exception e){e.printStackTrace();}

		return null;
	}

	/*
	 * these are for display purposes
	 */
	public String getProjectDisplayText()
	{
		return getFieldDisplayText("Project");
	}

	public String getPhaseDisplayText()
	{
		return getFieldDisplayText("Phase");
	}

	public String getBillCodeDisplayText()
	{
		return getFieldDisplayText("billingcode");
	}

	public String getNotesDisplayText()
	{
		return getFieldDisplayText("Notes");
	}

	public String getUserDisplayText()
	{
		return getFieldDisplayText("User");
	}

	public String getPinDisplayText()
	{
		return getFieldDisplayText("PIN");
	}

	public String getCustomFieldDisplayText()
	{
		/*
		 * get customfield names into strings and pass down
		 */
		String fieldname = getCustomField();
		if( fieldname != null && fieldname.length() > 0 )
		{
			return getFieldDisplayText(fieldname);
		}
		else
		{
			// Fallback label used when no custom field is configured.
			return "Custom";
		}
	}

	/**
	 * When no DisplayText is set, the name is returned as passed. For example,
	 * getProjectDisplayText then yields "Project".
	 */
	public String getFieldDisplayText(String name)
	{
		try
		{
			FieldDef  fld = getField(name);
			if( fld != null )
			{			
				if( name.equalsIgnoreCase(fld.Name) )
				{
					if( fld.DisplayText != null && !"".equals(fld.DisplayText) )
						return fld.DisplayText;
				}
			}
		}
		catch(Exception e){e.printStackTrace();}

		return name;
	}

	public boolean isOnlineLoginMode()
	{
		return allowLoginOnline;
	}

	public boolean treatTotalQuantityAsSets()
	{
		try
		{
			// Tests the single bit. For example, flags 5 & 4 = 4 returns true, and flags 3 & 4 = 0
			// returns false.
			if( (flags & FLAG_TREAT_TOTALPAGES_AS_SETS) != FLAG_TREAT_TOTALPAGES_AS_SETS )
				return false;
			else
				return true;
		}catch(Exception e){}
		return false;
	}

	public ArrayList getScanDestinations()
	{
		// An empty list is returned as null, so callers must check for null rather than size.
		return arrScanDestinations.size() > 0? arrScanDestinations : null;
	}

	/**
	 * After this, field lookups fall into getField's catch and report defaults.
	 */
	public void dispose()
	{
		if( arrFields != null )
			arrFields.clear();
		arrFields = null;

		if( arrScanDestinations != null )
			arrScanDestinations.clear();
		arrScanDestinations = null;
	}

}
