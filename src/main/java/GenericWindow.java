/*
 * Base window with a title band, a one-line status message, and a left hint area set off by a
 * vertical bar. init builds these pieces: it paints a background strip, then either a text title
 * or, when the title begins with a slash, an image loaded from that resource path. showHint
 * decides whether the bar and hint area are added when called before init, and only toggles their
 * visibility after. setMessage, setHint and setTitle change labels that init builds, so they need
 * init first. dispose releases the image and drops the window's references.
 */
import jp.co.ricoh.dsdk.panel.Color;
import jp.co.ricoh.dsdk.panel.ColorDef;
import jp.co.ricoh.dsdk.panel.Font;
import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.HorizontalAlignment;
import jp.co.ricoh.dsdk.panel.ImageIcon;
import jp.co.ricoh.dsdk.panel.Label;
import jp.co.ricoh.dsdk.panel.LabelArea;
import jp.co.ricoh.dsdk.panel.Pattern;
import jp.co.ricoh.dsdk.panel.Window;

public class GenericWindow extends Window
{
    public static final int MSG_TYPE_ERROR = 1;
    public static final int MSG_TYPE_WARNING = 2;
    public static final int MSG_TYPE_INFO = 3;
    
    Pattern patTop;
	Pattern patBottom;
    Label lblTitle;String topTitle;
    Pattern patLeftSep;
    Frame _parentFrame;
    String _windowTitle;
    LabelArea lblMessages;
    LabelArea lblLeftHint;
    ImageIcon backgroundImage;
    boolean bShowHint;
    
    public GenericWindow(Frame frm, String title)
    {
    	super(frm);
    	  // Hints are shown by default.
    	  backgroundImage = null;bShowHint = true;
        _parentFrame =frm;
        _windowTitle = title;
    }
    
    public void init()
    {
    	// Passes false on to setLED.
    	init(false);
    }
    
    public void init(boolean bON)
    {
        String title = _windowTitle;
        try
        {
            
        	topTitle = title;
        	
            try{
		        // The background bitmap is painted at the top-left; a missing resource only prints
		        // a stack trace.
		        backgroundImage = new ImageIcon(this.getClass().getResource("/wintitle.bmp"));
                backgroundImage.paintIcon(this, 1, 1);
            }catch(Exception e)
            {
                e.printStackTrace();
            }
       	
         	// A title starting with a slash is drawn as an image at 150, 8, so no title label is
         	// created.
         	if (topTitle.startsWith("/")) {
            		try{
		        		ImageIcon background = new ImageIcon(this.getClass().getResource(topTitle));
		                background.paintIcon(this, 150, 8);
        	    	}catch(Exception e){
                		e.printStackTrace();
        	    	}
            }
            else {
	            lblTitle = new Label(topTitle);
	            lblTitle.setFont(Font.F16);
	            lblTitle.setLocation(85, 1);
	            // Starts 85 in and spans to the right edge.
	            lblTitle.setSize(getWidth()-85, 38);
	
	            try{
                     lblTitle.setBackground(ColorDef.BLUE2);
                     lblTitle.setForeground(ColorDef.WHITE);
                     
                     // On software versions above 1 the colours are set again through the shared
                     // helper; any failure keeps the colours already applied.
                     if (AbacusTracking.SOFTWARE_VERSION_SUPPORT > 1)
					 {
						AbacusTracking.setComponentColor(lblTitle, Color.decode("0x336699"), Color.WHITE);															  
					 }
				                  
                }catch(Exception e){}
	        	lblTitle.setHorizontalAlignment(HorizontalAlignment.CENTER);
	            add(lblTitle);
            }
            
            lblMessages = new LabelArea();
            lblMessages.setHorizontalAlignment(HorizontalAlignment.CENTER);
            // Stays hidden until setMessage gets a non-empty text.
            lblMessages.setVisible(false);
            lblMessages.setFont(Font.F16);
           	lblMessages.setLocation(200, 50);
            lblMessages.setSize(300, 20);
            lblMessages.setDisplayedLines(1);
            add(lblMessages);
            
            // Starts at y 50 with a height of BOTTOM_BTNS_START_Y minus 55, so it ends 5 pixels
            // above the start of the bottom buttons.
            patLeftSep = new Pattern(185,50,2,AbacusTracking.BOTTOM_BTNS_START_Y-45-5-5,Pattern.Type.P0_1_EVEN );
            patLeftSep.setVisible(true);
            patLeftSep.repaint();
            // The bar is added only if showHint has not turned hints off before init.
            if (bShowHint)
            	add(patLeftSep);
            
            lblLeftHint = new LabelArea();
            lblLeftHint.setFont(Font.F12);
            lblLeftHint.setDisplayedLines(10);
            lblLeftHint.setLocation(7, 45);
            lblLeftHint.setSize(160, AbacusTracking.LEFT_HINT_HEIGHT);
            
            lblLeftHint.setBackground(ColorDef.WHITE);
	        lblLeftHint.setForeground(ColorDef.GRAY1);
	        
	        lblMessages.setBackground(ColorDef.WHITE);
	        lblMessages.setForeground(ColorDef.RED);
			if (AbacusTracking.SOFTWARE_VERSION_SUPPORT > 1)
	        {
	        	AbacusTracking.setComponentColor(lblLeftHint, Color.WHITE, Color.LIGHT_GRAY);
	        	AbacusTracking.setComponentColor(lblMessages, Color.WHITE, Color.RED);
	        }
            
            if (bShowHint)
            	add(lblLeftHint);
            
            // The bON argument reaches setLED here, after the window is built.
            AbacusTracking.setLED(this,bON);
	    }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void showHint(boolean b)
    {
		// Saving the flag matters only for a later init; the null checks let this run before init.
		bShowHint = b;
    	if (lblMessages!=null)
    		lblMessages.setVisible(b);
        if (patLeftSep!=null)
        	patLeftSep.setVisible(b);
        if (lblLeftHint!=null)
        	lblLeftHint.setVisible(b);
    }
    
    public void setMessage(String sMsg)
    {
    	setMessage(sMsg, MSG_TYPE_INFO);
    }
    
    public void setMessage(String sMsg, int type)
    {
        // Info messages are blue; warnings and errors share red.
        if (type==MSG_TYPE_INFO)
            AbacusTracking.setComponentColor(lblMessages, Color.WHITE, Color.BLUE);
        else
            AbacusTracking.setComponentColor(lblMessages, Color.WHITE, Color.RED);
    	
        // An empty string hides the line; any other text replaces row 0 if present, so the area
        // keeps a single message.
        if ("".equals(sMsg)) {
        		lblMessages.setVisible(false);
		}
        else
        {
        		lblMessages.setVisible(true);
		        if (lblMessages.getRows()>0)
                	lblMessages.setText(sMsg, 0);
		        else
                	lblMessages.addText(sMsg);
        }
        lblMessages.repaint();
        
    }
    
    public void setHint(String [] hint)
    {
        lblLeftHint.addText(hint);
        lblLeftHint.repaint();
    }
    
    public void setTitle(String title)
    {
    	_windowTitle = title;
        // Needs the text label from init; with an image title there is no label.
        lblTitle.setText(title);
        lblTitle.repaint();
    }
    
    public void setAlternateMessageLocation()
    {
    	// Moves the message up to y 10 and narrows it to 200 wide.
    	lblMessages.setLocation(150, 10);
        lblMessages.setSize(200, 20);
    }
    
    public void timeOut()
    {
    	
    }

    public void dispose()
    {
	   // The parent is disposed first, then the background icon is detached from this window.
	   super.dispose();
       if( backgroundImage != null )
       {
            backgroundImage.removeIcon(this);
       }
	   backgroundImage = null;
    	
    	patTop = null;
    	patBottom = null;
    	lblTitle = null;
        patLeftSep = null;
        _parentFrame = null;
        lblMessages = null;
        lblLeftHint = null;
    }
}
