/*
 * Holds a phase's ID, Number and Name; toString gives the Number, and getDisplayNumberName joins
 * Number and Name for display.
 */
package Abacus;

public class APhase 
{
    public APhase() { Number = ""; Name = "";}
    /**
     * Leaves ID null; reset sets it to an empty string.
     */
    public APhase(String pnum, String pname) {
        set(pnum, pname);
    }
    
    public void set(String pnum, String pname) {
        this.Number = pnum;
        this.Name = pname;
    }
    public void reset() { 
        this.ID = ""; 
        this.Number = ""; 
        this.Name = "";
    }
    public String toString() {
        return this.Number;
    }
    
    /**
     * Number "3" with Name "Design" gives "3 - Design"; with an empty Name only "3" is returned.
     */
    public String getDisplayNumberName()
    {
        if (("".equals(this.Number)) && ("".equals(this.Name))) return "";
        if ("".equals(this.Name)) return this.Number;
        return this.Number + " - " + this.Name;
    }
    
    public String ID;
    public String Number;
    public String Name;
}
