/*
 * Turns a user-preferences XML document into a list of quick-select billing items, a list of scan
 * destinations and a numeric print-release permission value. The parser driver feeds start and end
 * tags to startTag and endTag. startTag sets a nesting flag or creates the current object and
 * fills it from the tag's attributes. endTag appends that object to its list and clears the flag.
 * An element is only recognised while its parent's flag is set, so quick_select counts only inside
 * quick_select_list, and the results are read through the getters once parsing ends.
 */
import Abacus.AScanDestination;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class UserPreferencesReader implements DefaultXMLHandler
{
    static String TAG_USERPREFS = "user_preferences";
    static String TAG_QSLIST = "quick_select_list";
    static String TAG_QS = "quick_select";
    static String TAG_USERDETAILS = "user_details";

    static String ATTR_INDEX = "index";
    static String ATTR_PROJ = "project";
    static String ATTR_PHASE = "phase";
    static String ATTR_BC = "billcode";
    static String ATTR_NOTES = "notes";
    static String ATTR_CUST = "custom1";

    static String ATTR_FULLNAME = "fullname";
    static String ATTR_EMAIL = "email";
    static String ATTR_PRC = "printreleasecontrol";

    static String TAG_SCAN_DESTS = "scandestinations";
    static String TAG_DEST = "destination";

    static String ATTR_NAME = "name";
    static String ATTR_ID = "id";
    static String ATTR_PATH = "path";
    static String ATTR_HOME = "home";
    static String ATTR_PUBLIC = "public";
    static String ATTR_DEF_SCANFORMAT = "fmt";
    static String ATTR_DEF_SCANRES = "res";
    static String ATTR_DEF_SCANCOLOR = "clr";
    static String ATTR_DEF_SCANORGTYPE = "orgtype";
    static String ATTR_DEF_SCANORGMIXED = "orgmixed";
    /**
     * Nesting flags: each is set by its start tag and cleared by its matching end tag, and the
     * child checks in startTag and endTag test them.
     */
    boolean userPrefsStart = false;
    boolean qsListStart = false;
    boolean qsStart = false;
    boolean scanDestListStart = false;
    boolean scanDestStart = false;
    /**
     * Holds one BillingItem per closed quick_select element, in document order; the raw list means
     * callers must cast its entries.
     */
    ArrayList arrQuickList;
    /**
     * Item being filled between a quick_select start tag and its end tag; it is null outside that
     * span.
     */
    BillingItem _billitem;
    ArrayList arrScanDestList;
    AScanDestination scandest;
    /**
     * Stays 0 unless a user_details element carries a printreleasecontrol attribute that parses as
     * a long.
     */
    long _printReleasePermissions=0;
    public UserPreferencesReader()
    {
        arrQuickList = new ArrayList();
        arrScanDestList = new ArrayList();
    }

    public ArrayList getQuickList()
    {
        return arrQuickList;
    }

    public ArrayList getScanDestinationList()
    {
        return arrScanDestList;
    }

    public long getPrintReleasePermissions()
    {
        return _printReleasePermissions;
    }

    public void startDocument()
    {

    }

    public void endDocument()
    {

    }

    /**
     * Only the first matching branch of the else-if chain runs, names are compared
     * case-sensitively, and the method returns true for every tag, recognised or not.
     */
    public boolean startTag(String tagName, XmlPullParser xpp)
    {
        if (tagName.equals(TAG_USERPREFS))
        {
            userPrefsStart = true;
        }
        else
            if (userPrefsStart && tagName.equals(TAG_QSLIST))
            {
                qsListStart = true;
            }
            else
                if (qsListStart && tagName.equals(TAG_QS))
                {
                    // A fresh BillingItem per element keeps each list entry a separate object,
                    // since endTag stores the reference and then drops it.
                    _billitem = new BillingItem();
                    readQuickSelectAttributes(xpp);
                }
                else
                    if (userPrefsStart && tagName.equals(TAG_USERDETAILS))
                    {
                        readUserDetailsAttributes(xpp);
                    }
                    else
                        if (userPrefsStart && tagName.equals(TAG_SCAN_DESTS))
                        {
                            scanDestListStart = true;
                        }
                        else
                            if (scanDestListStart && tagName.equals(TAG_DEST))
                            {
                                scandest = new AScanDestination();
                                readScanDestinationAttributes(xpp);
                            }

        return true;
    }

    /**
     * String fields get null for any absent attribute, because XmlPullParser.getAttributeValue
     * returns null then. Any exception is swallowed, leaving the destination partly filled.
     */
    void readScanDestinationAttributes(XmlPullParser xpp)
    {
      try {
          String text = "";
          scandest.ID = xpp.getAttributeValue(null, ATTR_ID);
          scandest.Name = xpp.getAttributeValue(null, ATTR_NAME);
          scandest.Path = xpp.getAttributeValue(null, ATTR_PATH);
          text = xpp.getAttributeValue(null, ATTR_HOME);
          if (xpp != null)
          {
              // Only "yes" in any case sets the flag: "YES" gives true, while "1", "true" or an
              // absent attribute give false.
              if ("yes".equalsIgnoreCase(text)) {
                  scandest.IsHome = true;
              } else {
                  scandest.IsHome = false;
              }
          }
          text = xpp.getAttributeValue(null, ATTR_PUBLIC);
          if (xpp != null)
          {
              if ("yes".equalsIgnoreCase(text)) {
                  scandest.IsPublic = true;
              } else {
                  scandest.IsPublic = false;
              }
          }

          scandest.ScanFormat = xpp.getAttributeValue(null, ATTR_DEF_SCANFORMAT);
          scandest.ScanColor = xpp.getAttributeValue(null, ATTR_DEF_SCANCOLOR);
          scandest.ScanOrgType = xpp.getAttributeValue(null, ATTR_DEF_SCANORGTYPE);
          scandest.ScanOrgMixedSize = xpp.getAttributeValue(null, ATTR_DEF_SCANORGMIXED);
          try {
              // With res="300", ScanRes becomes 300. An absent or non-numeric value makes parseInt
              // throw NumberFormatException, which is caught, so ScanRes keeps whatever value the
              // new AScanDestination started with.
              scandest.ScanRes = Integer.parseInt(xpp.getAttributeValue(null, ATTR_DEF_SCANRES));
          } catch (NumberFormatException ne){}

      } catch (Exception ex){}
    }




    /**
     * Copies the six quick-select attributes onto the current item; any that are absent are stored
     * as null.
     */
    void readQuickSelectAttributes(XmlPullParser xpp)
    {
        try
        {
            _billitem.id = xpp.getAttributeValue(null, ATTR_INDEX);
            _billitem.project = xpp.getAttributeValue(null, ATTR_PROJ);
            _billitem.phase = xpp.getAttributeValue(null, ATTR_PHASE);
            _billitem.billcode = xpp.getAttributeValue(null, ATTR_BC);
            _billitem.notes = xpp.getAttributeValue(null, ATTR_NOTES);
            _billitem.customfield1 = xpp.getAttributeValue(null, ATTR_CUST);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    void readUserDetailsAttributes(XmlPullParser xpp)
    {
        try
        {
            // With printreleasecontrol="5" this stores 5. An absent value makes parseLong(null)
            // throw, the trace is printed and the previous value is kept.
            _printReleasePermissions = Long.parseLong(xpp.getAttributeValue(null, ATTR_PRC));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void getAttributeText(String name, String value)
    {

    }

    /**
     * Mirrors the branch order of startTag. A closing quick_select or destination tag commits the
     * current object to its list and then nulls the reference, so the next element starts fresh.
     */
    public boolean endTag(String tagName)
    {
        // Closing user_preferences clears only its own flag; the list flags keep whatever state
        // their own end tags left.
        if (tagName.equals(TAG_USERPREFS))
        {
            userPrefsStart = false;
        }
        else
            if (userPrefsStart && tagName.equals(TAG_QSLIST))
            {
                qsListStart = false;
            }
            else
                if (qsListStart && tagName.equals(TAG_QS))
                {
                    // add new item to array
                    arrQuickList.add(_billitem);
                    _billitem = null;
                }
                else
                    if (userPrefsStart && tagName.equals(TAG_SCAN_DESTS))
                    {
                        scanDestListStart = false;
                    }
                    else
                        if (scanDestListStart && tagName.equals(TAG_DEST))
                        {
                            arrScanDestList.add(scandest);
                            scandest = null;
                        }
        return true;
    }

    public void getText(String text)
    {

    }
}
