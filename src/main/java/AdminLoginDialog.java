/*
 * Collects an administrator password in a small centred dialog, either from hardware digit keys
 * handled by keyPressed or from a soft keyboard opened by the password button. Both paths write
 * the same passwordText field, and the on-screen label shows one asterisk per character, built by
 * setPasswordText. The OK and Cancel buttons go to the listener handed to initialize, which can
 * read the typed text back through getAdminPassword.
 */
import jp.co.ricoh.dsdk.panel.Buzzer;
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

public class AdminLoginDialog extends DialogEx implements ActionListener, KeyListener{
	
	ButtonEx btnKbdPassword;
	Label txtPassword;
	/**
	 * Holds the real characters typed so far; txtPassword only ever holds the asterisk mask.
	 */
	String passwordText = "";
	Label lblTitle;
	
	public AdminLoginDialog(Frame win)
	{
		super(win, true);
		int width = 300;
		int height = 150;
		setSize(width, height);
		// Centres the dialog on the frame: with a frame width of 800 the left edge is (800 - 300)
		// / 2 = 250.
		setLocation((AbacusTracking.getManager().FrameWidth-width)/2, (AbacusTracking.getManager().FrameHeight-height)/2);
	}

	/**
	 * Builds the controls; this dialog is registered for key events only at the end of this
	 * method.
	 */
	void initialize(ActionListener act)
	{	
		super.initialize();
		
		setTitle(AbacusTracking.Resources.getString("TITLE_ADMIN_ACCESS"));
		
		try {							

			LabelArea lbl = new LabelArea();
			lbl.setFont(Font.F12);
			lbl.addText(AbacusTracking.Resources.getString("MSG_HINT_ADMIN_ACCESS_R_1"));
			lbl.addText(AbacusTracking.Resources.getString("MSG_HINT_ADMIN_ACCESS_R_2"));
		    lbl.setLocation(10, 38);
		    lbl.setSize(275,34);
			add(lbl);

			btnKbdPassword = new ButtonEx(AbacusTracking.Resources.getString("LABEL_PASSWORD"));
			btnKbdPassword.setLocation(30, 80);
			btnKbdPassword.setSize(100, 25);
			btnKbdPassword.addActionListener(this);			
			add(btnKbdPassword);		
			// Placed one pixel up and left of the password label and slightly larger, so it frames
			// the label.
			add(new Pattern(134,79,102+ AbacusTracking.TEXTBOX_BORDER_FIX,27, AbacusTracking.TEXTBOX_PATTERN));
			txtPassword = new Label();
			txtPassword.setFont(Font.F16);
			txtPassword.setText("");
			txtPassword.setLocation(135, 80);
			txtPassword.setSize(100, 25);
			add(txtPassword);
			
			ButtonEx btnOK = new ButtonEx(AbacusTracking.Resources.getString("LABEL_OK"));			  
	        btnOK.setName("AdminLoginOK");
	        // OK and Cancel report to the caller's listener rather than to this dialog, each under
	        // its own button name.
	        btnOK.addActionListener(act);
	        btnOK.setLocation(getWidth() - 100, getHeight() - 35);
	        btnOK.setSize(75, 25);
	        add(btnOK);
	        
	        ButtonEx btnCancel = new ButtonEx(AbacusTracking.Resources.getString("LABEL_CANCEL"));			  
	        btnCancel.setName("CancelOK");
	        btnCancel.addActionListener(act);
	        btnCancel.setLocation(getWidth() - 180, getHeight() - 35);
	        btnCancel.setSize(75, 25);
	        add(btnCancel);
	        
	        addKeyListener(this);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}	
  
	public void actionPerformed(ActionEvent evt) {
		
		ButtonEx btn = (ButtonEx)evt.getSource(); 
		
		if(evt.getSource() == btnKbdPassword)
		{
			try			
			{
				SoftKeyboard sk = new SoftKeyboard(this.getOwner(), null);		
				// Seeds the keyboard with the current password, so editing continues from what the
				// hardware keys entered.
				sk.setEcho(passwordText);
				sk.setPassword(true);
				sk.addKeyListener(new KeyListener() {					
					public void keyTyped(KeyEvent e) {}
					
					public void keyReleased(KeyEvent e) {}
					
					public void keyPressed(KeyEvent e) {
						
						// soft keyboard confirm keys
						if (e.getKeyCode() == 250 || 
								e.getKeyCode() == 251) 
				        {
							SoftKeyboard obj = (SoftKeyboard)e.getSource();
				              
							String output = obj.getStrdata();
							if (output != null) {
								// Confirmed keyboard text replaces the password outright instead
								// of appending to it.
								passwordText = output;
								txtPassword.setText(setPasswordText(output.length()));
								txtPassword.repaint();
				              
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
	
	public void keyReleased(KeyEvent ev) {}	
	
	/**
	 * Builds a mask of len asterisks, e.g. 3 gives "***"; 0 or a negative length gives an empty
	 * string.
	 */
	public String setPasswordText(int len)
	{
		String str = "";
		for(int i = 0; i < len; i++)
		{
			str += "*";
		}
		return str;
	}
	
	public void keyPressed(KeyEvent ev) {
		

		int keycode = ev.getKeyCode();
		try
		{			
			// digit keys
			if(keycode >= 0 && keycode <= 9 )
			{
				// Codes 0 to 9 append as the digit itself, so with passwordText "12" pressing 5
				// gives "125" and the label shows "***".
				passwordText = passwordText + ev.getKeyCode();			
				txtPassword.setText(setPasswordText(passwordText.length()));
				txtPassword.repaint();		       
			 	AbacusTracking.getManager().beep(Buzzer.Beep.KEY_ACCEPT);
			}
			else 
			{
				// Code 11 returns without any change or beep; code 10 removes the last character,
				// code 13 clears everything, and any other code is ignored.
				if(keycode == 11)
					{					
						return;
					}
				else if(keycode == 10)
				{
					// The length check keeps an empty password from throwing on substring.
					if(passwordText.length()>0)
						passwordText = passwordText.substring(0, passwordText.length()-1);
					
					txtPassword.setText(setPasswordText(passwordText.length()));
			      txtPassword.repaint();
			 	  AbacusTracking.getManager().beep(Buzzer.Beep.KEY_ACCEPT);
				}
				else if(keycode == 13)
				{
					txtPassword.setText("");
					txtPassword.repaint();
					passwordText = "";
					AbacusTracking.getManager().beep(Buzzer.Beep.KEY_ACCEPT);
		         }
			}			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}				
		
	}
	
	public void keyTyped(KeyEvent ev) {}
	
	/**
	 * Returns the raw text, not the mask shown on screen.
	 */
	public String getAdminPassword()
	{
		return passwordText;
	}	
}
