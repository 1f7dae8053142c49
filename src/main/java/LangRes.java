import java.util.Locale;
import java.util.ResourceBundle;

import jp.co.ricoh.dsdk.panel.Text;

/**
 * A wrapper around resource bundles to make things easier
 */
public class LangRes {
    /**
     * Stays null if neither the requested locale nor Locale.US can be loaded.
     */
    ResourceBundle resourceBundle = null;

    /**
     * Prepares a resource bundle, falling back to Locale.US
     * 
     * @param resourceName
     *            base name for bundle
     * @param locale
     *            the rsrc locale to load
     */
    public LangRes(String resourceName, Locale locale) {
    	Logging.DebugWrite("loading lang res: " + locale.getDisplayLanguage() + "  " + locale.getDisplayCountry());
        // getBundle reports a missing bundle by throwing, not by returning null, so a failure here
        // leaves the field null for the check below.
        try {
            resourceBundle = ResourceBundle.getBundle(resourceName, locale);
        } catch (Exception x) {
            x.printStackTrace();
        }
        // Second attempt with Locale.US; if this also throws, the field stays null.
        if (resourceBundle == null) {
            Logging.println("cannot load language resource, loading default US");
            try {
                resourceBundle = ResourceBundle.getBundle(resourceName, Locale.US);
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
    }

    /**
     * Returns a specific string from the resource bundle
     * 
     * @param key
     *            the name of the resource object
     * @return the resource string, or the key itself if it cannot be found
     */
    public String getString(String key) {
        // Empty key short-circuits to "" without a bundle lookup.
        if (("").equals(key))
            return "";
        // A missing key, or a null bundle after both loads failed, ends in the catch, so the key
        // itself is shown instead of an error.
        try {
            return resourceBundle.getString(key);
        } catch (Exception x) {
            return key;
        }
    }

    /**
     * Returns the resource string named by a Text object
     * 
     * @param key
     *            the Text holding the name of the resource object
     * @return the resource string, or the key's text if it cannot be found
     */
    public String getString(Text key) {
        if (("").equals(key))
            return "";
        try {
            // The text is read twice, once for the lookup and once as the fallback if the lookup
            // throws.
            return resourceBundle.getString(key.getText(null));
        } catch (Exception x) {
            return key.getText(null);
        }
    }

}
