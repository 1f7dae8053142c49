/*
 * Holds a document's copy, page, duplex, size, submit and printed fields, defaulting to empty or
 * zero, with Enabled true.
 */
package Abacus;

public class APRDocument 
{
    public String ID = "";
    public String Name = "";
    public int Copies = 0;
    public int Pages = 0;
    public int ColorPages = 0;
    public int Duplex = 0;
    public int Width = 0;
    public int Length = 0;
    public String SubmitDate = "";
    public boolean Enabled = true;
    public int Printed = 0;
};
