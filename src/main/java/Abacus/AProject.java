/*
 * Holds a project's number and name, plus default bill code and phase IDs and an untyped list of
 * phases, with helpers that format number and name for display or for saving.
 */
package Abacus;

import java.util.ArrayList;

public class AProject 
{
    public static final String PROJ_SEPARATOR = "<~000~>";
    public AProject() { Number = ""; Name = ""; 
                        DefaultBillCodeID = ""; 
                        DefaultPhaseID = "";
                        phaseListExists = false; }
    /**
     * Sets only Number and Name; DefaultBillCodeID and DefaultPhaseID stay null, unlike the
     * no-argument constructor.
     */
    public AProject(String pnum, String pname) {
        set(pnum, pname);
    }
    
    public void set(String pnum, String pname) {
        this.Number = pnum;
        this.Name = pname;
    }
    /**
     * Clears only Number and Name; ID, the default IDs, phaseListExists and Phases keep their
     * values.
     */
    public void reset() { 
        this.Number = ""; 
        this.Name = "";
    }
    public String toString() {
        return this.Number;
    }
    
    public String getDisplayNumberName()
    {
        if (("".equals(this.Number)) && ("".equals(this.Name))) return "";
        // The separator is always added, so Number "12" with an empty Name gives "12 - ".
        return this.Number + " - " + this.Name;
    }
    
    // Number and Name joined by PROJ_SEPARATOR
    public String getRecentSaveFormat()
    {
        return this.Number + PROJ_SEPARATOR + this.Name;
    }
    
    public String ID;
    public String Number;
    public String Name;
    
    public String DefaultBillCodeID;
    public String DefaultPhaseID;
    public boolean phaseListExists;
    public ArrayList Phases;
}
