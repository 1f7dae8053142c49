/*
 * Holds a bill code's ID and Name; toString shows only the Name.
 */
package Abacus;

public class ABillCode 
{
    public ABillCode() { Name = ""; }
    public ABillCode(String pname) { Name = pname; }
    public void reset() { Name = ""; }
    
    public String ID;
    public String Name;
    
    public String toString() {
        return this.Name;
    }
}
