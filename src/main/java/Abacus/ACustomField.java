/*
 * Holds one key/value pair with a default flag; toString gives the Key, and getDisplayNumberName
 * joins Key and Value for display.
 */
package Abacus;

public class ACustomField 
{
    public ACustomField() { reset(); }
    public ACustomField(String pnum, String pname) {
        set(pnum, pname);
    }
    
    public void set(String pnum, String pname) {
        this.Key = pnum;
        this.Value = pname;
    }
    public void reset() { 
        this.IsDefault = false; 
        this.Key = ""; 
        this.Value = "";
    }
    public String toString() {
        return this.Key;
    }
    
    /**
     * Drops the separator when Value is empty: Key "A" with an empty Value gives "A", and with
     * Value "B" gives "A - B".
     */
    public String getDisplayNumberName()
    {
        if (("".equals(this.Key)) && ("".equals(this.Value))) return "";
        if ("".equals(this.Value)) return this.Key;
        return this.Key + " - " + this.Value;
    }
    
    public boolean IsDefault;
    public String Key;
    public String Value;
}
