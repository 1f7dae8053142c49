/*
 * Lets an administrator edit two server name and port pairs: a main pair seeded from the session
 * manager's fields and a satellite pair loaded through it. Each value is typed on a soft keyboard
 * opened by the button beside its label, and the labels themselves hold the edited values that the
 * four getters read back. OK, Cancel and Refresh Cache go to the caller's listener. Hardware keys
 * also drive a short key sequence that toggles or clears debug logging or emails a file through
 * the application manager.
 */
import jp.co.ricoh.dsdk.panel.Font;
import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.Label;
import jp.co.ricoh.dsdk.panel.LabelArea;
import jp.co.ricoh.dsdk.panel.Pattern;
import jp.co.ricoh.dsdk.panel.SoftKeyboard;
import jp.co.ricoh.dsdk.panel.event.ActionEvent;
import jp.co.ricoh.dsdk.panel.event.ActionListener;
import jp.co.ricoh.dsdk.panel.event.KeyEvent;
import jp.co.ricoh.dsdk.panel.event.KeyListener;

public class AdministrationDialog extends DialogEx implements ActionListener, KeyListener {

	SessionManager sessionManager;
	ButtonEx btnKbdServer;
	ButtonEx btnKbdPort;
	Label txtServer;
	Label txtPort;
	
	ButtonEx btnKbdServerS;
	ButtonEx btnKbdPortS;
	Label txtServerS;
	Label txtPortS;
	
	ButtonEx btnKbdDebug;
	/**
	 * Presses of the counting keys 10 and 12 since the last reset, kept between 0 and 3; the debug
	 * actions in keyPressed fire only when it is exactly 3.
	 */
	int clearCount=0;
	
	public AdministrationDialog(Frame win, SessionManager sMgr)
	{
		super(win, true);
		sessionManager = sMgr;
		int width = 550;
		int height = AbacusTracking.ADMINDLG_HEIGHT;
		setSize(width, height);
		// Centres the dialog using the session manager's frame size; the left edge is (FrameWidth
		// - 550) / 2.
		setLocation((sessionManager.FrameWidth-width)/2, (sessionManager.FrameHeight-height)/2);		
	}

	void initialize(ActionListener act)
	{
		
		super.initialize();
		
		String title = AbacusTracking.Resources.getString("TITLE_SERVER_CONFIG");
		setTitle(title);
		
		try {
			
			// Filled through the session manager; index 0 becomes the satellite server label text
			// and index 1 the satellite port label text.
			String[] satDetails = new String[2];
			
			// get satellite server details
			sessionManager.loadSatelliteServerDetails(satDetails);			
			
		    LabelArea lbl = new LabelArea();
		    lbl.setFont(Font.F12);
		    lbl.addText(AbacusTracking.Resources.getString("MSG_SERVER_DETAILS_HINT_1"));
		    lbl.addText(AbacusTracking.Resources.getString("MSG_SERVER_DETAILS_HINT_2"));		
		    lbl.setLocation(30, 38);
		    lbl.setSize(220,34);
			add(lbl);		  
			
			btnKbdServer = new ButtonEx(AbacusTracking.Resources.getString("LABEL_SERVER"));
			btnKbdServer.setLocation(30, 80);
			btnKbdServer.setSize(75, 25);
			btnKbdServer.addActionListener(this);			
			add(btnKbdServer);
		
			btnKbdPort = new ButtonEx(AbacusTracking.Resources.getString("LABEL_PORT"));
			btnKbdPort.setLocation(30, 110);
			btnKbdPort.setSize(75, 25);
			btnKbdPort.addActionListener(this);			
			add(btnKbdPort);		
					
			// Each frame sits one pixel up and left of its label and is wider than it; the
			// satellite column repeats this layout 240 pixels to the right.
			add(new Pattern(109,79,132+AbacusTracking.TEXTBOX_BORDER_FIX,27, AbacusTracking.TEXTBOX_PATTERN));
			txtServer = new Label();
			txtServer.setFont(Font.F16);
			txtServer.setText(sessionManager.serverName);
			txtServer.setLocation(110, 80);
			txtServer.setSize(130, 25);
			add(txtServer);
			
			add(new Pattern(109,109,132+AbacusTracking.TEXTBOX_BORDER_FIX,27, AbacusTracking.TEXTBOX_PATTERN));
			txtPort = new Label();
			txtPort.setFont(Font.F16);			
			txtPort.setText(sessionManager.serverPort);			
			txtPort.setLocation(110, 110);
			txtPort.setSize(130, 25);
			add(txtPort);
			
			// second labels
			LabelArea lblSatelliteHint = new LabelArea();
			lblSatelliteHint.setFont(Font.F12);
			lblSatelliteHint.addText(AbacusTracking.Resources.getString("MSG_SAT_CONFIG_HINT_1"));
			lblSatelliteHint.addText(AbacusTracking.Resources.getString("MSG_SAT_CONFIG_HINT_2"));			
			lblSatelliteHint.setLocation(270, 38);
			lblSatelliteHint.setSize(220,34);
			add(lblSatelliteHint);
			
			btnKbdServerS = new ButtonEx(AbacusTracking.Resources.getString("LABEL_SERVER"));
			btnKbdServerS.setLocation(270, 80);
			btnKbdServerS.setSize(75, 25);
			btnKbdServerS.addActionListener(this);			
			add(btnKbdServerS);
		
			btnKbdPortS = new ButtonEx(AbacusTracking.Resources.getString("LABEL_PORT"));
			btnKbdPortS.setLocation(270, 110);
			btnKbdPortS.setSize(75, 25);
			btnKbdPortS.addActionListener(this);			
			add(btnKbdPortS);		
					
			add(new Pattern(349,79,132+AbacusTracking.TEXTBOX_BORDER_FIX,27, AbacusTracking.TEXTBOX_PATTERN));
			txtServerS = new Label();
			txtServerS.setFont(Font.F16);
			txtServerS.setText(satDetails[0]);
			txtServerS.setLocation(350, 80);
			txtServerS.setSize(130, 25);
			add(txtServerS);
			
			add(new Pattern(349,109,132+AbacusTracking.TEXTBOX_BORDER_FIX,27, AbacusTracking.TEXTBOX_PATTERN));
			txtPortS = new Label();
			txtPortS.setFont(Font.F16);			
			txtPortS.setText(satDetails[1]);			
			txtPortS.setLocation(350, 110);
			txtPortS.setSize(130, 25);
			add(txtPortS);
	

			addKeyListener(this);			
		
			
			
			ButtonEx btnOK = new ButtonEx(AbacusTracking.Resources.getString("LABEL_OK"));
			  
	        // OK, Cancel and Refresh Cache each report to the caller's listener under their own
	        // name, so the caller decides what each one does.
	        btnOK.setName("AdministrationOK");
	        btnOK.addActionListener(act);
	        btnOK.setLocation(getWidth() - 80, getHeight() - 30);
	        btnOK.setSize(75, 25);
	        add(btnOK);
	        
	        ButtonEx btnCancel = new ButtonEx(AbacusTracking.Resources.getString("LABEL_CANCEL"));			  
	        btnCancel.setName("CancelOK");
	        btnCancel.addActionListener(act);
	        btnCancel.setLocation(getWidth() - 160, getHeight() - 30);
	        btnCancel.setSize(75, 25);
	        add(btnCancel);
	        
	        ButtonEx btnRefreshCache = new ButtonEx(AbacusTracking.Resources.getString("LABEL_REFRESH_CACHE"));			  
	        btnRefreshCache.setName("RefreshCacheOK");
	        btnRefreshCache.addActionListener(act);
	        btnRefreshCache.setLocation(getWidth() - 280, getHeight() - 30);
	        btnRefreshCache.setSize(100, 25);
	        
	        // The refresh button is always created but only added to the dialog when the device
	        // configuration file exists.
	        if(AbacusTracking.isFileAvailable(DataManager.DEVICECONFIG_FILENAME))
	        	add(btnRefreshCache);
	        
	        Label lblSerial = new Label();
	        // Shows the device serial number at the bottom left after its label text.
	        lblSerial.setText(AbacusTracking.Resources.getString("LABEL_SNO") + DeviceInfo.deviceSerialNumber);
	        lblSerial.setLocation(10, getHeight() - 30);
			lblSerial.setSize(135, 20);
			add(lblSerial);
	        
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}	
	
	public void actionPerformed(ActionEvent evt) {
		
		ButtonEx btn = (ButtonEx)evt.getSource(); 
		if(evt.getSource() == btnKbdServer)
		{
			try			
			{
				// Each of the four buttons opens its own soft keyboard seeded with the current
				// label text; on a confirm key the returned text overwrites that label, while a
				// null result leaves it unchanged.
				SoftKeyboard sk = new SoftKeyboard(sessionManager.rootFrame, null);		
				sk.setEcho(txtServer.getText());
				sk.addKeyListener(new KeyListener() {					
					public void keyTyped(KeyEvent e) {}
					
					public void keyReleased(KeyEvent e) {}
					
					public void keyPressed(KeyEvent e) {
						
						if (e.getKeyCode() == 250 || 
								e.getKeyCode() == 251) 
				        {
							SoftKeyboard obj = (SoftKeyboard)e.getSource();
				              
							String output = obj.getStrdata();
							if (output != null) {
				            	  txtServer.setText(output);
				            	  txtServer.repaint();
				              }
				        }					
					}
				});
				sk.show();								
			}
			catch(Exception ex)
			{
			}
		}
		else if(evt.getSource() == btnKbdPort)
		{
			try			
			{
				SoftKeyboard sk = new SoftKeyboard(sessionManager.rootFrame, null);		
				sk.setEcho(txtPort.getText());
				sk.addKeyListener(new KeyListener() {					
					public void keyTyped(KeyEvent e) {}
					
					public void keyReleased(KeyEvent e) {}
					
					public void keyPressed(KeyEvent e) {
						
						if (e.getKeyCode() == 250 || 
								e.getKeyCode() == 251) 
				        {
							SoftKeyboard obj = (SoftKeyboard)e.getSource();
				             
							String output = obj.getStrdata();
							if (output != null) {
								txtPort.setText(output);
								txtPort.repaint();
				              }
				        }					
					}
				});
				sk.show();								
			}
			catch(Exception ex)
			{
			}
		}
		else if(evt.getSource() == btnKbdServerS)
		{
			try			
			{
				SoftKeyboard sk = new SoftKeyboard(sessionManager.rootFrame, null);		
				sk.setEcho(txtServerS.getText());
				sk.addKeyListener(new KeyListener() {					
					public void keyTyped(KeyEvent e) {}
					
					public void keyReleased(KeyEvent e) {}
					
					public void keyPressed(KeyEvent e) {
						
						if (e.getKeyCode() == 250 || 
								e.getKeyCode() == 251) 
				        {
							SoftKeyboard obj = (SoftKeyboard)e.getSource();
				              
							String output = obj.getStrdata();
							if (output != null) {
								txtServerS.setText(output);
								txtServerS.repaint();
				              
							}
				        }					
					}
				});
				sk.show();								
			}
			catch(Exception ex)
			{
			}
		}
		else if(evt.getSource() == btnKbdPortS)
		{
			try			
			{
				SoftKeyboard sk = new SoftKeyboard(sessionManager.rootFrame, null);		
				sk.setEcho(txtPortS.getText());
				sk.addKeyListener(new KeyListener() {					
					public void keyTyped(KeyEvent e) {}
					
					public void keyReleased(KeyEvent e) {}
					
					public void keyPressed(KeyEvent e) {
						
						if (e.getKeyCode() == 250 || 
								e.getKeyCode() == 251) 
				        {
							SoftKeyboard obj = (SoftKeyboard)e.getSource();
				             
							String output = obj.getStrdata();
							if (output != null) {
								txtPortS.setText(output);
								txtPortS.repaint();
				            	  
				              }
				        }					
					}
				});
				sk.show();								
			}
			catch(Exception ex)
			{
			}
		}
	}
	
	/**
	 * Returns the label text, which is either the value set at initialize or the last text
	 * confirmed on the soft keyboard.
	 */
	public String getServerName()
	{
		return txtServer.getText();
	}
	
	public String getServerPort()
	{
		return txtPort.getText();
	}
	
	public String getSatelliteServerName()
	{
		return txtServerS.getText();
	}
	
	public String getSatelliteServerPort()
	{
		return txtPortS.getText();
	}
	/**
	 * Returns an empty string in every case.
	 */
	public String getDebugKey()
	{
		return "";
	}
	
	public void keyReleased(KeyEvent ev) {}

	public void keyPressed(KeyEvent ev) {		
	
		// Example: pressing 10, 12, 10 raises clearCount to 3, and a following 13 flips DEBUG_LOG
		// and resets the count to 0.
		int keycode = ev.getKeyCode();
		try
		{			
			// hidden debug switches: press one of the counting keys three times, then the action key
			switch(keycode)
			{
				// A fourth counting press wraps the count back to 0, so exactly three must come
				// before the action key. Keys not listed here leave the count as it is.
				case 10:
				case 12:
					clearCount++;
					if(clearCount > 3)
						clearCount = 0;
					break;
				// An action key pressed at any count other than 3 does nothing and leaves the
				// count unchanged.
				case 13:
				case 33:
					if(clearCount == 3)
					{
						clearCount = 0; 
						Logging.DEBUG_LOG = !Logging.DEBUG_LOG;		
					}
					break;
				// Flips file logging; turning it off also closes the log.
				case 11:					
					if(clearCount == 3)
					{
						clearCount = 0;
						
						Logging.DEBUG_FILE_LOG = !Logging.DEBUG_FILE_LOG;
						if(Logging.DEBUG_FILE_LOG)
						{
							System.out.println("file logging on");
						}
						else
						{
							System.out.println("file logging off");
							Logging.closeLog();
						}
					}
					break;
				// Forces file logging off and closes the log, then removes the stored log file
				// under the install path.
				case 34:
					if(clearCount == 3)
					{
						clearCount = 0;
						Logging.DEBUG_FILE_LOG = false;
						Logging.closeLog();
						AbacusTracking.getManager().removeFileEx(AbacusTracking.INSTALL_PATH + "/" + Logging.LOG_FILE_STORE);
					}
					break;
				// Asks the application manager to email a file, then resets the count.
				case 88:
					if(clearCount == 3)
					{
						clearCount = 0;
						AbacusTracking.getManager().EmailFile();
					}
					break;				
			}			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}				
		
	}
	
	public void keyTyped(KeyEvent ev) {}
}
