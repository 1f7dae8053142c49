/*
 * Holds one note string, null until reset sets it empty.
 */
package Abacus;

public class ANotes 
{
    public void reset() {
        Note = "";
    }
    
    public String toString() {
        return this.Note;
    }
    
    public String Note;
}
