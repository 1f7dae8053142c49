/**
 * Class representing a summary of an output job
 * 
 */
public class OutputSummary {

	public String jobId;
	public int  jobType;
	public String media;
	public int width;
	public int length;
	public boolean  color;
	public int      pages;
	public int      copies;
	public String   user;
	public String   datetime;
	public String   jobName;
	public int      duplex;
	public int      colorpages;
	/**
	 * Only the constructor that takes a colour page count sets this to true.
	 */
	public boolean  consolidated;
	public String   machine;
	
	
	public OutputSummary()
	{
	}

    /**
     * Takes colour as a boolean; the dup argument is ignored, and duplex and colorpages are forced
     * to 0.
     */
    public OutputSummary(int jt, String jid, String jname, String om,
    		int w, int l , boolean clr,
    		int pg, int cp, int dup, 
    		String usr, String dt) 
    {
        jobId=jid;
        jobType=jt;
        media=om;
        width=w;
        length=l;
        color=clr;
        pages=pg;
        copies=cp;
        user=usr;
        datetime = dt;
        jobName = jname;
        duplex = 0;
        colorpages = 0;
        consolidated = false;
    }
    
 
    /**
     * Here clr is a colour page count: for example 3 gives color true and colorpages 3, and 0
     * gives color false.
     */
    public OutputSummary(int jt, String jid, String jname, String om,
    		int w, int l , int clr,
    		int pg, int cp, int dup, 
    		String usr, String dt) 
    {
        jobId=jid;
        jobType=jt;
        media=om;
        width=w;
        length=l;
        color=(clr > 0);
        pages=pg;
        copies=cp;
        user=usr;
        datetime = dt;
        jobName = jname;
        colorpages = clr;
        duplex = dup;
        consolidated = true;
    }
    
    public String toString()
    {
    	return "id:"+jobId 
    			+ ", jt:"+jobType 
    			+ ", w:"+width 
    			+ ", h:"+length 
    			+ ", c:"+color
    			+ ", p:"+pages;
    }
    
    /**
     * Types 5, 3, 1 and 99 are named explicitly; every other value, including 0, falls through to
     * copy.
     */
    public String getActivityType()
    {
    	if (jobType == 5) { // fax
    		return "fax";
    	}
    	else if (jobType == 3) { // scan
    		return "scan";
    	}
    	else if (jobType == 1 
    			|| jobType == 99) // print
    	{
    		return "print";
    	}
    	else {
    		return "copy";
    	}
    }


    public String getUserName() {
    	return user;
    }
    
    /**
     * Type 99 returns the stored jobName, which is null when the no-argument constructor was used
     * and the field was never set.
     */
    public String getJobName()
    {
    	if (jobType == 5) { // fax
    		if (color) {
    			return "Color Fax Job";
    		}
    		return "B/W Fax Job";
    	}
    	else if (jobType == 3) { // scan
    		if (color) {
    			return "Color Scan Job";
    		}
    		return "B/W Scan Job";
    	}
    	else if (jobType == 1) { // print
    		if (color) {
    			return "Color Print Job";
    		}
    		return "B/W Print Job";
    	}
    	else if (jobType == 99) { // named print job
    		return jobName;
    	}
    	else {
    		if (color) {
    			return "Color Copy Job";
    		}
    		return "B/W Copy Job";
    	}
    }
    
    /**
     * Encodes the colour flag as the string "1" or "0" rather than as a boolean.
     */
    public String getColor()
    {
    	if (color) {
    		return "1";
    	}
    	return "0";
    }
}
