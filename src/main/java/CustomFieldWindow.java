/*
 * Shows a panel screen where the user picks or types the session's custom field value, then moves
 * on through the session navigator. display builds the window and starts an idle timer. A value
 * comes either from the picklist dialog, which reports back through actionPerformed via a button
 * named "CustomFieldOK", or from a soft keyboard when the field is editable. Both paths write into
 * the current session's selectedCustomField and refresh the label. Next validates before
 * navigating forward, and Back navigates back. Idle timeout and key code 88 return to the project
 * window, and every exit path calls dispose to stop the timer and tear down the windows.
 */
import Abacus.ACustomField;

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

public class CustomFieldWindow implements ActionListener, KeyListener {

	SessionManager sessionManager;
	/**
	 * Set by display and set back to null by dispose.
	 */
	GenericWindow customWindow;
	
	ButtonEx btnKbdField;
	Label txtField;
	/**
	 * Holds the full, untruncated value; the label may show only a prefix of it.
	 */
	String fieldValue;
	ButtonEx btnCancel, btnNext;
	
	ButtonEx btnFieldDlg;
	/**
	 * Non-null only while the picklist dialog is open; showFieldDialog sets it, and the OK handler
	 * or dispose clears it.
	 */
	CustomFieldDialog dlgCustom;
	TimerTask timerTask;
	java.util.Timer timeOutTimer;

	/**
	 * Number of timer ticks since the last button action; setWorkingMode resets it and the timer
	 * task compares it with DEFAULT_IDLE_TIMEINCREMENT.
	 */
	int idleIncrement = 0;
	
	public CustomFieldWindow(SessionManager sMgr) {
		sessionManager = sMgr;
	}
	public boolean display(Frame parent) {
		try {
			String fieldName = sessionManager.getDeviceConfig().getCustomFieldDisplayText();
			// An empty configured text falls back to the resource title.
			if ("".equals(fieldName)) fieldName = AbacusTracking.Resources.getString("TITLE_CUSTOM_FIELD");
			customWindow = new GenericWindow(parent, fieldName);
			customWindow.setLocation(sessionManager.FrameLeft, sessionManager.FrameTop);
			customWindow.setSize(sessionManager.FrameWidth, sessionManager.FrameHeight);
			customWindow.init();

			btnKbdField = new ButtonEx(sessionManager.getDeviceConfig().getCustomFieldDisplayText());
			btnKbdField.setLocation(200, AbacusTracking.USER_CONTROLS_START_Y);
			btnKbdField.setSize(100, AbacusTracking.NORMAL_BTN_HEIGHT);
			// When the field is not editable, the button is still shown but does nothing on press.
			if (sessionManager.getDeviceConfig().isCustomFieldEditable()) {
				btnKbdField.addActionListener(this);
			}
			customWindow.add(btnKbdField);

			customWindow.add(new Pattern(304, AbacusTracking.USER_CONTROLS_START_Y - 1, 227+AbacusTracking.TEXTBOX_BORDER_FIX, AbacusTracking.NORMAL_BTN_HEIGHT + 2, AbacusTracking.TEXTBOX_PATTERN));
			txtField = new Label();
			txtField.setFont(Font.F16);
			txtField.setLocation(305, AbacusTracking.USER_CONTROLS_START_Y);
			txtField.setSize(225, AbacusTracking.NORMAL_BTN_HEIGHT);
			// The label's size is set above because _setFieldValue reads its width to decide how
			// much text fits.
			txtField.setText(_setFieldValue(sessionManager.getCurrentSession().selectedCustomField.getDisplayNumberName()));
			customWindow.add(txtField);

			btnFieldDlg = new ButtonEx(""); 
			btnFieldDlg.setLocation(535, AbacusTracking.USER_CONTROLS_START_Y);
			btnFieldDlg.setSize(40, AbacusTracking.NORMAL_BTN_HEIGHT);
			btnFieldDlg.addActionListener(this);
			try {
				ImageIcon icon = new ImageIcon(getClass().getResource("/picklist.bmp"));
				btnFieldDlg.setIcon(icon);
			} catch (Exception ic) {}
			customWindow.add(btnFieldDlg);
			
			// The buttons are placed right to left with 5 px gaps, leaving 100 px at the right
			// edge; for example, with FrameWidth 640, Next starts at 640-100-200-5 = 335.
			int posStart = sessionManager.FrameWidth - 100;
			int posLength = 100;
			posLength = 200;
			posStart = posStart - posLength - 5;
			btnNext = new ButtonEx(AbacusTracking.Resources.getString("LABEL_NEXT"));
			btnNext.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
			btnNext.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
			btnNext.addActionListener(this);
			customWindow.add(btnNext);

			posLength = 100;
			// Continuing the example, Back starts at 335-100-5 = 230 and ends at 330.
			posStart = posStart - posLength - 5;
			btnCancel = new ButtonEx(AbacusTracking.Resources.getString("LABEL_BACK"));
			btnCancel.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
			btnCancel.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
			btnCancel.addActionListener(this);
			customWindow.add(btnCancel);
			
			String hint[] = { 
					AbacusTracking.Resources.getString("MSG_CUSTOM_HINT_LINE_1"),
					AbacusTracking.Resources.getString("MSG_CUSTOM_HINT_LINE_2"),
					AbacusTracking.Resources.getString("MSG_CUSTOM_HINT_LINE_3"),
					AbacusTracking.Resources.getString("MSG_CUSTOM_HINT_LINE_4"),
					AbacusTracking.Resources.getString("MSG_CUSTOM_HINT_LINE_5"),
					" ", " "
			};
			customWindow.setHint(hint);
			customWindow.addKeyListener(this);
			
			// Started before show, so the idle countdown covers the time the screen is waiting for
			// input.
			startIdleTimer();
			customWindow.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logging.WriteLn("Custom Field Ready");
		return true;
	}

	/**
	 * Keeps the full text in fieldValue but returns only what fits in the label at about 8.3 px
	 * per character. With a width of 225 that is 27 characters. The label's width must be set
	 * before this is called.
	 */
	String _setFieldValue(String txt) {
		fieldValue = txt;
		int numOfChars = (int)((txtField.getWidth()) / AbacusTracking.CHAR_LENGTH_DLU);
		return txt.substring(0, Math.min(numOfChars, txt.length()));
	}

	String _getFieldValue() {
		return fieldValue;
	}
	
	public void actionPerformed(ActionEvent evt) {
		ButtonEx btn;
		try {
			// Any button action counts as activity and restarts the idle count.
			setWorkingMode();
			btn = (ButtonEx) evt.getSource();
			// The dialog's OK button lives in CustomFieldDialog, so it is recognised by name
			// rather than by reference. If nothing is selected, the session value stays as it was,
			// but the dialog is still torn down.
			if (btn.getName().equals("CustomFieldOK")) {
				btnFieldDlg.setEnabled(true);
				ACustomField cFld = dlgCustom.getSelectedItem();
				if (cFld != null) {
					sessionManager.getCurrentSession().selectedCustomField.set(cFld.Key, cFld.Value);
					txtField.setText(_setFieldValue(cFld.getDisplayNumberName()));
					txtField.repaint();
				} 
				dlgCustom.removeAll();
				dlgCustom.dispose();
				dlgCustom.getOwner().remove(dlgCustom);
				dlgCustom = null;
			} else if (evt.getSource() == btnFieldDlg) {
				// Disabled while the dialog is open so a second dialog cannot be opened; the OK
				// branch enables it again.
				btnFieldDlg.setEnabled(false);
				showFieldDialog();
			} else if (evt.getSource() == btnKbdField) {
				try {
					// The keyboard is owned by the window holding the button and is prefilled with
					// the full stored value, not the truncated label text.
					SoftKeyboard sk = new SoftKeyboard((Window)btnKbdField.getParent(), null);
					sk.setEcho(_getFieldValue());
					sk.addKeyListener(new KeyListener() {
						public void keyTyped(KeyEvent ev) {	}
						public void keyReleased(KeyEvent ev) {}
						public void keyPressed(KeyEvent e) {
							// On key codes 250 or 251, a non-null keyboard string is stored as
							// both key and value of the custom field.
							if (e.getKeyCode() == 250 || e.getKeyCode() == 251) {
								SoftKeyboard obj = (SoftKeyboard) e.getSource();
								String output = obj.getStrdata();
								if (output != null) {
									sessionManager.getCurrentSession().selectedCustomField.set(output,output);
									txtField.setText(_setFieldValue(output));
									txtField.repaint();
								}
							}
						}
					});
					sk.show();
				} 
				catch(Exception e) {}
			} 
			else if (evt.getSource() == btnNext) {
				// An empty string means the input passed validation.
				String errMsg = ValidateInputData();
				if ("".equals(errMsg)) {
					sessionManager.navigator.Next(AbacusTracking.NAVIGATOR_CUSTOMFIELD_WINDOW);
					dispose();
				} else {
					customWindow.setMessage(errMsg, GenericWindow.MSG_TYPE_ERROR);
					sessionManager.beep(Buzzer.Beep.KEY_REJECT);
				}
			} else if (evt.getSource() == btnCancel) {
				sessionManager.navigator.Prev(AbacusTracking.NAVIGATOR_CUSTOMFIELD_WINDOW);
				dispose();
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	
	/**
	 * Returns an empty string unless the device requires the field and the session's
	 * selectedCustomField is null or its toString is empty; then it returns the resource error
	 * text. An exception also yields an empty string.
	 */
	String ValidateInputData() {
		String errMsg = "";
		try {
			if (sessionManager.getDeviceConfig().isCustomFieldRequired()) {
				if (sessionManager.getCurrentSession().selectedCustomField != null){
					if ("".equals(sessionManager.getCurrentSession().selectedCustomField.toString()))
						errMsg =  AbacusTracking.Resources.getString("ERROR_ENTER_CUSTOMFIELD");
				}
				else errMsg =  AbacusTracking.Resources.getString("ERROR_ENTER_CUSTOMFIELD");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errMsg;
	}

	void showFieldDialog() {
	    try {
			dlgCustom = new CustomFieldDialog((Frame)customWindow.getOwner(), sessionManager);
			dlgCustom.initialize(this);
			dlgCustom.show();
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Can run more than once: each part is released only if it is still non-null, and
	 * stopIdleTimer ignores failures.
	 */
	void dispose() {
		Logging.DebugWrite("disposing custom window");
		stopIdleTimer();
		try {
			if (dlgCustom != null) {
				dlgCustom.removeAll();
				dlgCustom.dispose();
				dlgCustom.getOwner().remove(dlgCustom);
				dlgCustom = null;
			}
			if (customWindow != null) {
				customWindow.removeAll();
				customWindow.dispose();
				customWindow.getOwner().remove(customWindow);
				customWindow = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void keyReleased(KeyEvent ev) {
	}
	@Override
	public void keyPressed(KeyEvent ev) {
		int keycode = ev.getKeyCode();
		if (keycode == 88) {
			cancelSession();
		}
	}
	@Override
	public void keyTyped(KeyEvent ev) {
	}
	
	//***********************************************************************************************************************************
	//timers
	public boolean startIdleTimer() {
		Logging.println("starting idle timer");
		try {
			timerTask = new TimerTask() {
				public void run() {	
					// Runs on the timer thread; once DEFAULT_IDLE_TIMEINCREMENT ticks pass with no
					// button action, the session is cancelled.
					idleIncrement++;
					if (idleIncrement >= AbacusTracking.DEFAULT_IDLE_TIMEINCREMENT) cancelSession();
				}
			};
			// false makes the timer thread non-daemon, so it keeps running until stopIdleTimer
			// cancels it.
			timeOutTimer = new java.util.Timer(false);
			timeOutTimer.schedule(timerTask, AbacusTracking.DEFAULT_IDLE_TIMEOUT, AbacusTracking.DEFAULT_IDLE_TIMEOUT); //every 10 seconds
		} catch (Exception e) {
		}
		return true;
	}
	
	/**
	 * Cancels both the task and its timer thread; failures, such as a second call after the fields
	 * were set to null, are ignored.
	 */
	public void stopIdleTimer() {
		try {
			timerTask.cancel();
			timerTask = null;
			timeOutTimer.cancel();
			timeOutTimer = null;
		} catch (Exception e) {}
	}

	public void setWorkingMode() {
		idleIncrement = 0;
	}

	/**
	 * Always goes back to the project window, whichever screen came before this one.
	 */
	public void cancelSession() {
		Logging.println("cancel session");
		sessionManager.navigator.Prev(AbacusTracking.NAVIGATOR_PROJECT_WINDOW);
		dispose();
	}

}
