import Abacus.ABillCode;

import java.util.TimerTask;

import jp.co.ricoh.dsdk.panel.Font;
import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.Label;
import jp.co.ricoh.dsdk.panel.Pattern;
import jp.co.ricoh.dsdk.panel.event.ActionEvent;
import jp.co.ricoh.dsdk.panel.event.ActionListener;
import jp.co.ricoh.dsdk.panel.event.KeyEvent;
import jp.co.ricoh.dsdk.panel.event.KeyListener;

/**
 * Personal Cost Recovery Home Window
 * 
 */
public class PCRHome implements ActionListener, KeyListener {
	
	SessionManager sessionManager;
	GenericWindow homeWindow;
	AbacusPCRController _controller = null;
	
	ButtonEx btnKbdBC;
	Label txtBillCode;
	ButtonEx btnCancel;
	ButtonEx btnNext;
	
	BillCodesDialog dlgBillCodes;
	
	TimerTask timerTask;
	java.util.Timer timeOutTimer;
	int idleIncrement = 0;

	/**
	 * Constructors
	 * @param sMgr 
	 */
	public PCRHome(AbacusPCRController controller) {
		_controller = controller;
	}
	public PCRHome(SessionManager sMgr) {
		sessionManager = sMgr;
	}
	
	
	/**
	 * Initialize the window
	 * @param parent is a reference to the parent Frame object
	 * @param logonuser is the current logged on user
	 * @return
	 */
	public boolean display(Frame parent, String logonuser) {
		try {
			homeWindow = new GenericWindow(parent, AbacusTracking.Resources.getString("TITLE_PCRHOME"));
			homeWindow.setLocation(sessionManager.FrameLeft,sessionManager.FrameTop);
			homeWindow.setSize(sessionManager.FrameWidth,sessionManager.FrameHeight);
			homeWindow.init();

			btnKbdBC = new ButtonEx(sessionManager.getDeviceConfig().getBillCodeDisplayText());
			btnKbdBC.setFont(Font.F16);
			btnKbdBC.setLocation(200, AbacusTracking.USER_CONTROLS_START_Y);
			btnKbdBC.setSize(100,AbacusTracking.NORMAL_BTN_HEIGHT);
			btnKbdBC.addActionListener(this);
			homeWindow.add(btnKbdBC);

			homeWindow.add(new Pattern(304, AbacusTracking.USER_CONTROLS_START_Y-1, 202+AbacusTracking.TEXTBOX_BORDER_FIX, (AbacusTracking.NORMAL_BTN_HEIGHT+2), AbacusTracking.TEXTBOX_PATTERN));
			txtBillCode = new Label();
			txtBillCode.setFont(Font.F16);
			// Throws if no bill code object is set on the session; display() catches that and
			// returns false.
			txtBillCode.setText(sessionManager.getCurrentSession().selectedBillCode.Name);
			txtBillCode.setLocation(305, AbacusTracking.USER_CONTROLS_START_Y);
			txtBillCode.setSize(200,AbacusTracking.NORMAL_BTN_HEIGHT);
			homeWindow.add(txtBillCode);
			

			// Back button
			btnCancel = new ButtonEx(AbacusTracking.Resources.getString("LABEL_BACK"));
			btnCancel.setLocation(180, AbacusTracking.BOTTOM_BTNS_START_Y);
			btnCancel.setSize(AbacusTracking.NAVIGATION_BTN_WIDTH,AbacusTracking.NAVIGATION_BTN_HEIGHT);
			btnCancel.addActionListener(this);			
			homeWindow.add(btnCancel);

			// Next button
			btnNext = new ButtonEx(AbacusTracking.Resources.getString("LABEL_NEXT"));
			btnNext.setLocation(290, AbacusTracking.BOTTOM_BTNS_START_Y);
			btnNext.setSize(200,AbacusTracking.NAVIGATION_BTN_HEIGHT);
			btnNext.addActionListener(this);
			homeWindow.add(btnNext);
			
			String[] hint ={"Select Option", "and continue..."};
			homeWindow.setHint(hint);
			homeWindow.addKeyListener(this);
			
			startIdleTimer();
			homeWindow.show();	
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Reached only when the window was built and shown.
		Logging.WriteLn("Ready");
		return true;
	}

	
	/**
	 * Action handlers on window controls
	 * @param evt
	 */
	public void actionPerformed(ActionEvent evt) {
		try {
			setWorkingMode();
			ButtonEx btn = (ButtonEx)evt.getSource();

			// The bill-code dialog's OK button reaches this listener by name; checked first
			// because every source is cast to ButtonEx.
			if (btn.getName().equals("BillCodesOK")) {
				btnKbdBC.setEnabled(true);
				ABillCode billcode = dlgBillCodes.getSelectedItem();
				if (billcode != null) {
					// Only Name is copied into the session's existing bill code object; the object
					// itself is not replaced.
					sessionManager.getCurrentSession().selectedBillCode.Name= billcode.Name;
					txtBillCode.setText(billcode.Name);
					txtBillCode.repaint();
				}
				dlgBillCodes.removeAll();
				dlgBillCodes.dispose();
				dlgBillCodes.getOwner().remove(dlgBillCodes);
				dlgBillCodes = null;
			} else if (evt.getSource()==btnKbdBC) {
				// The keyboard button is disabled while the dialog is open so only one dialog is
				// created; OK re-enables it.
				btnKbdBC.setEnabled(false);
				showBillCodesDialog();
			}
			else if (evt.getSource()==btnNext) {
				// validate input
				String errMsg = ValidateInputData();
				if ("".equals(errMsg)) {
					// go next
					sessionManager.navigator.Next(AbacusTracking.NAVIGATOR_BILLCODE_WINDOW);
					dispose();
				}
				else {
					// show error
					homeWindow.setMessage(errMsg,GenericWindow.MSG_TYPE_ERROR);
				}
			} else if (evt.getSource()==btnCancel) {
				// Unlike Next, this window is disposed before Prev is called.
				dispose();
				sessionManager.navigator.Prev(AbacusTracking.NAVIGATOR_BILLCODE_WINDOW);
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
		String errMsg = "";
		try {
			// check if required
			if (sessionManager.getDeviceConfig().isBillCodeFieldRequired()) {
				// A required bill code is enforced only when the data manager has at least one
				// bill code; with an empty list Next always passes.
				if (sessionManager.getDataManager().getBillCodeList().size() > 0) {
					if (sessionManager.getCurrentSession().selectedBillCode != null) {
						// A null or empty Name both count as no selection.
						if (sessionManager.getCurrentSession().selectedBillCode.Name == null
								|| "".equals(sessionManager.getCurrentSession().selectedBillCode.Name)) {
							// bring error
							errMsg = AbacusTracking.Resources.getString("ERROR_SELECT_BILLCODE");						
						}
					}
					else {
						// show error
						errMsg = AbacusTracking.Resources.getString("ERROR_SELECT_BILLCODE");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errMsg;
	}
	

	/**
	 * Display the dialog to select billcode
	 */
	void showBillCodesDialog()
	{
		try {
			dlgBillCodes = new BillCodesDialog((Frame)homeWindow.getOwner(), sessionManager);
			dlgBillCodes.initialize(this);
			dlgBillCodes.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Clean up the Window
	 */
	void dispose()
	{
		Logging.DebugWrite("disposing prhome window");
		stopIdleTimer();
		try {
			if (dlgBillCodes != null) {
				dlgBillCodes.removeAll();
				dlgBillCodes.dispose();
				dlgBillCodes.getOwner().remove(dlgBillCodes);
				dlgBillCodes = null;
			}
			if (homeWindow != null) {
				homeWindow.removeAll();
				homeWindow.dispose();
				homeWindow.getOwner().remove(homeWindow);
				homeWindow = null;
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
		setWorkingMode();

		// Exit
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
			timerTask = new PCRHomeIdleTask(this);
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
		// Resets the tick count so the timeout counts from the last activity.
		idleIncrement = 0;
	}
	

	/** 
	 * Called on idle timer timeout event
	 */
	public void cancelSession()
	{
		Logging.println("cancel session");
		// end session
		dispose();
		sessionManager.navigator.Prev(AbacusTracking.NAVIGATOR_PROJECT_WINDOW);
		
	}
	

}
