/*
 * Holds one scan destination's ID, name, path, visibility flags and scan settings, each defaulting
 * to empty, zero or false; the constructors set only ID, Name and optionally IsHome.
 */
package Abacus;

public class AScanDestination 
{
    public AScanDestination() {}
    public AScanDestination(String id, String name) { ID = id; Name = name; }
    public AScanDestination(String id, String name, boolean ishome) { ID = id; Name = name; IsHome = ishome; }

    public String ID = "";
    public String Name = "";
    public String Path = "";
    public boolean IsPublic = false;
    public boolean IsHome = false;
    public String ScanFormat = "";
    public int ScanRes = 0;
    public String ScanColor = "";
    public String ScanOrgType = "";
    public String ScanOrgMixedSize = "";
};
