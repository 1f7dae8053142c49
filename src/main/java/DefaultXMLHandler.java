import org.xmlpull.v1.XmlPullParser;

/*
 * this is the xml handler class for Datacache and Device configuration file
 */
public interface DefaultXMLHandler
{
	/**
	 * Callbacks for one parse pass: document bounds, tags with their parser, text, and single
	 * attributes.
	 */
	public void startDocument();
	public void endDocument();
	public boolean startTag(String tagName, XmlPullParser xpp);
	public boolean endTag(String tagName);
	public void getText(String text);
	public void getAttributeText(String name, String value);
}
