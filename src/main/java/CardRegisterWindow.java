/*
 * Builds a card-registration screen where the user enters a name and a PIN or password through
 * on-screen keyboards, then asks the session manager to bind those credentials to the card ID
 * given at construction. display lays out the controls, shows the window and starts an idle timer.
 * Every button press goes through actionPerformed, which first resets the idle counter via
 * setWorkingMode. The full entered text lives in userText and passwordText, while the labels show
 * a width-limited or masked copy. An idle timeout, the Cancel button or one key code all end in
 * cancelSession, which navigates away and then disposes the window and timer.
 */
import java.util.TimerTask;

import jp.co.ricoh.dsdk.panel.Buzzer;
import jp.co.ricoh.dsdk.panel.Font;
import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.Label;
import jp.co.ricoh.dsdk.panel.Pattern;
import jp.co.ricoh.dsdk.panel.SoftKeyboard;
import jp.co.ricoh.dsdk.panel.Text;
import jp.co.ricoh.dsdk.panel.Window;
import jp.co.ricoh.dsdk.panel.event.ActionEvent;
import jp.co.ricoh.dsdk.panel.event.ActionListener;
import jp.co.ricoh.dsdk.panel.event.KeyEvent;
import jp.co.ricoh.dsdk.panel.event.KeyListener;

/**
 * 
 *         Card registration with user and password entry
 */

public class CardRegisterWindow implements ActionListener, KeyListener
{

	GenericWindow userWindow;
	String strCardID;

	SessionManager sessionManager;

	Label lblName;
	Label lblPwd;
	Label txtUser;
	Label txtPwd;

	ButtonEx btnKbdUser;
	ButtonEx btnKbdPwd;
	ButtonEx btnCancel = null;

	String UserName;
	String Password;

	/**
	 * Full password as typed; txtPwd only ever shows the masked or truncated form from
	 * setPasswordText.
	 */
	String passwordText = "";
	/**
	 * Full user name as typed; txtUser may show a shorter prefix, but registration uses this
	 * complete value.
	 */
	String userText = "";

	ButtonEx btnRegister = null;

	TimerTask timerTask;
	java.util.Timer timeOutTimer;
	/**
	 * Timer ticks since the last button press; incremented on the timer thread and zeroed on the
	 * UI thread by setWorkingMode.
	 */
	int idleIncrement = 0;

	public CardRegisterWindow(SessionManager sMgr, String cardID) {
		sessionManager = sMgr;
		strCardID = cardID;
	}

	/**
	 * Sizes the window to the session manager's frame and places controls using AbacusTracking
	 * layout constants, then shows it; it always returns true.
	 */
	public boolean display(Frame parent) {
		userWindow = new GenericWindow(parent,
				AbacusTracking.Resources.getString("TITLE_REGISTER_CARD"));

		userWindow.setLocation(sessionManager.FrameLeft,
				sessionManager.FrameTop);
		userWindow.setSize(sessionManager.FrameWidth, sessionManager.FrameHeight);
		userWindow.init();
		
		btnKbdUser = new ButtonEx(sessionManager.getDeviceConfig()
				.getUserDisplayText());
		btnKbdUser
				.setLocation(200, AbacusTracking.USER_CONTROLS_START_Y);
		btnKbdUser.setSize(100, AbacusTracking.NORMAL_BTN_HEIGHT);
		btnKbdUser.addActionListener(this);
		userWindow.add(btnKbdUser);

		// Border pattern drawn one pixel above and two pixels taller than the user label beside
		// it, so the label at x 305 sits inside it like a text box.
		userWindow.add(new Pattern(304, AbacusTracking.USER_CONTROLS_START_Y - 1,
				132 + AbacusTracking.TEXTBOX_BORDER_FIX,
				AbacusTracking.NORMAL_BTN_HEIGHT + 2, AbacusTracking.TEXTBOX_PATTERN));

		txtUser = new Label();
		txtUser.setFont(Font.F16);
		// Passing an empty string also resets userText, so each display starts with no stored user
		// name; with empty input the result is empty whatever the label width.
		txtUser.setText(_setUserText(""));

		txtUser.setLocation(304 + 1, AbacusTracking.USER_CONTROLS_START_Y);
		txtUser.setSize(130, AbacusTracking.NORMAL_BTN_HEIGHT);
		userWindow.add(txtUser);


		// The caption reads PIN when the device authenticates by card ID and password otherwise;
		// only the wording changes.
		btnKbdPwd = new ButtonEx(sessionManager.getDeviceConfig()
				.isAuthCardID() ? AbacusTracking.Resources
				.getString("LABEL_PIN") : AbacusTracking.Resources
				.getString("LABEL_PASSWORD"));
		btnKbdPwd.setFont(Font.F12);
		btnKbdPwd.setLocation(200,
				AbacusTracking.USER_CONTROLS_START_Y + AbacusTracking.NORMAL_BTN_HEIGHT + 5);
		btnKbdPwd.setSize(100,AbacusTracking.NORMAL_BTN_HEIGHT);
		btnKbdPwd.addActionListener(this);
		userWindow.add(btnKbdPwd);

		
		Pattern pu = new Pattern(304,AbacusTracking.USER_CONTROLS_START_Y + AbacusTracking.NORMAL_BTN_HEIGHT + 5 - 1,
				132 + AbacusTracking.TEXTBOX_BORDER_FIX,AbacusTracking.NORMAL_BTN_HEIGHT + 2,AbacusTracking.TEXTBOX_PATTERN);
		userWindow.add(pu);
		
		txtPwd = new Label();
		txtPwd.setFont(Font.F16);
		txtPwd.setText("");

		txtPwd.setLocation(304 + 1, AbacusTracking.USER_CONTROLS_START_Y + AbacusTracking.NORMAL_BTN_HEIGHT + 5);
		txtPwd.setSize(130, AbacusTracking.NORMAL_BTN_HEIGHT);
		userWindow.add(txtPwd);
		
		String[] hint = {AbacusTracking.Resources.getString("MSG_REGPROX_HINT_LINE_1"),
				 AbacusTracking.Resources.getString("MSG_REGPROX_HINT_LINE_2"),
				 AbacusTracking.Resources.getString("MSG_REGPROX_HINT_LINE_3"),
				" ",
				AbacusTracking.Resources.getString("MSG_REGPROX_HINT_LINE_4"),
				AbacusTracking.Resources.getString("MSG_REGPROX_HINT_LINE_5"),
				" "};
		userWindow.setHint(hint);
		
		int posStart = sessionManager.FrameWidth - 100;
		int posLength = 110;
		posLength = 100;
		// Right-aligns the buttons: Register starts at FrameWidth minus 205 and is 100 wide, and
		// Cancel is placed 80 further left with width 75, leaving a 5-pixel gap; with a 480-wide
		// frame Register starts at 275 and Cancel at 195.
		posStart = posStart - posLength - 5;
		
		btnRegister = new ButtonEx(AbacusTracking.Resources.getString("LABEL_REGISTER"));
		btnRegister.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
		btnRegister.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
		btnRegister.setActionCommand("Register");
		btnRegister.addActionListener(this);
		userWindow.add(btnRegister);

		posLength = 75;
		posStart = posStart - posLength - 5;
		btnCancel = new ButtonEx(AbacusTracking.Resources.getString("LABEL_CLOSE"));
		btnCancel.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
		btnCancel.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
		btnCancel.setActionCommand("Cancel");
		btnCancel.addActionListener(this);
		userWindow.add(btnCancel);
		// The window-level key listener lets keyPressed close the screen without a button.
		userWindow.addKeyListener(this);

		userWindow.show();

		// The idle timer starts only once the window is showing, and dispose stops it.
		startIdleTimer();
		return true;
	}

	/*
	 * Limits the number of character for user text
	 */
	String _setUserText(String txt) {
		// Stores the full text and returns the prefix that fits the label: the character count is
		// the label width divided by CHAR_LENGTH_DLU, truncated, so a 130-wide label and a
		// character length of 10 keep 13 characters of a 20-character name.
		userText = txt;
		int numOfChars = (int) (txtUser.getWidth() / AbacusTracking.CHAR_LENGTH_DLU);
		return txt.substring(0, Math.min(numOfChars, txt.length()));
	}

	String _getUserText() {
		// Returns the untruncated name, which is what registration and the keyboard echo use.
		return userText;
	}

	/*
	 * Limits the number of character for pin
	 */
	String _setPINText(String txt) {
		// Writes the same userText field and measures txtUser, so it behaves exactly like
		// _setUserText.
		userText = txt;
		int numOfChars = (int) (txtUser.getWidth() / AbacusTracking.CHAR_LENGTH_DLU);
		return txt.substring(0, Math.min(numOfChars, txt.length()));
	}

	String _getPINText() {
		return userText;
	}


	/*
	 * Limits the number of character for password
	 */
	public String setPasswordText(int len) {

		// Character capacity of the password label, computed the same way as for the user label.
		int numOfChars = (int) (txtPwd.getWidth() / AbacusTracking.CHAR_LENGTH_DLU);
		String str = "";
		// A length of zero or less yields an empty string.
		if (len > 0) {
			if (AbacusTracking.SHOW_PASSWORD_TEXT)
				return (passwordText.substring(0, Math.min(len, numOfChars)));
			else {

				// Appends one asterisk per pass and stops once len stars are written or the
				// capacity is reached, so the result has min(len, numOfChars) stars; len 4 with
				// capacity 13 gives four stars, len 20 gives thirteen.
				for (int i = 0; i < numOfChars; i++) {
					str += "*";
					if (i >= len - 1)
						break;
				}
				return str;
			}
		}
		return "";
	}

	public void actionPerformed(ActionEvent evt) {
		try {
			// Any button action counts as activity and restarts the idle countdown.
			setWorkingMode();
			// Every source is assumed to be a ButtonEx; another source type throws here and lands
			// in the outer catch, which only prints the trace.
			ButtonEx btn = (ButtonEx) evt.getSource();

			if (evt.getSource() == btnKbdUser) {
				// use on screen keyboard when enter user text
				try {
					// The keyboard opens over the window holding the button and starts from the
					// complete stored name, not the truncated label text.
					SoftKeyboard sk = new SoftKeyboard(
							(Window) btnKbdUser.getParent(), null);
					sk.setEcho(_getUserText());
					sk
							.addKeyListener(new KeyListener() {
								public void keyPressed(
										KeyEvent e) {

									// 250/251: keyboard closed (enter or cancel)
									if ((e.getKeyCode() == 250)
											|| (e.getKeyCode() == 251)) {
										SoftKeyboard obj = (SoftKeyboard) e
												.getSource();

										String output = obj.getStrdata();
										// Outputs the text entered in the
										// keyboard to the user label.
										if (output != null) {
											// _setUserText both stores the full output and returns
											// the part that fits the label.
											txtUser
													.setText(_setUserText(output));
											txtUser.repaint();
										}
									}
								}

								public void keyTyped(
										KeyEvent e) {
								}

								public void keyReleased(
										KeyEvent e) {
								}
							});
					// Failures creating or showing the keyboard are swallowed, leaving the screen
					// unchanged.
					sk.show();
				} catch (Exception e) {
				}
			} else if (evt.getSource() == btnKbdPwd) {
				// use on screen keyboard when enter password text
				try {
					SoftKeyboard sk = new SoftKeyboard(
							(Window) btnKbdPwd.getParent(), new Text(
									"Please enter pin/password"));
					sk.setEcho(passwordText);
					// Masked entry; the echo preloads the full stored password so editing
					// continues from it.
					sk.setPassword(true);
					sk
							.addKeyListener(new KeyListener() {
								public void keyPressed(
										KeyEvent e) {

									// 250/251: keyboard closed (enter or cancel)
									if ((e.getKeyCode() == 250)
											|| (e.getKeyCode() == 251)) {
										SoftKeyboard obj = (SoftKeyboard) e
												.getSource();

										String output = obj.getStrdata();
										// Outputs the text entered in the
										// on-screen keyboard to the password label.
										if (output != null) {
											// Stored first because setPasswordText reads
											// passwordText in plain-text mode.
											passwordText = output;
											txtPwd
													.setText(setPasswordText(output
															.length()));
											txtPwd.repaint();
										}
									}
								}

								public void keyTyped(
										KeyEvent e) {
								}

								public void keyReleased(
										KeyEvent e) {
								}
							});
					sk.show();
				} catch (Exception e) {
				}
			} else if (btn.getActionCommand().equals("Register")) {
				registerCard();
			} else if ((evt.getSource() == btnCancel)
					|| btn.getActionCommand().equals("Close")) {
				// Reached by the Cancel button, or by the register button once showSuccess has
				// switched its command to Close, since that command no longer matches Register
				// above.
				cancelSession();
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	void registerCard() {
		// Before display has built the labels both values stay empty strings.
		String usr = "";
		String pwd = "";
		if (txtUser != null) {
			usr = userText;
		}

		if (txtPwd != null) {
			pwd = passwordText;
		}

		// Always registers with the PIN authentication mode constant and the card ID from the
		// constructor; on success the button is switched to closing the screen, on failure the
		// buzzer signals rejection and an error message is shown.
		if (sessionManager.registerCardUser(usr, pwd,
				DataManager.USER_AUTHENTICATION_MODE_PIN, strCardID)) {
			showSuccess(usr);
		} else {
			sessionManager.beep(Buzzer.Beep.KEY_REJECT);
			userWindow.setMessage(AbacusTracking.Resources
					.getString("ERROR_CARDREG_FAILED"),
					1);
		}

	}

	void showSuccess(String name) {
		userWindow.setMessage(AbacusTracking.Resources
				.getString("MSG_CARDREG_SUCCESS"),
				3);
		// The button is hidden and disabled before its command becomes Close, so after success the
		// user leaves with the Cancel button or a timeout.
		btnRegister.setVisible(false);
		btnRegister.setEnabled(false);

		btnRegister.setActionCommand("Close");
		btnRegister.setLabel(AbacusTracking.Resources
				.getString("LABEL_CLOSE"));
		btnRegister.repaint();
	}

	public void keyReleased(KeyEvent ev) {

	}

	public void keyPressed(KeyEvent ev) {

		int keycode = ev.getKeyCode();

		// Key code 88 on the window cancels the session exactly as the Cancel button does.
		if (keycode == 88) {
			cancelSession();
		}

	}

	public void keyTyped(KeyEvent ev) {

	}

	public boolean startIdleTimer() {
		Logging.println("starting idle timer");
		try {
			// Each tick adds one idle step. idleIncrement is reset only through setWorkingMode(),
			// which every button press calls.
			timerTask = new TimerTask() {
				public void run() {

					idleIncrement++;
					if (idleIncrement >= AbacusTracking.DEFAULT_IDLE_TIMEINCREMENT) {
						// Runs on the timer thread; dispose then cancels this same timer, which
						// java.util.Timer permits from inside a task, letting the running task
						// finish.
						cancelSession();
					}
				}
			};
			// A non-daemon timer fires first after DEFAULT_IDLE_TIMEOUT and then at that period;
			// the tick that brings idleIncrement to DEFAULT_IDLE_TIMEINCREMENT cancels the
			// session, so a 60000 ms period and an increment of 5 close the screen after about
			// five idle minutes.
			timeOutTimer = new java.util.Timer(false);
			timeOutTimer.schedule(timerTask, AbacusTracking.DEFAULT_IDLE_TIMEOUT,
					AbacusTracking.DEFAULT_IDLE_TIMEOUT);

		} catch (Exception exc) {
		}
		// Returns true even when creating or scheduling the timer failed.
		return true;
	}

	public void stopIdleTimer() {
		try {
			// If the timer was never created or is already stopped, the NullPointerException here
			// is absorbed by the catch, so repeated calls do nothing.
			timerTask.cancel();
			timerTask = null;
			timeOutTimer.cancel();
			timeOutTimer = null;
		} catch (Exception exc) {

		}
	}

	public void setWorkingMode() {
		idleIncrement = 0; // reset idle timeout

	}

	public void cancelSession() {
		Logging.println("cancel session");
		// Navigates back to the login screen before tearing down, so navigation happens while this window
		// still exists.
		sessionManager.navigator.Prev(AbacusTracking.NAVIGATOR_PROJECT_WINDOW);
		// Navigation comes first; dispose then stops the timer and tears down the window.
		dispose();
	}

	public void dispose() {
		Logging.DebugWrite("disposing cardreg window");
		stopIdleTimer();
		try {
			// The null check and the reset below make a second dispose a no-op for the window.
			if (userWindow != null) {
				userWindow.removeAll();
				// After disposing, the window is also removed from its owner container so the
				// owner no longer holds it.
				userWindow.dispose();
				// remove user window from its owner.
				userWindow.getOwner().remove(userWindow);

				userWindow = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
