/*
 * Shows a comments entry screen on the device panel: a label with the session's notes cut to fit,
 * a button that opens the soft keyboard, a picklist button that opens NotesDialog, and Back and
 * Next navigation. display builds the window and starts an idle timer whose NotesIdleTask adds one
 * to idleIncrement each period. Any button action resets the count through setWorkingMode, and
 * reaching the threshold calls cancelSession. Next copies notesValue into the session and
 * validates it before moving on. Next, Back and cancelSession each call dispose, which stops the
 * timer and tears down the dialog and the window.
 */
import java.util.TimerTask;

import jp.co.ricoh.dsdk.panel.Buzzer;
import jp.co.ricoh.dsdk.panel.Font;
import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.ImageIcon;
import jp.co.ricoh.dsdk.panel.Label;
import jp.co.ricoh.dsdk.panel.Pattern;
import jp.co.ricoh.dsdk.panel.SoftKeyboard;
import jp.co.ricoh.dsdk.panel.Window;
import jp.co.ricoh.dsdk.panel.event.ActionEvent;
import jp.co.ricoh.dsdk.panel.event.ActionListener;
import jp.co.ricoh.dsdk.panel.event.KeyEvent;
import jp.co.ricoh.dsdk.panel.event.KeyListener;

/**
 * Notes Window to capture any user notes 
 */
public class NotesWindow implements ActionListener, KeyListener {
	
	SessionManager sessionManager;
	GenericWindow notesWindow;
	ButtonEx btnKbdNotes;
	Label txtNotes;
	/**
	 * Full, uncut notes text; the label shows only a prefix, so Next and the soft keyboard echo
	 * read this field instead of the label.
	 */
	String notesValue;
	ButtonEx btnCancel;
	ButtonEx btnNext;
    
	ButtonEx btnNotesDlg;
	/**
	 * Non-null only while the picklist dialog is open; the NotesOK branch and dispose both tear it
	 * down and set it back to null.
	 */
	NotesDialog dlgNotes;
	
    TimerTask timerTask;
	java.util.Timer timeOutTimer;
	/**
	 * Idle periods since the last button action; the timer thread increments it while panel event
	 * handlers reset it.
	 */
	int idleIncrement = 0;

	
	public NotesWindow(SessionManager sMgr) {
		sessionManager = sMgr;
	}
	
	
	/**
	 * Initialize the window
	 * @param parent is a reference to the parent Frame object
	 * @return
	 */
	public boolean display(Frame parent) {
		try {
			notesWindow = new GenericWindow(parent, AbacusTracking.Resources.getString("TITLE_COMMENTS"));
			notesWindow.setLocation(sessionManager.FrameLeft,sessionManager.FrameTop);
			notesWindow.setSize(sessionManager.FrameWidth,sessionManager.FrameHeight);
			notesWindow.init();

			btnKbdNotes = new ButtonEx(sessionManager.getDeviceConfig().getNotesDisplayText());
			btnKbdNotes.setLocation(200, AbacusTracking.USER_CONTROLS_START_Y);
			btnKbdNotes.setSize(100,AbacusTracking.NORMAL_BTN_HEIGHT);
			btnKbdNotes.addActionListener(this);
			notesWindow.add(btnKbdNotes);
			
			notesWindow.add(new Pattern(304, AbacusTracking.USER_CONTROLS_START_Y-1, 227+AbacusTracking.TEXTBOX_BORDER_FIX, (AbacusTracking.NORMAL_BTN_HEIGHT+2), AbacusTracking.TEXTBOX_PATTERN));
			txtNotes = new Label();
			txtNotes.setFont(Font.F16);
			txtNotes.setLocation(305, AbacusTracking.USER_CONTROLS_START_Y);
			txtNotes.setSize(225,AbacusTracking.NORMAL_BTN_HEIGHT);
			// This must come after setSize, because _setNotesValue measures txtNotes's width; a
			// null selectedNotes makes substring throw, and the outer catch skips the rest of the
			// setup.
			txtNotes.setText(_setNotesValue(sessionManager.getCurrentSession().selectedNotes));
			notesWindow.add(txtNotes);
			
			btnNotesDlg = new ButtonEx("");
			btnNotesDlg.setLocation(535, AbacusTracking.USER_CONTROLS_START_Y);
			btnNotesDlg.setSize(40,AbacusTracking.NORMAL_BTN_HEIGHT);
			btnNotesDlg.addActionListener(this);
			try {
			  // A missing or unreadable image is ignored, leaving the picklist button with no text
			  // and no icon.
			  ImageIcon icon = new ImageIcon(this.getClass().getResource("/picklist.bmp"));
			  btnNotesDlg.setIcon(icon);
			} catch (Exception ex) {}
			notesWindow.add(btnNotesDlg);
			
	        // Buttons are laid out right to left from the frame edge: with a width of 640,
	        // posStart becomes 540, Next spans 335 to 535 and Back spans 230 to 330.
	        int posStart = sessionManager.FrameWidth-100;
	        int posLength = 100;
	        
        	posLength = 200;
	        posStart = posStart-posLength-5;
			btnNext = new ButtonEx(AbacusTracking.Resources.getString("LABEL_NEXT"));
			
			btnNext.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
			btnNext.setSize(posLength,AbacusTracking.NAVIGATION_BTN_HEIGHT);
			btnNext.addActionListener(this);
			notesWindow.add(btnNext);

	        posLength = 100;
	        posStart = posStart-posLength-5;
			btnCancel = new ButtonEx(AbacusTracking.Resources.getString("LABEL_BACK"));
			btnCancel.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
			btnCancel.setSize(posLength,AbacusTracking.NAVIGATION_BTN_HEIGHT);
			btnCancel.addActionListener(this);			
			notesWindow.add(btnCancel);
			
			String[] hint ={ AbacusTracking.Resources.getString("MSG_NOTES_HINT_LINE_1"),
					AbacusTracking.Resources.getString("MSG_NOTES_HINT_LINE_2"),
					AbacusTracking.Resources.getString("MSG_NOTES_HINT_LINE_3"),
					AbacusTracking.Resources.getString("MSG_NOTES_HINT_LINE_4"),
					AbacusTracking.Resources.getString("MSG_NOTES_HINT_LINE_5"),
					" ", " "
				};
			notesWindow.setHint(hint);
	        
			notesWindow.addKeyListener(this);
			
			// The timer starts before show, so the idle countdown already covers the first display
			// of the window.
			startIdleTimer();
			notesWindow.show();	
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also reached after an exception above, so callers get true whether or not the window was
		// built.
		Logging.WriteLn("Notes Ready");
		return true;
	}

	
	/**
	 * Set display value of notes
	 * @param txt 
	 * @return
	 */
	String _setNotesValue(String txt) {
		// The full text is stored here even though only a prefix is returned for the label.
		notesValue = txt;
        // number of characters that fit in the label width
		int numOfChars = (int) (txtNotes.getWidth()/AbacusTracking.CHAR_LENGTH_DLU); 
		// Math.min keeps shorter text whole, so "abc" with room for 25 characters comes back as
		// "abc".
		return txt.substring(0,Math.min(numOfChars,txt.length()));
	}

	
	/**
	 * @return the full notes value
	 */
	String _getNotesValue() {
		 return notesValue;
	}

	
	/**
	 * Action handlers on window controls
	 * @param evt
	 */
	public void actionPerformed(ActionEvent evt) {
		try {
			// Any button press, including ones that fail below, restarts the idle count.
			setWorkingMode();
			// The cast assumes every event source is a ButtonEx; any other source throws and is
			// caught at the end.
			ButtonEx btn = (ButtonEx)evt.getSource();

			// The dialog's OK button belongs to NotesDialog, not to this window, so it is
			// recognised by name rather than by identity.
			if (btn.getName().equals("NotesOK")) {
				// Re-enables the picklist button that was disabled when the dialog opened.
				btnNotesDlg.setEnabled(true);
				String note = dlgNotes.getSelectedItem();
				// A null selection leaves the previous notes and the label unchanged.
				if (note != null) {
					sessionManager.getCurrentSession().selectedNotes = note;
					txtNotes.setText(_setNotesValue(note));
					txtNotes.repaint();
				}
				dlgNotes.removeAll();
				dlgNotes.dispose();
				dlgNotes.getOwner().remove(dlgNotes);
				dlgNotes = null;
			} else if (evt.getSource()==btnNotesDlg) {
				btnNotesDlg.setEnabled(false);
				showNotesDialog();
			} else if (evt.getSource()==btnKbdNotes) {
    			try
    			{
					// The keyboard opens over the window that holds the button and is prefilled
					// with the full notes, not the cut label text.
					SoftKeyboard sk = new SoftKeyboard((Window)btnKbdNotes.getParent(),null);
					sk.setEcho(_getNotesValue());
					sk.addKeyListener( new KeyListener() {
						// 250 / 251 close the soft keyboard
						public void keyPressed(KeyEvent e){if (e.getKeyCode() == 250 || e.getKeyCode() == 251 ){
								SoftKeyboard obj = (SoftKeyboard)e.getSource();
								String output =obj.getStrdata();
								if (output!=null) {
									// Only notesValue and the label change here; the session sees
									// the typed text when Next copies it.
									txtNotes.setText(_setNotesValue(output));
									txtNotes.repaint();
								}
						}}
						public void keyTyped(KeyEvent ev)
						{
						}
						public void keyReleased(KeyEvent ev)
						{
						}
					});
					sk.show();
    			} catch(Exception e){}
			} else if (evt.getSource()==btnNext) {
				// capture notes for future access
				sessionManager.getCurrentSession().selectedNotes = _getNotesValue();
				
				// validate input
				String errMsg = ValidateInputData();
				// An empty message means validation passed.
				if ("".equals(errMsg)) {
					// go next
					sessionManager.navigator.Next(AbacusTracking.NAVIGATOR_NOTES_WINDOW);
					dispose();
				}
				else {
					// show error
					notesWindow.setMessage(errMsg,GenericWindow.MSG_TYPE_ERROR);
					// On failure the window stays open with the error shown, and the buzzer
					// signals the rejection.
					sessionManager.beep(Buzzer.Beep.KEY_REJECT);
				}
			} else if (evt.getSource()==btnCancel) {
				// return to the prior window
				sessionManager.navigator.Prev(AbacusTracking.NAVIGATOR_NOTES_WINDOW);
				dispose();
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}
	

	/** 
	 * Validate the user input and return any error message to be displayed to the user
	 * @return 
	 */
	String ValidateInputData() {
		// The empty string means valid; if a lookup throws, the empty message is still returned
		// and Next proceeds.
		String errMsg = "";
		try {
			// check if required
			if (sessionManager.getDeviceConfig().isNotesFieldRequired()) {
				// A null note and an empty note give the same error, but only when the device
				// config requires the field.
				if (sessionManager.getCurrentSession().selectedNotes != null) {
					if ("".equals(sessionManager.getCurrentSession().selectedNotes)) {
						// bring error
						errMsg = AbacusTracking.Resources.getString("ERROR_ENTER_COMMENTS");						
					}
				}
				else {
					// show error
					errMsg = AbacusTracking.Resources.getString("ERROR_ENTER_COMMENTS");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errMsg;
	}
	

	/**
	 * Display the dialog to select notes
	 */
	void showNotesDialog()
	{
		try {
			// The dialog is owned by the frame that owns this window, not by the window itself.
			dlgNotes = new NotesDialog((Frame)notesWindow.getOwner(), sessionManager);
			dlgNotes.initialize(this);
			dlgNotes.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Clean up the Window
	 */
	void dispose()
	{
		Logging.DebugWrite("disposing notes window");
		// Stopping the timer first keeps further ticks from calling cancelSession; the null checks
		// make a repeated dispose skip the UI teardown.
		stopIdleTimer();
		try {
			if (dlgNotes != null) {
				dlgNotes.removeAll();
				dlgNotes.dispose();
				dlgNotes.getOwner().remove(dlgNotes);
				dlgNotes = null;
			}
			if (notesWindow != null) {
				notesWindow.removeAll();
				notesWindow.dispose();
				// The window is removed from its owner after dispose, so the owner no longer holds
				// it.
				notesWindow.getOwner().remove(notesWindow);
				notesWindow = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	// keyboard input handler
	public void keyReleased(KeyEvent ev){
	}
	public void keyPressed(KeyEvent ev){
		int keycode = ev.getKeyCode();

		// 88: exit
		if (keycode == 88) {
			cancelSession();
		}
	}
	public void keyTyped(KeyEvent ev){
	}

	
	/** 
	 * Starts the idle timer
	 */
	public boolean startIdleTimer()
	{
		Logging.println("starting idle timer");
		try {
			// create new task instance
			timerTask = new NotesIdleTask(this);
			// create the time-out timer instance
			timeOutTimer = new java.util.Timer(false); 
			// start the timer
			timeOutTimer.schedule(timerTask, AbacusTracking.DEFAULT_IDLE_TIMEOUT, AbacusTracking.DEFAULT_IDLE_TIMEOUT); //delay, period
		} catch (Exception e) {}
		return true;
	}

	
	/** 
	 * Stops the idle timer
	 */
	public void stopIdleTimer()
	{
		try {
			// On a second call timerTask is already null, and the exception is swallowed, so
			// repeated calls do nothing.
			timerTask.cancel();
			timerTask = null;
			timeOutTimer.cancel();
			timeOutTimer = null;
		} catch (Exception e) {}
	}
	

	/** 
	 * Called during user keypress or action listening events 
	 */
	public void setWorkingMode()
	{
		idleIncrement = 0;
	}
	

	/** 
	 * Called on idle timer timeout event
	 */
	public void cancelSession()
	{
		Logging.println("cancel session");
		// end session
		sessionManager.navigator.Prev(AbacusTracking.NAVIGATOR_PROJECT_WINDOW);
		dispose();
	}
	

}
