/*
 * Sums page counts per job part, merging adds that share type, media, width and height, then turns
 * each part into an OutputSummary.
 */
import java.util.Vector;

public class JobAccumulator
{
    Vector elements;

    public JobAccumulator()
    {
        elements = new Vector();
    }

    public void add(int type, String uid, int count, int w, int h, boolean isClr, boolean isDuplex, String media)
    {
        JobPart page = null;
        
        for (int i = 0; i < elements.size(); i++)
        {
            JobPart obj = (JobPart) elements.get(i);
            // The user ID is not part of the key, so a merged part keeps the ID of whichever add
            // created it.
            if (obj.type == type && obj.media.equals(media) && obj.width == w && obj.height == h)
            {
                if (isClr) obj.clrcount += count; else obj.bwcount += count;
                if (isDuplex) obj.duplexcount += count;
                elements.setElementAt(obj, i);
                return;
            }
        }
        
        page = new JobPart();
        page.type = type; page.media = media; page.userID = uid; page.width = w; page.height = h;
        // Each add counts as colour or black-and-white, and also as duplex when flagged. Adding 3
        // colour duplex pages, then 2 plain pages of the same part, gives colour 3,
        // black-and-white 2, duplex 3.
        if (isClr) page.clrcount += count; else page.bwcount += count;
        if (isDuplex) page.duplexcount += count;
        
        elements.add(page);
       
    }
    
    public boolean getSummaryObjects(Vector activityList)
    {
        //create summary records from page parts
        for (int i = 0; i < elements.size(); i++)
        {                
            JobPart obj = (JobPart) elements.get(i);
            // The total is black-and-white plus colour, and the duplex count is halved by integer
            // division, so the example above reports 5 and 1.
            activityList.add(new OutputSummary(obj.type, "0", "", "", obj.width, obj.height, obj.clrcount, 
                obj.bwcount+obj.clrcount, 1, obj.duplexcount/2, "", ""));
        }
        
        return true;
        
    }
}
