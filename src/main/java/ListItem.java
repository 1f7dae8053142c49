/**
 * Pairs display text with a data key; getDisplayString(true) turns ("Red", "01") into "Red - 01",
 * and returns the text alone when the key is null.
 */
public class ListItem {
    String Value;

    String Data;

    int index;

    byte icon;

    public static final String EMPTY = "";

    public ListItem(String display, String key) {
        Value = display;
        Data = key;
		icon = 0;
    }

    public void setIconIndex(byte icon) {
        this.icon = icon;
    }

    public String getDisplayString(boolean showData) {
        if (Data != null) {
            return showData ? (Value + " - " + Data) : Value;
        }
        return Value;
    }
}
