/*
 * Streams XML from a file or from a string through an XmlPullParser and forwards each start tag,
 * end tag, text node and document boundary to a DefaultXMLHandler. load sets up the parser and
 * input itself, records failure in status, and closes the input afterward. parse runs the same
 * event loop on a parser and reader that the caller supplies; it neither closes them nor touches
 * status.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DataCacheReader {
	
	/**
	 * Set to false by load when parsing fails, and never set back to true on the same instance.
	 */
	boolean status = true;
	public DataCacheReader() {
		status = true;
	}
	public boolean GetStatus() {
		return status;
	}
	
	
	public void load(String uri, boolean isurifile, DefaultXMLHandler reader) {
		XmlPullParserFactory factory = null;
		XmlPullParser xpp = null;
		Reader inputbuffer = null;
		File file = null;
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			xpp = factory.newPullParser();
			// When isurifile is false, uri holds the XML text itself rather than a file name.
			if (isurifile) {
				file = AbacusTracking.getFileObject(uri);
				inputbuffer = new BufferedReader(new FileReader(file));
			}
			else { inputbuffer = new BufferedReader(new StringReader(uri)); }
			xpp.setInput(inputbuffer);
			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_DOCUMENT) {
					reader.startDocument();
				} else if(eventType == XmlPullParser.END_DOCUMENT) {
					reader.endDocument();
				} else if(eventType == XmlPullParser.START_TAG) {
					reader.startTag(xpp.getName(),xpp);
				} else if(eventType == XmlPullParser.END_TAG) {
					// A handler can stop parsing early by returning false from endTag.
					if (!reader.endTag(xpp.getName())) break;
				} else if(eventType == XmlPullParser.TEXT) {
					reader.getText(xpp.getText());
				}
				eventType = xpp.next();
			}
			// endDocument is called only when parsing reached the end of the document, not when it
			// was stopped early.
			if(eventType == XmlPullParser.END_DOCUMENT) reader.endDocument();
		} catch (Exception e) { 
			status = false; 
			e.printStackTrace(); 
		}
		// Closing is in its own try, so the input is closed even after a parse error.
		try {
				if (inputbuffer != null) inputbuffer.close();
		} catch (Exception e) {}
		inputbuffer = null; file = null; xpp = null; factory = null;
	}

  void parse(XmlPullParser xpp, Reader inputbuffer, DefaultXMLHandler reader) {
  	try {
			xpp.setInput(inputbuffer);
			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_DOCUMENT) {
					reader.startDocument();
				} else if(eventType == XmlPullParser.END_DOCUMENT) {
					reader.endDocument();
				} else if(eventType == XmlPullParser.START_TAG) {
					reader.startTag(xpp.getName(),xpp);
				} else if(eventType == XmlPullParser.END_TAG) {
					if (!reader.endTag(xpp.getName())) break;
				} else if(eventType == XmlPullParser.TEXT) {
					reader.getText(xpp.getText());
				}
				eventType = xpp.next();
			}
			if(eventType == XmlPullParser.END_DOCUMENT) reader.endDocument();
  	} catch (Exception e) {
   		e.printStackTrace();
		}
  }
  
}
