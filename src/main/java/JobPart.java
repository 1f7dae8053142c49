/**
 * Mutable tally for one mix of job type, media and page size, holding black-and-white, colour and
 * duplex counts that start at zero; toString prints every field on one line.
 */
class JobPart 
{
    public int type;
    public String userID;
    public String media;
    public int width;
    public int height;
    public int duplexcount;
    public int bwcount;
    public int clrcount;
    
    public JobPart()
    {
        type = 0;
        width = 0;
        height = 0;
        duplexcount = 0;
        bwcount = 0;
        clrcount = 0;
    }
    public String toString()
    {
        return "part: " + type + ", User: " + userID + ", media: " + media + ", size: " + width + "x" + height +
            ", bw: " + bwcount + ", clr: " + clrcount + ", duplex: " + duplexcount;
    }
}
