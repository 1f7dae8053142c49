//This class holds all information about each field on a form.
class FieldDef
{
    /**
     * Validation, SortOrder and Display default to 1, and EntryType defaults to 0.
     */
    String Name = "";  
    int Validation = 1;
    int SortOrder = 1;
    int Display = 1;
    String DisplayText = "";
    boolean IsCustomField = false;
    String Depends = "";
    
    int EntryType = 0;

    public FieldDef()
    {   
    }
}
