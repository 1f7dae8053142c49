/*
 * Runs the login screen shown before a device session starts, collecting a user name, a PIN or
 * password, or card data, and turning them into a session. display builds the controls for the
 * configured authentication mode, subscribes this object for USB data events and shows the window.
 * Keypad digits, soft-keyboard entry and card data (DataComplete) all write into the shared
 * passwordText buffer, and the user name goes into userText. A login button, keypad key or card
 * swipe calls loginNow, which validates through ValidateUserPIN and SessionManager, then moves the
 * navigator to the chosen screen and disposes the window.
 */
import Abacus.AUser;

import jp.co.ricoh.dsdk.panel.Buzzer;
import jp.co.ricoh.dsdk.panel.Font;
import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.ImageIcon;
import jp.co.ricoh.dsdk.panel.Label;
import jp.co.ricoh.dsdk.panel.Pattern;
import jp.co.ricoh.dsdk.panel.SoftKeyboard;
import jp.co.ricoh.dsdk.panel.Text;
import jp.co.ricoh.dsdk.panel.Window;
import jp.co.ricoh.dsdk.panel.event.ActionEvent;
import jp.co.ricoh.dsdk.panel.event.ActionListener;
import jp.co.ricoh.dsdk.panel.event.KeyEvent;
import jp.co.ricoh.dsdk.panel.event.KeyListener;

public class UserAuthenticationWindow implements ActionListener, KeyListener, USBDataInterface {
    /**
     * Holds the DataManager mode passed to the constructor; it decides both which controls display
     * builds and which login call ValidateUserPIN makes.
     */
    int authenticationMode = DataManager.USER_AUTHENTICATION_MODE_PIN;
    SessionManager sessionManager = null;
    GenericWindow userWindow;
    Label lblName, lblPwd;
    Label txtUser, txtPwd;
    ButtonEx btnKbdUser, btnKbdPwd, btnPickUser;
    ButtonEx btnLogin = null, btnBillatDesktop = null, btnQuickBilling = null, btnPR = null, btnScanTo = null;
    ButtonEx btnAdministration;
    String UserName;//USR_NAME
    String Password;//USR_PWD

    /**
     * Unmasked PIN or password typed on the keypad, entered on the soft keyboard or read from a
     * card; the txtPwd label shows only a masked or truncated copy of it.
     */
    String passwordText = "";
    /**
     * Full user name as entered; txtUser shows it cut to the label width, but logins always use
     * this untruncated value.
     */
    String userText = "";
    /**
     * Card data kept from the last card login so getCardPIN can return it after loginNow has
     * already cleared passwordText.
     */
    String cardRegistrationPIN = "";

    UsersDialog dlgUsers;
    boolean isInitialized = true;
    /**
     * Counts presses of key codes 10 or 12, wrapping 1, 2, 3, 0; a press of 13 or 33 while it is 3
     * toggles the administration button instead of clearing the fields.
     */
    int clearCount = 0;
    /**
     * Set when card data arrives in nav mode 0, so the next loginNow from a key or button is
     * handled as a card login; typing or opening the PIN keyboard resets it.
     */
    boolean _loginTypeCard = false;

    public UserAuthenticationWindow(SessionManager sMgr, int authMode) {
        sessionManager = sMgr;
        authenticationMode = authMode;
    }

    public void display(Frame parent) {
        try {
            userWindow = new GenericWindow(parent, AbacusTracking.Resources.getString("TITLE_LOGIN"));
            userWindow.setLocation(sessionManager.FrameLeft, sessionManager.FrameTop);
            userWindow.setSize(sessionManager.FrameWidth, sessionManager.FrameHeight);
            userWindow.init();

            String debugMsg = "";
            String onlineMsg = "";

            if(Logging.DEBUG_LOG)
                debugMsg = "*DBG-ON* ";

            if(sessionManager.getDeviceConfig().isOnlineLoginMode())
                onlineMsg = "*Online*";

            // PIN mode builds only the PIN button and its label, so txtUser, btnKbdUser and
            // btnPickUser stay null; later code checks txtUser before using it.
            if (authenticationMode == DataManager.USER_AUTHENTICATION_MODE_PIN) {
                //PIN//
                btnKbdPwd = new ButtonEx(sessionManager.getDeviceConfig().getPinDisplayText());
                btnKbdPwd.setLocation(200, AbacusTracking.USER_CONTROLS_START_Y);
                btnKbdPwd.setSize(100, AbacusTracking.NORMAL_BTN_HEIGHT);
                btnKbdPwd.addActionListener(this);
                userWindow.add(btnKbdPwd);

                userWindow.add(new Pattern(304, AbacusTracking.USER_CONTROLS_START_Y-1, 132+AbacusTracking.TEXTBOX_BORDER_FIX, AbacusTracking.NORMAL_BTN_HEIGHT+2, AbacusTracking.TEXTBOX_PATTERN));
                txtPwd = new Label();
                txtPwd.setFont(Font.F16);
                txtPwd.setText("");
                txtPwd.setLocation(305, AbacusTracking.USER_CONTROLS_START_Y);
                txtPwd.setSize(130, AbacusTracking.NORMAL_BTN_HEIGHT);
                userWindow.add(txtPwd);

                // The last hint line carries the debug and online markers, so it shows "*DBG-ON*
                // *Online*" when both are set and is empty when neither is.
                String[] hint = new String[] {
                    AbacusTracking.Resources.getString("MSG_PIN_HINT_LINE_1"),
                    AbacusTracking.Resources.getString("MSG_PIN_HINT_LINE_2"),
                    AbacusTracking.Resources.getString("MSG_PIN_HINT_LINE_3"),
                    AbacusTracking.Resources.getString("MSG_PIN_HINT_LINE_4"),
                    AbacusTracking.Resources.getString("MSG_PIN_HINT_LINE_5"),
                    AbacusTracking.Resources.getString("MSG_PIN_HINT_LINE_6"),
                    AbacusTracking.Resources.getString("MSG_PIN_HINT_LINE_7"),
                    AbacusTracking.Resources.getString("MSG_PIN_HINT_LINE_8"),
                    debugMsg + onlineMsg
                };
                userWindow.setHint(hint);
            }
            else {
                //USER//
                btnKbdUser = new ButtonEx(sessionManager.getDeviceConfig().getUserDisplayText());
                btnKbdUser.setLocation(200, AbacusTracking.USER_CONTROLS_START_Y);
                btnKbdUser.setSize(100, AbacusTracking.NORMAL_BTN_HEIGHT);
                btnKbdUser.addActionListener(this);
                userWindow.add(btnKbdUser);

                userWindow.add(new Pattern(304, AbacusTracking.USER_CONTROLS_START_Y-1, 132+AbacusTracking.TEXTBOX_BORDER_FIX, AbacusTracking.NORMAL_BTN_HEIGHT+2, AbacusTracking.TEXTBOX_PATTERN));
                txtUser = new Label();
                txtUser.setFont(Font.F16);
                txtUser.setText(_setUserText(""));
                txtUser.setLocation(305, AbacusTracking.USER_CONTROLS_START_Y);
                txtUser.setSize(130, AbacusTracking.NORMAL_BTN_HEIGHT);
                userWindow.add(txtUser);

                btnPickUser = new ButtonEx("");
                btnPickUser.setLocation(440, AbacusTracking.USER_CONTROLS_START_Y);
                btnPickUser.setSize(40, AbacusTracking.NORMAL_BTN_HEIGHT);
                btnPickUser.addActionListener(this);
                try {
                    // A missing or unreadable icon resource is ignored, and the pick button is
                    // still added without an image.
                    ImageIcon icon = new ImageIcon(this.getClass().getResource("/picklist.bmp"));
                    btnPickUser.setIcon(icon);
                }
                catch(Exception ie) {}
                userWindow.add(btnPickUser);

                //PASSWORD//
                btnKbdPwd = new ButtonEx(AbacusTracking.Resources.getString("LABEL_PASSWORD"));
                btnKbdPwd.setFont(Font.F12);
                btnKbdPwd.setLocation(200, AbacusTracking.USER_CONTROLS_START_Y + AbacusTracking.NORMAL_BTN_HEIGHT + 5);
                btnKbdPwd.setSize(100, AbacusTracking.NORMAL_BTN_HEIGHT);
                btnKbdPwd.addActionListener(this);
                userWindow.add(btnKbdPwd);

                Pattern pu = new Pattern(304, AbacusTracking.USER_CONTROLS_START_Y-1 + AbacusTracking.NORMAL_BTN_HEIGHT + 5,
                        132+AbacusTracking.TEXTBOX_BORDER_FIX, AbacusTracking.NORMAL_BTN_HEIGHT+2, AbacusTracking.TEXTBOX_PATTERN);
                userWindow.add(pu);

                txtPwd = new Label();
                txtPwd.setFont(Font.F16);
                txtPwd.setText("");
                txtPwd.setLocation(305, AbacusTracking.USER_CONTROLS_START_Y + AbacusTracking.NORMAL_BTN_HEIGHT + 5);
                txtPwd.setSize(130, AbacusTracking.NORMAL_BTN_HEIGHT);
                userWindow.add(txtPwd);

                // Same condition ValidateUserPIN uses to pick user-only login, so the password
                // controls are hidden exactly when no password is checked.
                if (authenticationMode == DataManager.USER_AUTHENTICATION_MODE_USR_LIST ||
                        sessionManager.getDeviceConfig().isPasswordFieldRequired() == false) {
                    //if password is not required...
                    btnKbdPwd.setVisible(false);
                    txtPwd.setVisible(false);
                    pu.setVisible(false);
                }

                // The " " entries pad the user hint so the debug marker lands on the eighth line.
                String[] hint = new String[] {
                    AbacusTracking.Resources.getString("MSG_USR_HINT_LINE_1"),
                    AbacusTracking.Resources.getString("MSG_USR_HINT_LINE_2"),
                    AbacusTracking.Resources.getString("MSG_USR_HINT_LINE_3"),
                    AbacusTracking.Resources.getString("MSG_USR_HINT_LINE_4"),
                    " ",
                    " ",
                    " ",
                    debugMsg
                };
                userWindow.setHint(hint);
            }

            // bottom buttons are laid out from right to left
            int posStart = sessionManager.FrameWidth - 100;
            int posLength = 100; // button width
            // Bottom buttons are placed right to left: each one moves posStart left by its own
            // width plus a gap. With a frame width of 640, posStart starts at 540, billing login
            // sits at 425, bill at desk at 345 and quick billing at 225, each left out when its
            // setting is off.
            if(sessionManager.getDeviceConfig().isProjectFieldVisible()) {
                posLength = 110; // untuk login billing button value
                posStart = posStart - posLength - 5;
                btnLogin = new ButtonEx(AbacusTracking.Resources.getString("LABEL_BILLING_LOGIN"));
                btnLogin.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
                btnLogin.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
                btnLogin.setActionCommand("btnLogin");
                btnLogin.addActionListener(this);
                userWindow.add(btnLogin);
            }

            // Bypass mode always gets this button, even when bill at desk is not allowed, because
            // it is the only way to log in without credentials there.
            if(sessionManager.getDeviceConfig().isBillAtDesktopAllowed() ||
                   authenticationMode == DataManager.USER_AUTHENTICATION_MODE_BYPASS) {
                posLength = 75;
                posStart = posStart - posLength - 5;
                btnBillatDesktop = new ButtonEx(AbacusTracking.Resources.getString("LABEL_LOGIN"));
                btnBillatDesktop.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
                btnBillatDesktop.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
                btnBillatDesktop.setActionCommand("btnBillatDesktop");
                btnBillatDesktop.addActionListener(this);
                userWindow.add(btnBillatDesktop);

                // Labels are applied in order and the last one wins: a non-empty
                // BILL_AT_DESK_TEXT, else a non-empty configured desktop text, replaces even the
                // bypass label.
                if (authenticationMode == DataManager.USER_AUTHENTICATION_MODE_BYPASS) {
                    btnBillatDesktop.setLabel(AbacusTracking.Resources.getString("LABEL_BYPASS"));
                }

                if (!"".equals(AbacusTracking.BILL_AT_DESK_TEXT)) {
                    btnBillatDesktop.setLabel(AbacusTracking.BILL_AT_DESK_TEXT);
                }
                else if (!"".equals(sessionManager.getDeviceConfig().getDesktopBillText())) {
                    btnBillatDesktop.setLabel(sessionManager.getDeviceConfig().getDesktopBillText());
                }
            } // btnBillatDesktop

            if (sessionManager.getDeviceConfig().isQuickSelectAllowed()) {
                posLength = 115;
                posStart = posStart - posLength - 5;
                btnQuickBilling = new ButtonEx(AbacusTracking.Resources.getString("LABEL_BILL_TO_PRESET"));
                btnQuickBilling.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
                btnQuickBilling.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
                btnQuickBilling.setActionCommand("btnQuickBilling");
                btnQuickBilling.addActionListener(this);
                userWindow.add(btnQuickBilling);
            }

            if(sessionManager.getDeviceConfig().isPrintRetrievalAllowed()) {
                posLength = 135;
                posStart = posStart - posLength - 15; // ad hoc currently
                btnPR = new ButtonEx(AbacusTracking.Resources.getString("LABEL_PRINT_RETRIEVAL"));
                btnPR.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
                btnPR.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
                btnPR.setActionCommand("btnPR");
                btnPR.addActionListener(this);
                userWindow.add(btnPR);
            }

            if (sessionManager.getDeviceConfig().isScanWorkflowEnabled()  && !AbacusTracking.CAP_SCAN_A4_DEVICE) {
                posLength = 100;
                posStart = posStart - posLength - 5;
                btnScanTo = new ButtonEx(AbacusTracking.Resources.getString("LABEL_SCANTO"));
                btnScanTo.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
                btnScanTo.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
                btnScanTo.setActionCommand("btnScanTo");
                btnScanTo.addActionListener(this);
                userWindow.add(btnScanTo);
            }

            // Administration button starts hidden; only the keypad sequence in keyPressed makes it
            // visible.
            btnAdministration = new ButtonEx(AbacusTracking.Resources.getString("LABEL_ADMINISTRATION"));
            btnAdministration.setLocation(sessionManager.FrameWidth - 180, 5);
            btnAdministration.setSize(120, AbacusTracking.NORMAL_BTN_HEIGHT);
            btnAdministration.addActionListener(this);
            btnAdministration.setVisible(false);
            userWindow.add(btnAdministration);

            Logging.DebugWrite("subscribing usb events for login");
            // From here DataComplete can be called with card data; dispose undoes this
            // subscription.
            sessionManager.subscribeLogin(this);

            userWindow.addKeyListener(this);

            userWindow.show();

            AbacusTracking.startCacheMonitorThread();

            // Opens the keyboard for the first field the mode shows, which is the PIN in PIN mode
            // and the user name otherwise.
            if (AbacusTracking.SHOW_KEYBOARD_ON_START) {
                if (authenticationMode == DataManager.USER_AUTHENTICATION_MODE_PIN) {
                    showPwdKeyboard();
                }
                else {
                    showUserKeyboard();
                }
            }
        }
        catch(Exception e) {
            // Any failure while building is only logged, so a partly built window may be left and
            // "Ready" is still logged.
            Logging.ErrorLn("EXCEPTION: UserAuthenticationWindow display: " + e.toString());
            e.printStackTrace();
        }
        Logging.DebugWrite("Ready");
    }

    String _setUserText(String txt) {
        userText = txt;

        // Width in characters is label width divided by CHAR_LENGTH_DLU, truncated; if that ratio
        // came to 15.6, a 20-character name would show its first 15 characters while userText
        // keeps all 20.
        int numOfChars = (int) ((txtUser.getWidth() / AbacusTracking.CHAR_LENGTH_DLU)); //8px width + 0.3 trailing space
        return txt.substring(0, Math.min(numOfChars,txt.length()));
    }

    String _getUserText() {
        return userText;
    }

    String _setPINText(String txt) {
        userText = txt;

        int numOfChars = (int) ((txtUser.getWidth() / AbacusTracking.CHAR_LENGTH_DLU)); //8px width + 0.3 trailing space
        return txt.substring(0, Math.min(numOfChars,txt.length()));
    }

    String _getPINText() {
        return userText;
    }

    /**
     * Builds the text for txtPwd from passwordText with len as its length. With a visible password
     * it shows the first min(len, width) characters; otherwise it shows the same number of
     * asterisks, so with room for 15 characters a 4-digit PIN shows "****" and a 20-character card
     * value shows 15.
     */
    public String setPasswordText(int len)
    {
    	String masked = "";
    	try
    	{
			int numOfChars = (int) ((txtPwd.getWidth() / AbacusTracking.CHAR_LENGTH_DLU)); //8px width + 0.3 trailing space
			// Zero length returns "" at once, and if the label fits no characters the loop never
			// runs and "" is returned too.
			if(len>0)
			{
				if(AbacusTracking.SHOW_PASSWORD_TEXT)
				{
					// Reads the passwordText field, not an argument string, so callers must store
					// the new value in passwordText before calling.
					return passwordText.substring(0, Math.min(len, numOfChars));
				}
				else
				{
					for(int i=0; i<numOfChars;i++)
					{
						masked += "*";
						// Stops once len stars are added; the loop bound caps the count at the
						// label's character width.
						if(i>=len-1)
							return masked;
					}

					return masked;
				}
			}
			else
				return "";
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}

    	return masked;
    }

    public void actionPerformed(ActionEvent evt) {
        try {
            // All sources are ButtonEx, including the users dialog's OK button, which reaches this
            // listener because showUsersDialog passes this to the dialog and is matched by name
            // before the field comparisons.
            ButtonEx btn = (ButtonEx)evt.getSource();
            if (btn.getName().equals("UsersOK")) {
                //SELECT USER //
                btnPickUser.setEnabled(true);
                // A null selection leaves the current user text unchanged, but the dialog is still
                // torn down below.
                AUser user = dlgUsers.getSelectedItem();

                if (user != null) {
                    txtUser.setText(_setUserText(user.Name));
                    txtUser.repaint();
                }

                // Removes the dialog from its owner and drops the reference so the next pick
                // creates a fresh dialog; the pick button disabled in showUsersDialog's branch is
                // enabled again first.
                dlgUsers.removeAll();
                dlgUsers.dispose();
                dlgUsers.getOwner().remove(dlgUsers);
                dlgUsers = null;

                sessionManager.rootFrame.setEnabled(true);
            }
            else if (evt.getSource() == btnPR) {
                // loginNow flags are, in order, bill at desk, quick billing, print retrieval, scan
                // to and from card; each button sets at most one of them.
                loginNow(false, false, true, false, false);
            }
            else if (evt.getSource() == btnQuickBilling) {
                loginNow(false, true, false, false, false);
            }
            else if (evt.getSource() == btnAdministration) {
                showAdministrationDialog();
            }
            else if (evt.getSource() == btnPickUser) {
                // Disabled until the dialog's OK handler enables it again, so a second dialog
                // cannot be opened meanwhile.
                btnPickUser.setEnabled(false);
                showUsersDialog();
            }
            else if (evt.getSource() == btnKbdUser) {
                showUserKeyboard();
            }
            else if (evt.getSource() == btnKbdPwd) {
                showPwdKeyboard();
            }
            else if (evt.getSource() == btnLogin) {
                loginNow(false, false, false, false, false);
            }
            else if (evt.getSource() == btnBillatDesktop) {
                loginNow(true, false, false, false, false);
            }
            else if (evt.getSource() == btnScanTo) {
                loginNow(false, false, false, true, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showUserKeyboard() {
        try {
            // Keyboard is parented to the window holding the user button and preloaded with the
            // full userText rather than the truncated label.
            SoftKeyboard sk = new SoftKeyboard((Window)btnKbdUser.getParent(), new Text(AbacusTracking.Resources.getString("TITLE_KBD_USR")));
            sk.setEcho(_getUserText());
            sk.addKeyListener(new KeyListener() {
                public void keyPressed(KeyEvent e) {
                    // Only key codes 250 and 251 make the text count; any other key code from the
                    // keyboard leaves the user field as it was.
                    if (e.getKeyCode() == 250 || e.getKeyCode() == 251) {
                        SoftKeyboard keyboard = (SoftKeyboard)e.getSource();
                        String output = keyboard.getStrdata();
                        if (output != null) {
                            txtUser.setText(_setUserText(output));
                            txtUser.repaint();
                        }
                    }
                }
                public void keyTyped(KeyEvent e) {}
                public void keyReleased(KeyEvent e) {}
            });
            sk.show();
        }
        catch(Exception e){}
    }

    void showPwdKeyboard() {
        // Typed text replaces any card data held in passwordText, so a pending card login must not
        // carry over.
        _loginTypeCard = false;
        try {
            SoftKeyboard sk = new SoftKeyboard((Window)btnKbdPwd.getParent(), new Text(AbacusTracking.Resources.getString("TITLE_KBD_PIN")));
            sk.setEcho(passwordText);

            // Hides typed characters on the keyboard unless the configuration shows password text.
            if (AbacusTracking.SHOW_PASSWORD_TEXT == false)
            	sk.setPassword(true);

            sk.addKeyListener(new KeyListener() {
                public void keyPressed(KeyEvent e) {
                    // Same 250/251 rule as the user keyboard; the whole result replaces
                    // passwordText and the label is rebuilt from its length.
                    if (e.getKeyCode() == 250 || e.getKeyCode() == 251) {
                        SoftKeyboard keyboard = (SoftKeyboard)e.getSource();
                        String output = keyboard.getStrdata();
                        if (output != null) {
                            passwordText = output;
                            txtPwd.setText(setPasswordText(output.length()));
                            txtPwd.repaint();
                        }
                    }
                }
                public void keyTyped(KeyEvent e) {}
                public void keyReleased(KeyEvent e) {}
            });
            sk.show();
        }
        catch(Exception e){}
    }
    /**
     * Returns the unmasked buffer only while the password label exists; after dispose it returns
     * "".
     */
    public String getPIN() {
        String pwd = "";

        if (txtPwd != null)
            pwd = passwordText;
        else
            System.out.println("txtPwd is null");

        return pwd;
    }

    public String getCardPIN() {
        return cardRegistrationPIN;
    }

    /**
     * Reads the credentials, clears the PIN buffer and label, validates, then either navigates and
     * disposes or shows an error. On success the first set flag picks the screen, in the order
     * bill at desk, quick billing, print retrieval, scan to, then the default login window.
     */
    void loginNow(boolean billatdesktop, boolean quickbilling, boolean printretrieval, boolean scanto, boolean fromcard) {
        String user="";
        String pwd="";
        try {
            // In PIN mode txtUser is null and user stays "", which ValidateUserPIN ignores in that
            // mode.
            if (txtUser != null) {
                user = _getUserText();
            }

            if (txtPwd != null) {
                pwd = passwordText;
            }

            // A card read stored earlier in nav mode 0 makes this a card login even when a key or
            // button started it; the flag is used once.
            if (_loginTypeCard) {
                fromcard = true;
            }
            _loginTypeCard = false;

            // Card data is copied before passwordText is cleared so the self-registration screen
            // can still get it through getCardPIN.
            if (fromcard) {
                cardRegistrationPIN = passwordText;
            }
            else {
                cardRegistrationPIN = "";
            }

            // Clearing happens before validation so the PIN is gone from the buffer and screen
            // whether or not the login succeeds.
            passwordText = "";
            txtPwd.setText("");
            txtPwd.repaint();

            // A null session means rejected input, empty input or an exception inside
            // ValidateUserPIN; all are handled the same below.
            sessionManager.userSession = ValidateUserPIN(user, pwd, fromcard);
            if (sessionManager.userSession != null) {

                sessionManager.userSession.billAtDesktop = billatdesktop;
                // Bill at desk also marks the session job status as pending before opening the
                // notes window.
                if (billatdesktop) {
                    sessionManager.userSession.jobStatus = "pending";

                    sessionManager.navigator.Next(AbacusTracking.NAVIGATOR_NOTES_WINDOW);
                }
                else if (quickbilling) { //Quick Select
                    sessionManager.navigator.Next(AbacusTracking.NAVIGATOR_QUICK_BILLING);
                }
                else if (printretrieval) {
                    sessionManager.navigator.Next(AbacusTracking.NAVIGATOR_PRINT_RETRIEVAL);
                }
                else if (scanto) {
                    sessionManager.navigator.Next(AbacusTracking.NAVIGATOR_SCAN_TO);
                }
                else {
                    sessionManager.navigator.Next(AbacusTracking.NAVIGATOR_LOGIN_WINDOW);
                }

                // The window is only disposed after navigation is requested, and only on success,
                // so a failed login keeps it open for another try.
                dispose();
            }
            else {
                // An unknown card can start self-registration only when that is configured and the
                // session manager has no communication error; otherwise it gets the normal
                // invalid-PIN error.
                if (fromcard && sessionManager.getDeviceConfig().isCardSelfRegister() && !sessionManager.isCommError) {
                   sessionManager.navigator.Next(AbacusTracking.NAVIGATOR_USER_CARD_SELFREGISTER);
                   dispose();
                }
                else {
                	// The buffer and label are cleared a second time here, after the login call,
                	// before the error message and reject beep are shown.
                	passwordText = "";
                    txtPwd.setText("");
                    txtPwd.repaint();

                    Logging.WriteLn("invalid user/pin");

                    userWindow.setMessage(AbacusTracking.Resources.getString("ERROR_INVALID_USR_PIN"), GenericWindow.MSG_TYPE_ERROR);
                    sessionManager.beep(Buzzer.Beep.KEY_REJECT);
                }
            }
        }
        catch (Exception e) {
            Logging.ErrorLn("EXCEPTION: UserAuthenticationWindow loginNow: " + e.toString());
            e.printStackTrace();
        }
    }

    //*******************//
    //KEYLISTENER EVENTS //
    //*******************//
    public void keyReleased(KeyEvent ev) {
    }

    /**
     * Handles the device keypad. Digits append to the PIN, 11 logs in normally, 88 logs in as bill
     * at desk, 10 or 12 count toward the hidden administration toggle, and 13 or 33 either toggle
     * the administration button or clear both fields. Other codes are ignored.
     */
    public void keyPressed(KeyEvent ev) {
        try {
            int keycode = ev.getKeyCode();
            // Key codes 0 to 9 are the digit itself, so appending the int adds one decimal
            // character; pressing 4 then 2 gives "42" and a masked label of "**".
            if (keycode >= 0 && keycode <= 9) {
                _loginTypeCard = false;
                passwordText += ev.getKeyCode();
                txtPwd.setText(setPasswordText(passwordText.length()));
                txtPwd.repaint();
                sessionManager.beep(Buzzer.Beep.KEY_ACCEPT);
                return;
            }

            if (keycode == 11) { //Proceed with Login
                loginNow(false, false, false, false, false);
                return;
            }

            if (keycode == 88) {
                loginNow(true, false, false, false, false);
                return;
            }

            // The counter wraps after reaching 3, so the toggle fires after 3, 7 or 11 presses but
            // not after 4; digit keys do not reset it.
            if (keycode == 10 || keycode == 12) {
                _loginTypeCard = false;
                    clearCount++;
                    if (clearCount > 3)
                        clearCount = 0;
                return;
            }

            if (keycode == 13 || keycode == 33) {
                _loginTypeCard = false;
                // Reaching 3 and then pressing 13 or 33 flips the administration button's
                // visibility instead of clearing; it also resets the counter.
                if (clearCount == 3) {
                    clearCount = 0;
                    btnAdministration.setVisible(btnAdministration.isVisible() == true ? false : true);
                    btnAdministration.repaint();
                    userWindow.repaint();
                }
                else { //clear pwd/pin
                    // Clearing also empties the user name when the user field exists, not just the
                    // PIN.
                    if (txtUser != null) {
                        txtUser.setText(_setUserText(""));
                        txtUser.repaint();
                    }

                    txtPwd.setText("");
                    txtPwd.repaint();
                    passwordText = "";
                    sessionManager.beep(Buzzer.Beep.KEY_ACCEPT);
                }
                return;
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    public void keyTyped(KeyEvent ev) {
    }
    //*****************************//
    //END OF KEYLISTENER EVENTS    //
    //*****************************//

    public ASession ValidateUserPIN(String strUser, String strPIN, boolean fromcard) {
        // The PIN itself is never logged; only the user name and card flag are written out.
        Logging.DebugWrite("validating user session: " + strUser + ", " + "***" + ", " + fromcard);
        try {
            // PIN mode: an empty PIN is rejected without calling the session manager; otherwise
            // the PIN alone identifies the user.
            if(authenticationMode == DataManager.USER_AUTHENTICATION_MODE_PIN) { //password only
                if(strPIN.equals(""))
                    return null;
                else
                    return sessionManager.login(strPIN, fromcard);
            }
            else if(authenticationMode == DataManager.USER_AUTHENTICATION_MODE_BYPASS) { //bypass login
            	// Bypass mode needs no password; an empty user name falls back to the default user
            	// name.
            	if("".equals(strUser)){
            		return sessionManager.loginBypass(AbacusTracking.DEFAULT_USERNAME, fromcard);
            	}else{
            		return sessionManager.loginBypass(strUser, fromcard);
            	}
            }
            else if(sessionManager.getDeviceConfig().isPasswordFieldRequired() == false ||
                    authenticationMode == DataManager.USER_AUTHENTICATION_MODE_USR_LIST) { //user only mode
                // User-only mode: the name is passed even when empty, leaving any rejection to the
                // session manager.
                Logging.DebugWrite("no authentication required");
                return sessionManager.loginUser(strUser, fromcard);
            }
            else { //user/password mode
                // User and password mode needs both values; if either is empty it returns null
                // without contacting the session manager.
                if (strPIN.equals("") || strUser.equals(""))
                    return null;
                else
                    return sessionManager.login(strUser, strPIN, fromcard);
            }
        }
        catch(Exception e) {
            // An exception is turned into a null session, which loginNow reports as invalid user
            // or PIN.
            Logging.WriteLn("exception ValidateUserPIN");
            e.printStackTrace();
            return null;
        }
    }

    public void initiateSession() {
    }

    void showUsersDialog() {
    try {
      // The dialog is owned by the login window's owner frame and gets this object as the listener
      // for its OK button.
      dlgUsers = new UsersDialog((Frame)userWindow.getOwner(), sessionManager);
      dlgUsers.initialize(this);
      dlgUsers.show();
    }
    catch(Exception e) { e.printStackTrace(); }
  }

    void showAdministrationDialog() {
        try {
            // The login window is disposed, which also stops the cache monitor and card events,
            // before the settings screen opens.
            dispose();
            ServerSettingsManager mgr = new ServerSettingsManager(sessionManager.navigator);
            mgr.show();
        }
        catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Stops the cache monitor thread started in display, unsubscribes from USB events, removes the
     * window from its owner and drops every control reference. Later calls to getPIN then return
     * "" and loginNow skips the user field.
     */
    void dispose() {
        Logging.DebugWrite("disposing user window");
        try {
            AbacusTracking.stopCacheMonitorThread();

            Logging.DebugWrite("unsubscribing usb events for login");
            sessionManager.unsubscribeLogin();

            // The null check lets dispose run twice, as happens when showAdministrationDialog and
            // a later path both call it, without removing the window again.
            if (userWindow != null) {
                userWindow.removeAll();
                userWindow.dispose();
                userWindow.getOwner().remove(userWindow);
                userWindow = null;
            }

            lblName = null;
            lblPwd = null;
            txtUser = null;
            txtPwd = null;
            btnKbdUser = null;
            btnKbdPwd = null;
            btnPickUser = null;
            btnLogin = null;
            btnAdministration = null;
            btnBillatDesktop = null;
            btnQuickBilling = null;
            btnPR = null;
            btnScanTo = null;
        }
        catch(Exception e) { e.printStackTrace(); }
    }

    public void DataReceived(byte[] rBuf) {
    }

    /**
     * Called with card or USB data after subscribeLogin. With append set, data is only added to
     * passwordText with no beep or login. Otherwise it replaces passwordText and the configured
     * card nav mode either defers the login (mode 0) or logs in at once as a card login.
     */
    public void DataComplete(String data, boolean append) {
        try {
            if (append) {
                passwordText += data;
                txtPwd.setText(setPasswordText(passwordText.length()));
                txtPwd.repaint();
            }
            else {
                Logging.DebugWrite("validating card pin: length " + data.length());
                passwordText = data;
                txtPwd.setText(setPasswordText(passwordText.length()));
                txtPwd.repaint();
                sessionManager.beep(Buzzer.Beep.KEY_ACCEPT);

                // card navigation mode: 0 default, 1 bill at desktop, 2 billing, 3 print retrieval, 4 bill to preset, 5 scan to
                boolean def = sessionManager.getDeviceConfig().getAuthCardNavMode() == 0;
                // Each mode is compared separately, so a mode outside 0 to 5 leaves every flag
                // false and logs in to the default login window.
                boolean billAtDesk = sessionManager.getDeviceConfig().getAuthCardNavMode() == 1;
                boolean bill = sessionManager.getDeviceConfig().getAuthCardNavMode() == 2;
                boolean pr = sessionManager.getDeviceConfig().getAuthCardNavMode() == 3;
                boolean btp = sessionManager.getDeviceConfig().getAuthCardNavMode() == 4;
                boolean sct = sessionManager.getDeviceConfig().getAuthCardNavMode() == 5;

                // Billing mode only counts when the billing login button was built and is visible;
                // with mode 2 and no such button, every flag is false and the card goes to the
                // default login window.
                if (btnLogin != null) {
                    if (btnLogin.isVisible() == false)
                        bill = false;
                }
                else {bill = false;}

                if (btnQuickBilling != null) {
                    if (btnQuickBilling.isVisible() == false)
                        btp = false;
                }
                else {btp = false;}

                // Print retrieval is checked against the configuration, not the button, while bill
                // at desk and scan to are not gated at all.
                if (sessionManager.getDeviceConfig().isPrintRetrievalAllowed() == false)
                    pr = false;

                // A billing login overrides every other destination flag, so mode 2 with the
                // button present always goes to the login window.
                if (bill) {
                    billAtDesk = btp = pr = sct = false;
                }

                // Mode 0 does not log in; it marks the buffered data as card data and waits for a
                // login key or button, which then passes fromcard to loginNow.
                if (def) {
                    _loginTypeCard = true;
                }
                else
                    loginNow(billAtDesk, btp, pr, sct, true);
            }
        }
        catch(Exception e) {
            Logging.DebugWrite("usb data complete error");
            e.printStackTrace();
        }
    }
}
