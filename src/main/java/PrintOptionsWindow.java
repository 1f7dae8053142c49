/*
 * Builds a full-screen print options screen and turns the choices into a PrintOptions for the
 * controller. It has three rows of Default/No/Yes buttons for color, duplex and staple, a copies
 * field, and Print and Back buttons. Button clicks arrive in actionPerformed and hardware keys in
 * keyPressed, and both first call setWorkingMode to reset the idle counters. Choices live in
 * clrSelection, dupSelection, stapSelection and the text of txtCopies until Print packs them with
 * a copy of the document list and hands them to showDocumentStatus. display must run first,
 * because it creates every control the handlers read.
 */
import java.util.ArrayList;
import java.util.EventObject;
import java.util.TimerTask;

import jp.co.ricoh.dsdk.panel.AttributeType;
import jp.co.ricoh.dsdk.panel.Button;
import jp.co.ricoh.dsdk.panel.Buzzer;
import jp.co.ricoh.dsdk.panel.ColorDef;
import jp.co.ricoh.dsdk.panel.Component;
import jp.co.ricoh.dsdk.panel.Font;
import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.Label;
import jp.co.ricoh.dsdk.panel.Pattern;
import jp.co.ricoh.dsdk.panel.SoftKeyboard;
import jp.co.ricoh.dsdk.panel.Window;
import jp.co.ricoh.dsdk.panel.event.ActionEvent;
import jp.co.ricoh.dsdk.panel.event.ActionListener;
import jp.co.ricoh.dsdk.panel.event.KeyEvent;
import jp.co.ricoh.dsdk.panel.event.KeyListener;

public class PrintOptionsWindow implements ActionListener, KeyListener
{
	SessionManager sessionManager;
	
	/**
	 * Null until display builds it and again after dispose, which checks it before tearing down.
	 */
	GenericWindow printOptionsWindow;
	
	ButtonEx btnKbdCopies;
	Label txtCopies;
	
	ButtonEx btnCancel;
	ButtonEx btnPrint;
	
	/**
	 * In each group index 0 holds the Default button, 1 the No button and 2 the Yes button; the
	 * permission checks and preselections in display rely on that order.
	 */
	ButtonEx [] rClr = new ButtonEx [3];
	ButtonEx [] rDup = new ButtonEx [3];
	ButtonEx [] rStap = new ButtonEx [3];
	
	String defaultText = AbacusTracking.Resources.getString("LABEL_DEFAULT");
	String yesText = AbacusTracking.Resources.getString("LABEL_YES");
	String noText = AbacusTracking.Resources.getString("LABEL_NO");
	
	/**
	 * These start as the localized default label, but selectRadioItem overwrites them with
	 * "default", "yes" or "no", and display calls it for each group.
	 */
	String clrSelection = defaultText;
	String dupSelection = defaultText;
	String stapSelection = defaultText;
		
	ArrayList _selectedDocuments = null;
	
	/**
	 * Only the controller constructor sets this, while display, dispose and the handlers all call
	 * it, so the window needs that constructor.
	 */
	AbacusPCRController _controller = null;
	
	public PrintOptionsWindow(AbacusPCRController controller) {
        _controller = controller;
        sessionManager = AbacusTracking.getManager();
    }
	
	public PrintOptionsWindow(SessionManager sMgr) {
        this.sessionManager = sMgr;
	}

	public boolean display(Frame parent, String user, ArrayList documentList) {
		try {
			printOptionsWindow = new GenericWindow(parent, AbacusTracking.Resources.getString("TITLE_PRINT_OPTIONS"));
			printOptionsWindow.setLocation(sessionManager.FrameLeft, sessionManager.FrameTop);
			printOptionsWindow.setSize(sessionManager.FrameWidth, sessionManager.FrameHeight);

			printOptionsWindow.init();
				
			// Shallow copy, so later changes to the caller's list don't change which documents get
			// printed.
			this._selectedDocuments = (ArrayList)documentList.clone();
			
	        Label lblClr = new Label(AbacusTracking.Resources.getString("LABEL_COLOR"));
	        lblClr.setBounds(200, AbacusTracking.USER_CONTROLS_START_Y,75,25);
	        rClr[0] = new ButtonEx(defaultText);
	        rClr[0].setBounds(300, AbacusTracking.USER_CONTROLS_START_Y,50,25);
	        rClr[0].addActionListener(this);
	        rClr[0].setActionCommand("color");
	        rClr[1] = new ButtonEx(noText);
	        rClr[1].setBounds(355, AbacusTracking.USER_CONTROLS_START_Y,50,25);
	        rClr[1].addActionListener(this);
	        rClr[1].setActionCommand("color");
	        rClr[2] = new ButtonEx(yesText);
	        rClr[2].setBounds(410, AbacusTracking.USER_CONTROLS_START_Y,50,25);
	        rClr[2].addActionListener(this);
	        rClr[2].setActionCommand("color");

	        Label lblDup = new Label(AbacusTracking.Resources.getString("LABEL_DUPLEX"));
	        lblDup.setBounds(200, AbacusTracking.USER_CONTROLS_START_Y+30,75,25);
	        rDup[0] = new ButtonEx(defaultText);
	        rDup[0].setBounds(300, AbacusTracking.USER_CONTROLS_START_Y+30,50,25);
	        rDup[0].addActionListener(this);
	        rDup[0].setActionCommand("duplex");
	        rDup[1] = new ButtonEx(noText);
	        rDup[1].setBounds(355, AbacusTracking.USER_CONTROLS_START_Y+30,50,25);
	        rDup[1].addActionListener(this);
	        rDup[1].setActionCommand("duplex");
	        rDup[2] = new ButtonEx(yesText);
	        rDup[2].setBounds(410, AbacusTracking.USER_CONTROLS_START_Y+30,50,25);
	        rDup[2].addActionListener(this);
	        rDup[2].setActionCommand("duplex");

	        Label lblStap = new Label(AbacusTracking.Resources.getString("LABEL_STAPLE"));
	        lblStap.setBounds(200, AbacusTracking.USER_CONTROLS_START_Y+60,75,25);
	        rStap[0] = new ButtonEx(defaultText);
	        rStap[0].setBounds(300, AbacusTracking.USER_CONTROLS_START_Y+60,50,25);
	        rStap[0].addActionListener(this);
	        rStap[0].setActionCommand("staple");
	        rStap[1] = new ButtonEx(noText);
	        rStap[1].setBounds(355, AbacusTracking.USER_CONTROLS_START_Y+60,50,25);
	        rStap[1].addActionListener(this);
	        rStap[1].setActionCommand("staple");
	        rStap[2] = new ButtonEx(yesText);
	        rStap[2].setBounds(410, AbacusTracking.USER_CONTROLS_START_Y+60,50,25);
	        rStap[2].addActionListener(this);
	        rStap[2].setActionCommand("staple");

	        printOptionsWindow.add(rClr[0]);
	        printOptionsWindow.add(rClr[1]);
	        printOptionsWindow.add(rClr[2]);
	        
	        // A denied change leaves only the Default button of the group visible and usable.
	        if (this._controller.hasPermission(AbacusPCRController.PERM_APPL_DENY_CHANGE_COLOR_MODE) )
	        {
	        	rClr[1].setEnabled(false);
	        	rClr[2].setEnabled(false);
	        	rClr[1].setVisible(false);
	        	rClr[2].setVisible(false);
	        }
	        
	        printOptionsWindow.add(rDup[0]);
	        printOptionsWindow.add(rDup[1]);
	        printOptionsWindow.add(rDup[2]);
	        
	        if (this._controller.hasPermission(AbacusPCRController.PERM_APPL_DENY_CHANGE_DUPLEX) )
	        {
	        	rDup[1].setEnabled(false);
	        	rDup[2].setEnabled(false);
	        	rDup[1].setVisible(false);
	        	rDup[2].setVisible(false);
	        }

	        printOptionsWindow.add(rStap[0]);
	        printOptionsWindow.add(rStap[1]);
	        printOptionsWindow.add(rStap[2]);

	        if (this._controller.hasPermission(AbacusPCRController.PERM_APPL_DENY_CHANGE_STAPLE) )
	        {
	        	rStap[1].setEnabled(false);
	        	rStap[2].setEnabled(false);
	        	rStap[1].setVisible(false);
	        	rStap[2].setVisible(false);
	        }

	        printOptionsWindow.add(lblClr);
	        printOptionsWindow.add(lblDup);
	        printOptionsWindow.add(lblStap);
	        
			btnKbdCopies = new ButtonEx(AbacusTracking.Resources.getString("LABEL_COPIES"));
			btnKbdCopies.setLocation(200, AbacusTracking.USER_CONTROLS_START_Y+100);
			btnKbdCopies.setSize(75, AbacusTracking.NORMAL_BTN_HEIGHT);
			btnKbdCopies.addActionListener(this);				
			
			printOptionsWindow.add(btnKbdCopies);
			
	        if (this._controller.hasPermission(AbacusPCRController.PERM_APPL_DENY_CHANGE_COPIES) )
	        {
	        	// Only the soft keyboard button is disabled here; keyPressed checks the same
	        	// permission before accepting digit keys.
	        	btnKbdCopies.setEnabled(false);
	        }

	        // The pattern starts one pixel left of and above the copies label and is two pixels
	        // taller, so it frames the label.
	        printOptionsWindow.add( new Pattern(304,AbacusTracking.USER_CONTROLS_START_Y+99,162+AbacusTracking.TEXTBOX_BORDER_FIX,AbacusTracking.NORMAL_BTN_HEIGHT+2, AbacusTracking.TEXTBOX_PATTERN) );

			txtCopies = new Label();
			txtCopies.setFont(Font.F16);			
	        txtCopies.setText(defaultText);

			txtCopies.setLocation(305, AbacusTracking.USER_CONTROLS_START_Y+100);
			txtCopies.setSize(160, AbacusTracking.NORMAL_BTN_HEIGHT);						
			
			printOptionsWindow.add(txtCopies);

			// Buttons are laid out right to left. With a 640-wide frame, Print starts at
			// 640-100-200-5 = 335 and is 200 wide, and Back starts at 335-100-5 = 230 and is 100
			// wide, which leaves 5 px gaps.
			int posStart = sessionManager.FrameWidth - 100;
			int posLength = 100;
			posLength = 200;
			posStart = posStart - posLength - 5;
			
			btnPrint = new ButtonEx( AbacusTracking.Resources.getString("LABEL_PRINT") );
			btnPrint.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
			btnPrint.setSize(posLength,AbacusTracking.NAVIGATION_BTN_HEIGHT);
			btnPrint.addActionListener(this);
			
			printOptionsWindow.add(btnPrint);
			
			posLength = 100;
			posStart = posStart - posLength - 5;

			btnCancel = new ButtonEx( AbacusTracking.Resources.getString("LABEL_BACK") );
			btnCancel.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
			btnCancel.setSize(posLength,AbacusTracking.NAVIGATION_BTN_HEIGHT);
			btnCancel.addActionListener(this);

			printOptionsWindow.add(btnCancel);

	        // Denying color copies forces No, and denying simplex copies forces Yes for duplex;
	        // otherwise each group starts on Default.
	        if (this._controller.hasPermission(AbacusPCRController.PERM_APPL_DENY_COLOR_COPY) )
	        {
	        	selectRadioItem(rClr[1], "color");
	        }
	        else
	        {
	        	selectRadioItem(rClr[0], "color");
	        }
	        
	        if (this._controller.hasPermission(AbacusPCRController.PERM_APPL_DENY_SIMPLEX_COPY) )
	        {
	        	selectRadioItem(rDup[2], "duplex");
	        }
	        else
	        {
	        	selectRadioItem(rDup[0], "duplex");
	        }
	        
        	selectRadioItem(rStap[0], "staple");

	        String [] hint = {
	        		AbacusTracking.Resources.getString("MSG_HINT_PRINT_OPTIONS_R_1"),
	        		AbacusTracking.Resources.getString("MSG_HINT_PRINT_OPTIONS_R_2"),
					AbacusTracking.Resources.getString("MSG_HINT_PRINT_OPTIONS_R_3"),
					" ",
					AbacusTracking.Resources.getString("MSG_HINT_PRINT_OPTIONS_R_4"),
					AbacusTracking.Resources.getString("MSG_HINT_PRINT_OPTIONS_R_5") };
			printOptionsWindow.setHint(hint);			
			
			printOptionsWindow.addKeyListener(this);
	        
	        printOptionsWindow.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Logging.WriteLn("Print Options Ready");

		// The result is true even when building fails, since any exception is printed and
		// swallowed above.
		return true;
	}


	/**
	 * Copies text that parses to 0..999 is passed on as typed; anything else becomes the default
	 * label. For example, "12" gives Copies "12", while the default label fails to parse and
	 * leaves nC at -1.
	 */
	private PrintOptions preparePrintOptions() {
		PrintOptions po = new PrintOptions();

		po.Color = clrSelection;
		po.Duplex = dupSelection;
		po.Staple = stapSelection;

		int nC = -1;
		try	{ nC = Integer.parseInt( txtCopies.getText() ); }
		catch (Exception ex) { };
		
        if ( nC >= 0 && nC <= 999 )
        	po.Copies = txtCopies.getText();
        else
        	po.Copies = defaultText;

		return po;
	}


	private void printSelectedDocuments() {
		// Options are read before dispose tears down the controls they come from.
		PrintOptions printOptions = preparePrintOptions();
		_controller.showDocumentStatus(_selectedDocuments,printOptions,false);
		dispose();
		printOptions = null;
	}


	/**
	 * Maps the button's label to "default", "yes" or "no" by comparing it with the localized
	 * texts. It then repaints the whole group plain and the chosen button inverted, so one button
	 * per group looks selected. A label that matches none leaves the selection string unchanged
	 * but still moves the highlight.
	 */
	void selectRadioItem(ButtonEx btn, String type) {
		
		ButtonEx[] btnArr = null;
		
		if(type.equals("color")) {
			btnArr = rClr;
			
			if(btn.getLabel().equals(defaultText)) {
				clrSelection = "default";
			} else if(btn.getLabel().equals(yesText)) {
				clrSelection = "yes";
			} else if(btn.getLabel().equals(noText)) {
				clrSelection = "no";
			}		
		} else if(type.equals("duplex")) {			
			btnArr = rDup;
			
			if(btn.getLabel().equals(defaultText)) {
				dupSelection = "default";
			} else if(btn.getLabel().equals(yesText)) {
				dupSelection = "yes";
			} else if(btn.getLabel().equals(noText)) {
				dupSelection = "no";
			}
		} else if(type.equals("staple")) {
			btnArr = rStap;
			
			if(btn.getLabel().equals(defaultText)) {
				stapSelection = "default";
			} else if(btn.getLabel().equals(yesText)) {
				stapSelection = "yes";
			} else if(btn.getLabel().equals(noText)) {
				stapSelection = "no";
			}
		}
		
		for(int i=0; i<btnArr.length; i++) {
			btnArr[i].setBackground(ColorDef.WHITE);
			btnArr[i].setForeground(ColorDef.BLACK);
			btnArr[i].setAttributeType(AttributeType.NONE);
			btnArr[i].repaint();
		}

		btn.setBackground(ColorDef.BLACK);
		btn.setForeground(ColorDef.WHITE);
		btn.setAttributeType(AttributeType.INV_GRAY);
		btn.repaint();
	}
	

	public void actionPerformed(ActionEvent evt) {
		try {
			// Every click counts as activity before it is handled.
			setWorkingMode();
						
			ButtonEx btn = (ButtonEx)evt.getSource();
			
			// The copies button is matched by identity before any action command is compared;
			// Print and Back are likewise matched by identity, after the three group commands.
			if ( evt.getSource() == btnKbdCopies)
			{
				try
				{
					SoftKeyboard sk = new SoftKeyboard((Window)btnKbdCopies.getParent(),null);
					// Three characters match the 0..999 range that validateSetCopies accepts.
					sk.setMaxLength(3);
					sk.addKeyListener(new KeyListener()
					{

						@Override
						public void keyPressed(KeyEvent e)
						{
				            // only the soft keyboard's closing key codes deliver the entered text
				            if (e.getKeyCode() != 250 && e.getKeyCode() != 251)
				            {
				            	return;
				            }
				            
							SoftKeyboard obj = (SoftKeyboard)e.getSource();  
							String output = obj.getStrdata();  
							if(output!=null) {
								// validateSetCopies replaces out-of-range or non-numeric input
								// with the default label.
								validateSetCopies(output);
							}
						}

						@Override
						public void keyTyped(KeyEvent evt)
						{
						}

						@Override
						public void keyReleased(KeyEvent evt)
						{
						}
					} );
					sk.show();
				} catch (Exception e) {
					
				}
			}
			else if (btn.getActionCommand().equals("color"))
			{
				selectRadioItem(btn, "color");
			}
			else if (btn.getActionCommand().equals("duplex"))
			{
				selectRadioItem(btn, "duplex");
			}
			else if (btn.getActionCommand().equals("staple"))
			{
				selectRadioItem(btn, "staple");
			}
			else if( evt.getSource() == btnPrint ) 
			{
				printSelectedDocuments();
			}
			else if( evt.getSource() == btnCancel ) 
			{
				// Back closes this window and returns to the controller's job list without
				// printing.
				dispose();
				_controller.showMyJobs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps sCpy as given when it parses to 0..999, so "007" is shown as "007"; "1000" or "abc"
	 * shows the default label instead.
	 */
	void validateSetCopies(String sCpy) {
		int copies = -1;
		
		try {
			copies = Integer.parseInt(sCpy);
			if(copies<0 || copies>999) {
				sCpy = defaultText;
			}
		} catch(Exception e) {
			sCpy = defaultText;
		}

		txtCopies.setText(sCpy);
		txtCopies.repaint();
	}
	
	void dispose() {
		Logging.DebugWrite("disposing propt window");
		
		// The controller's idle timer is stopped on every call, even when the window is already
		// gone.
		_controller.stopIdleTimer();
		
		try {
			// The null check makes repeated calls leave the window alone, and clearing the field
			// below marks it as torn down.
			if ( printOptionsWindow != null )
	        {
				printOptionsWindow.removeAll();
				printOptionsWindow.dispose();
				// After disposing, the window is also removed from its owner frame.
				printOptionsWindow.getOwner().remove(printOptionsWindow);
				printOptionsWindow = null;
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void keyReleased(KeyEvent ev)
	{
	}

	@Override
	public void keyPressed(KeyEvent ev)
	{
		int keycode = ev.getKeyCode();
		
		setWorkingMode();
		
		//cancel press
		if ( keycode == 88)
		{
			cancelSession();
		}

		//clr press
		else if (keycode == 13 || keycode == 33 )
		{
			txtCopies.setText(defaultText);
			txtCopies.repaint();
		}
		
		// reset all selections
		else if (keycode == 12)
		{
			txtCopies.setText(defaultText);
			txtCopies.repaint();
			
			selectRadioItem(rClr[0], "color");
			selectRadioItem(rDup[0], "duplex");
			selectRadioItem(rStap[0], "staple");
		}
		
		//if num press
		else if ( keycode >=0 && keycode <= 9)
		{
			if ( !this._controller.hasPermission(AbacusPCRController.PERM_APPL_DENY_CHANGE_COPIES) )
			{
				// A field still showing the default label starts over with the pressed digit;
				// otherwise the digit is appended. So "12" then 3 gives "123", and a fourth digit
				// gives "1234", which validateSetCopies resets to the default label.
				if ( txtCopies.getText().compareTo(defaultText) == 0 )
					validateSetCopies(ev.getKeyCode()+"");
				else
					validateSetCopies(txtCopies.getText() +""+ ev.getKeyCode() );
			}
			
			// The beep sounds even when copies may not be changed.
			sessionManager.beep(Buzzer.Beep.KEY_ACCEPT);
		}
	}

	@Override
	public void keyTyped(KeyEvent ev)
	{
	
	}

	public boolean startIdleTimer() {
        Logging.println("starting idle timer");
        try {
        	// Each tick counts one idle period, and setWorkingMode resets the counter. The session
        	// is therefore cancelled only after DEFAULT_IDLE_TIMEINCREMENT periods without
        	// activity; for example, six periods of ten seconds give one minute.
        	timerTask = new TimerTask() {
	    		public void run() {
	    			idleIncrement++;
	    			if ( idleIncrement >= AbacusTracking.DEFAULT_IDLE_TIMEINCREMENT )
	    			{
	    				cancelSession();
	    			}
	    		}
	    	};
	    	
	    	// The false argument makes the timer thread non-daemon, and cancelSession then runs on
	    	// that thread.
	    	timeOutTimer = new java.util.Timer(false);
            
            timeOutTimer.schedule(timerTask, AbacusTracking.DEFAULT_IDLE_TIMEOUT, AbacusTracking.DEFAULT_IDLE_TIMEOUT);	    	            
        } catch (Exception e) {
            
        }           
        
        return true;      
	}
	
    TimerTask timerTask;
    java.util.Timer timeOutTimer;
    int idleIncrement = 0;
    
    /**
     * Calling this before startIdleTimer hits a null field; the exception is swallowed, so the
     * call just returns.
     */
    public void stopIdleTimer() {
        try {
            timerTask.cancel(); 
            timerTask = null;
            timeOutTimer.cancel();
            timeOutTimer = null;
        } catch (Exception e) {}
    }
	
    /**
     * Resets this class's idle counter, the controller's idle time and, when present, the activity
     * monitor's timer.
     */
    public void setWorkingMode() {
    	idleIncrement = 0;
    	
    	_controller.resetIdleTime();
    	
    	if(sessionManager.getCurrentSession().activityMonitorWindow != null) {
    		sessionManager.getCurrentSession().activityMonitorWindow.resetTimer();
    	}
    }
    
    public void cancelSession() {
    	Logging.println("cancel session");
    	
    	// With an activity monitor the user is logged out through it; otherwise the navigator
    	// moves on with no state. Either way, this window is disposed afterwards.
    	if(sessionManager.getCurrentSession().activityMonitorWindow != null) {
        	sessionManager.getCurrentSession().activityMonitorWindow.logout(false);
        } else {
        	sessionManager.navigator.Next(AbacusTracking.NAVIGATOR_NOSTATE);
        }
    	
    	dispose();
    }
}
