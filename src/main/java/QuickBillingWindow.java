/*
 * Shows the current user's preset billing entries as a pick list, and copies the chosen entry's
 * project, phase, bill code, notes and custom field into the current session before the navigator
 * moves on. display builds the list, adds the buttons and starts an idle timer. Next and Enter
 * Comments both go through setSelectedQuickBillingInfo and differ only in which navigator step
 * they request. Cancel closes the whole session. Key code 88 and the idle timeout instead step the
 * navigator back through cancelSession. Every exit path ends in dispose, which stops the timer.
 */
import java.util.ArrayList;
import java.util.TimerTask;

import jp.co.ricoh.dsdk.panel.Buzzer;
import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.event.ActionEvent;
import jp.co.ricoh.dsdk.panel.event.ActionListener;
import jp.co.ricoh.dsdk.panel.event.KeyEvent;
import jp.co.ricoh.dsdk.panel.event.KeyListener;

public class QuickBillingWindow implements ActionListener, KeyListener, ListCtrlEventListener
{
	SessionManager sessionManager;
	GenericWindow qbWindow;
	ButtonEx btnCancel;
	ButtonEx btnNext;
	ButtonEx btnComments;
	ListCtrl lCtrl;
	ArrayList _quickList;
	
	TimerTask timerTask;
	java.util.Timer timeOutTimer;
	/**
	 * Counts timer ticks since the last list activity; ListEvent resets it through setWorkingMode.
	 */
	int idleIncrement=0;
	
	public QuickBillingWindow(SessionManager sMgr){
		sessionManager = sMgr;
	}
	
	public boolean display(Frame parent)
	{
		try{
			qbWindow = new GenericWindow(parent, AbacusTracking.Resources.getString("LABEL_BILL_TO_PRESET"));
			qbWindow.setLocation(sessionManager.FrameLeft, sessionManager.FrameTop);
			qbWindow.setSize(sessionManager.FrameWidth, sessionManager.FrameHeight);
			qbWindow.init();
			qbWindow.showHint(false);
        	
			lCtrl = new ListCtrl(qbWindow, AbacusTracking.Resources.getString("LABEL_BILL_TO_PRESET"));
			// The list is 20 narrower and 100 shorter than the window and sits at (5, 50), leaving
			// room for the title and the bottom button row.
			lCtrl.setSize(qbWindow.getWidth() - 20, qbWindow.getHeight() - 100);
			lCtrl.setLocation(5, 50);
			lCtrl.setListEventListener(this);
			lCtrl.displayLabelValue(false);
			lCtrl.showTitle(false);
			// Must run before the count check below, because it is what assigns _quickList.
			addRowItems();		//add the rows onto the list ctrl
			
			lCtrl.display();
			lCtrl.setEnabledOwnerWindow(false);
			lCtrl.repaint();
        	
			//add navigation buttons
			int posStart;
			int posLength;
			
			posStart = sessionManager.FrameWidth - 100;
			posLength = 100;
			// Buttons are placed right to left, each 5 pixels left of the previous one; with
			// FrameWidth 640, Next starts at 435, Comments (200 wide) at 230 and Cancel at 125.
			posStart -= posLength + 5;
			btnNext = new ButtonEx(AbacusTracking.Resources.getString("LABEL_NEXT"));
			btnNext.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
			btnNext.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);					
			btnNext.addActionListener(this);
			qbWindow.add(btnNext);
			
			posLength = 200;
			posStart -= posLength + 5;
			btnComments = new ButtonEx(AbacusTracking.Resources.getString("LABEL_ENTER_COMMENTS"));
			btnComments.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
			btnComments.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);					
			btnComments.addActionListener(this);
			qbWindow.add(btnComments);
        	
			posLength = 100;
			posStart -= posLength + 5;
			btnCancel = new ButtonEx(AbacusTracking.Resources.getString("LABEL_CANCEL"));
			btnCancel.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
			btnCancel.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);					
			btnCancel.addActionListener(this);
			qbWindow.add(btnCancel);				
        
			// _quickList stays null if loading threw; with no usable rows only Cancel stays
			// enabled, and Comments is also disabled when the device config hides the notes field.
			if(_quickList == null || lCtrl.getCount() <=0)
			{
				btnNext.setEnabled(false);
				btnComments.setEnabled(false);
			}
			else if(!sessionManager.getDeviceConfig().isNotesFieldVisible())
			{
				btnComments.setEnabled(false);
			}
			qbWindow.addKeyListener(this);
			startIdleTimer();		// Start a timeout timer to count seconds of idleness for this client.
			qbWindow.show();
		}
		catch (Exception e)
		{
			// Failures are only printed; the method still logs readiness and returns true.
			e.printStackTrace();
		}
        
		Logging.WriteLn("Quick Billing Ready");
		return true;
	}
    
    //add the corresponding row items as list item to the listctrl
	void addRowItems()
	{
    	_quickList = this.sessionManager.getDataManager().getQuickSelectList(this.sessionManager.getCurrentSession().selectedUser.Name);
    	
    	for(int i=0; i< _quickList.size(); i++)
    	{
    		BillingItem billitem = (BillingItem)_quickList.get(i);
    		// Entries with an empty project are not listed. The other non-empty parts are joined
    		// with " / ", and notes are cut to five characters: project P1, empty phase, bill code
    		// B and notes abcdefg display as "P1 / B / abcde". The id is stored as the row's data
    		// so the selection can be matched back.
    		if(!"".equals(billitem.project))
    		{
	    		String dispValue = billitem.project;
	    		Logging.DebugWrite("adding items: " + billitem.id + " = " + dispValue);
	    		
	    		if(!"".equals(billitem.phase))
	            {
	            	dispValue = dispValue + " / " + billitem.phase;
	            }
	    		
	    		if(!"".equals(billitem.billcode))
	            {
	            	dispValue = dispValue + " / " + billitem.billcode;
	            }
	    		
	    		if(!"".equals(billitem.notes))
	            {
	    			if(billitem.notes.length() > 5)
	    				dispValue = dispValue + " / " + billitem.notes.substring(0, 5);
	    			else
	    				dispValue = dispValue + " / " + billitem.notes;
	            }
	    		
	    		if(!"".equals(billitem.customfield1))
	            {
	            	dispValue = dispValue + " / " + billitem.customfield1;
	            }
				lCtrl.add(dispValue, billitem.id);
    		}
    	}
	}

	public void actionPerformed(ActionEvent evt)
	{
		try{
			// A source that is not a ButtonEx throws here and is caught below.
			ButtonEx btn = (ButtonEx) evt.getSource();
			if(evt.getSource() == btnNext)
			{
				onNavigateNext(false);
			}
			else if(evt.getSource() == btnComments)
			{
				onNavigateNext(true);
			}
			else if(evt.getSource() == btnCancel)
			{				
				// Unlike cancelSession, this closes the session instead of stepping the navigator
				// back.
				sessionManager.closeSession();
				dispose();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	void onNavigateNext(boolean enterNotes)
	{
		// Going on as from the custom field window leads to notes entry, as from the notes window
		// skips it; the window is closed only after a valid selection.
		if(setSelectedQuickBillingInfo())
		{
			if(enterNotes)
				sessionManager.navigator.Next(AbacusTracking.NAVIGATOR_CUSTOMFIELD_WINDOW);
			else
				sessionManager.navigator.Next(AbacusTracking.NAVIGATOR_NOTES_WINDOW);
			dispose();
		}
		else {
			// The window stays open so the user can pick again.
			this.qbWindow.setMessage(AbacusTracking.Resources.getString("ERROR_INVALID_SELECTION"), GenericWindow.MSG_TYPE_ERROR);
			sessionManager.beep(Buzzer.Beep.KEY_REJECT);			
		}
	}
	
	public boolean setSelectedQuickBillingInfo()
	{
		boolean status = false;
		try{
			ListItem li = lCtrl.getSelectedItem();
			if(li == null)
			{
				return false;
			}

			Logging.DebugWrite("selected listitem: " + li.Data);
			for(int i=0; i< _quickList.size(); i++)
	    	{
	    		BillingItem item = (BillingItem)_quickList.get(i);
	    		// Matches the row data to an id ignoring case; the first match wins and overwrites
	    		// five session fields.
	    		if(li.Data.equalsIgnoreCase(item.id))
	    		{
	    			this.sessionManager.getCurrentSession().selectedProject.Number = item.project;
	    			this.sessionManager.getCurrentSession().selectedPhase.Number = item.phase;
	    			this.sessionManager.getCurrentSession().selectedBillCode.Name = item.billcode;
	    			this.sessionManager.getCurrentSession().selectedNotes = item.notes;
	    			this.sessionManager.getCurrentSession().selectedCustomField.Key = item.customfield1;
	    			status = true;
	    			break;
	    		}
	    	}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Read after the loop, so a match whose project is empty still counts as invalid.
		if("".equals(sessionManager.getCurrentSession().selectedProject.Number))
			status = false;
		
		Logging.DebugWrite("current project: " + sessionManager.getCurrentSession().selectedProject.Number);
		Logging.DebugWrite("current phase: " + sessionManager.getCurrentSession().selectedPhase.Number);
		Logging.DebugWrite("current billcode: " + sessionManager.getCurrentSession().selectedBillCode.Name);
		Logging.DebugWrite("current notes: " + sessionManager.getCurrentSession().selectedNotes);
		Logging.DebugWrite("current cust: " + sessionManager.getCurrentSession().selectedCustomField.Key);
		
		return status;
	}
	
	String ValidateInputData()
	{
		// An empty result means no error. An error is returned only when a bill code is required,
		// the bill code list is non-empty, and the session's bill code is null or has an empty
		// name. Exceptions also leave it empty.
		String errMsg = "";
		
    	try{
    		if(sessionManager.getDeviceConfig().isBillCodeFieldRequired())
    		{
    			if(sessionManager.getDataManager().getBillCodeList().size() > 0)
    			{
    				if(sessionManager.getCurrentSession().selectedBillCode != null)
    				{
    					if("".equals(sessionManager.getCurrentSession().selectedBillCode.Name)){
    						errMsg = AbacusTracking.Resources.getString("ERROR_SELECT_BILLCODE");
    					}
    				}
    				else{
    					errMsg = AbacusTracking.Resources.getString("ERROR_SELECT_BILLCODE");
    				}
    			}
    		}
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	return errMsg;
	}
	
	void dispose()
	{
    	Logging.DebugWrite("disposing qb window");
		// Stopping the timer first prevents further ticks from calling cancelSession on a window
		// that is being torn down.
		this.stopIdleTimer();
    	try{
    		// The null check makes repeated calls harmless, for example a timeout racing a button
    		// press.
    		if(qbWindow != null){
	    		qbWindow.removeAll();
	    		qbWindow.dispose();
	    		qbWindow.getOwner().remove(qbWindow);
	    		qbWindow = null;
    		}
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}	
	}
	
	public void keyReleased(KeyEvent ev)
    {
    }
    
    public void keyPressed(KeyEvent ev)
    {
    	int keycode = ev.getKeyCode();
        // Treated like an idle timeout.
        if (keycode == 88)
        {
        	cancelSession();
        }
    }
    
    public void keyTyped(KeyEvent ev)
    {
    }
	    
    /** Start the idle check timer */    
    public boolean startIdleTimer()
    {
    	Logging.println("starting idle timer");
    	
    	try
        {
        	timerTask = new TimerTask ()
    		{
	            // Runs on the timer's own thread, first after DEFAULT_IDLE_TIMEOUT milliseconds
	            // and then every DEFAULT_IDLE_TIMEOUT milliseconds; with a period of 10000 and a
	            // limit of 6, about 60 idle seconds cancel the session.
	            public void run ()
	            {
	            	idleIncrement++;
	                if (idleIncrement >= AbacusTracking.DEFAULT_IDLE_TIMEINCREMENT)
	                {
	                	cancelSession();
	                }            	
	            }
    		};
	        	// A non-daemon thread, so it keeps running until stopIdleTimer cancels it.
	        	timeOutTimer = new java.util.Timer (false);
	        	timeOutTimer.schedule (timerTask, AbacusTracking.DEFAULT_IDLE_TIMEOUT, AbacusTracking.DEFAULT_IDLE_TIMEOUT);        	
        } catch (Exception ex)
        {
        }            
        return true;
    }
    
    /** Stop the idle timer */
	public void stopIdleTimer()
	{
		try
        {
	        	// If the timer was never started, this throws and the exception is ignored.
	        	timerTask.cancel();
	        	timerTask = null;
	        	timeOutTimer.cancel();
	        	timeOutTimer = null;
        }
        catch (Exception ex)
        {
        }            
	}
    
    /** Reset the timer */
    public void setWorkingMode()
    {
    	idleIncrement = 0;
    }
    
    /**
     * Reached from the idle timer thread or key code 88, and steps back without closing the
     * session.
     */
    public void cancelSession()
    {
		Logging.println("cancel session");
		// Steps back as from the project window before closing this window.
		sessionManager.navigator.Prev(AbacusTracking.NAVIGATOR_PROJECT_WINDOW);
		dispose();
    }	
    
    /**
     * Callback from the list control registered in display; any list activity counts as the user
     * working.
     */
    public void ListEvent()
    {
    	setWorkingMode();	//reset the idle timer.
    }
}
