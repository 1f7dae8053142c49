/*
 * Builds and runs a device touch-panel screen that scans paper and sends the result either by
 * email or to a server-defined network destination. display builds every control once: workflow
 * buttons and a settings summary on the left, then both the email controls and the destination
 * controls on the right, then the bottom action buttons. changeWorkflow only switches which set is
 * visible. Text fields are filled through soft keyboards, which store the full value in the _s
 * fields while showing a shortened copy. A scan starts only after validateData passes. Job events
 * then arrive at the inner listeners, and a completed job is uploaded by submitJob. dispose
 * releases the dialogs, the scan function and the window.
 */
import Abacus.AScanDestination;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;

import jp.co.ricoh.dsdk.function.scan.attribute.ScanJobAttributeSet;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanChromaticity;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanJobImpressionsCompleted;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanSourceMode;
import jp.co.ricoh.dsdk.function.scan.event.ScanJobAttributeEvent;
import jp.co.ricoh.dsdk.function.scan.event.ScanJobAttributeListener;
import jp.co.ricoh.dsdk.function.scan.event.ScanJobEvent;
import jp.co.ricoh.dsdk.function.scan.event.ScanJobListener;
import jp.co.ricoh.dsdk.function.scan.event.ScanJobReqConfirmEvent;
import jp.co.ricoh.dsdk.function.scan.event.ScanJobReqConfirmListener;
import jp.co.ricoh.dsdk.panel.AttributeType;
import jp.co.ricoh.dsdk.panel.Buzzer;
import jp.co.ricoh.dsdk.panel.ColorDef;
import jp.co.ricoh.dsdk.panel.Font;
import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.ImageIcon;
import jp.co.ricoh.dsdk.panel.Label;
import jp.co.ricoh.dsdk.panel.LabelArea;
import jp.co.ricoh.dsdk.panel.Pattern;
import jp.co.ricoh.dsdk.panel.SoftKeyboard;
import jp.co.ricoh.dsdk.panel.Text;
import jp.co.ricoh.dsdk.panel.Window;
import jp.co.ricoh.dsdk.panel.event.ActionEvent;
import jp.co.ricoh.dsdk.panel.event.ActionListener;
import jp.co.ricoh.dsdk.panel.event.KeyEvent;
import jp.co.ricoh.dsdk.panel.event.KeyListener;

/**
 * Acts as the action listener for most buttons, the key listener for the window and the list
 * listener (ListEvent) for the destination list when more than nine destinations exist.
 */
public class ScanWindow implements ActionListener, KeyListener, ListCtrlEventListener{
	/**
	 * Parent of every control built here; dispose sets it to null.
	 */
	GenericWindow scanWindow;
	
	ScanController _controller;
	
	/**
	 * WorkflowID holds one of these two values and decides which fields are validated, which
	 * headers are sent and which messages are shown.
	 */
	static int WORKFLOW_SCANTO_EMAIL = 0;
	static int WORKFLOW_SCANTO_NETWORK = 1;
	int WorkflowID = WORKFLOW_SCANTO_EMAIL;
	
	ButtonEx btnCancel, btnScan, btnThumbnail;
	ButtonEx btnSend;
	/**
	 * Index 0 is the email workflow and index 1 the network workflow, matching the indices passed
	 * to selectOption.
	 */
	ButtonEx[] btnScanWorkflow = new ButtonEx[2];
	
	ButtonEx btnScanSettings;
	LabelArea lblScanSetting;
	
	ButtonEx btnKbdEmailTo, btnKbdEmailCC, btnKbdSubject, btnKbdFilename;
	LabelEx txtEmailTo, txtEmailCC, txtSubject, txtFilename;
	
	/**
	 * Full entered values; the labels show only a shortened copy, so validation and submitJob read
	 * these fields rather than the label text.
	 */
	String _sEmailTo = "", _sEmailCC = "", _sSubject = "", _sFilename = "";
	/**
	 * Destination ID taken from a button's action command or a list item's value; an empty string
	 * means nothing is selected, which validateData rejects.
	 */
	String _sScanDestination = "";
	
	ImageIcon destImg;
	Label lblDestinations;
	/**
	 * Only one of btnScanDest and lCtrl is built: buttons for one to nine destinations, the list
	 * for more than nine.
	 */
	ButtonEx[] btnScanDest;
	ListCtrl lCtrl;
	
	/**
	 * Set true only when renderScanToNetworkUI receives a non-empty list.
	 */
	boolean hasScanDestinations = false;
	
	/**
	 * Holds AScanDestination entries that assignDestinationDefaults searches by ID; cleared and
	 * set to null by dispose.
	 */
	ArrayList scanDestinationList = null;
	
	ScanSettingsWindow _scanSettingsdlg;
	ScanFunction _scanFunction;
 
	private ScanInfoDialog _scanInfodlg;
	private PreviewDialog _scanPreviewdlg;
	
	/**
	 * Set by the job listener and read by changeVisibleParts to decide whether Scan now is
	 * enabled.
	 */
	private boolean scanableFlg;
	
	/**
	 * Page and size passed to createThumbnail; the size is also passed to PreviewDialog.
	 */
	private int thumbPage = 1;
	private int thumbSize = 2;
	
	/**
	 * Kept so that dialogs opened later from button presses can share the same parent.
	 */
	Frame rootFrame = null;
	
	public ScanWindow(ScanController ctrl) {
		_controller = ctrl;
	}
	
	/**
	 * Always returns true; any exception during construction is printed and swallowed, so the
	 * window may be only partly built.
	 */
	public boolean display(Frame parent) {
		{
			try {
				// Hides the activity monitor while this screen is open; the exit button shows it
				// again.
				if (AbacusTracking.getManager().getCurrentSession() != null && 
					AbacusTracking.getManager().getCurrentSession().activityMonitorWindow != null)
					AbacusTracking.getManager().getCurrentSession().activityMonitorWindow.toggleDisplay(false);
				
				rootFrame = parent;
				
				// The scan function must exist before showScanSettingSummary and resetData run
				// below, because both read from it.
				_scanFunction = new ScanFunction(AbacusTracking.xletContext);
				_scanFunction.setIncrementListener(new JobIncrementListener());
				_scanInfodlg = new ScanInfoDialog(parent);
				_scanFunction.addScanJobListener(new ScanJobUiListener());
				
				scanWindow = new GenericWindow(parent, AbacusTracking.Resources.getString("TITLE_SCANTO"));

			 	// The window takes the manager's frame position and size.
			 	scanWindow.setLocation(AbacusTracking.getManager().FrameLeft, AbacusTracking.getManager().FrameTop);
			 	scanWindow.setSize(AbacusTracking.getManager().FrameWidth,  AbacusTracking.getManager().FrameHeight);
			 	scanWindow.init(true);
				
							
				//do some initializations
				int leftBtnXPos, leftBtnWidth, leftBtnHeight, leftBtnYPos;
				int leftbtnGap;
				
				//left column
				//	scan to email or scan to network
				//	scan settings
				
				leftBtnXPos = 20;
				leftBtnWidth = 150;
				leftBtnHeight = AbacusTracking.NAVIGATION_BTN_HEIGHT;
				leftBtnYPos = 55;
				leftbtnGap = 5;
				
				//btnScanToEmail
				btnScanWorkflow[0] = new ButtonEx(AbacusTracking.Resources.getString("LABEL_SCAN_TO_EMAIL"));
				btnScanWorkflow[0].setBounds(leftBtnXPos, leftBtnYPos, leftBtnWidth, leftBtnHeight);
				btnScanWorkflow[0].addActionListener(this);
				btnScanWorkflow[0].setActionCommand("scantoemail");
				scanWindow.add(btnScanWorkflow[0]);
				
				//btnScanToHome
				leftBtnYPos += leftbtnGap + leftBtnHeight;
				btnScanWorkflow[1] = new ButtonEx(AbacusTracking.Resources.getString("LABEL_SCAN_TO_NETWORK"));
				btnScanWorkflow[1].setBounds(leftBtnXPos, leftBtnYPos, leftBtnWidth, leftBtnHeight);
				btnScanWorkflow[1].addActionListener(this);
				btnScanWorkflow[1].setActionCommand("scantohome");
				scanWindow.add(btnScanWorkflow[1]);
				
				
				
				
				//scan settings summary
				leftBtnYPos += leftbtnGap + leftBtnHeight + 15;
				lblScanSetting = new LabelArea();
				lblScanSetting.setFont(Font.F12);
				lblScanSetting.setDisplayedLines(3);
				
				lblScanSetting.setLocation(leftBtnXPos, leftBtnYPos);
				lblScanSetting.setSize(leftBtnWidth, 60);
				lblScanSetting.setBackground(ColorDef.WHITE);
				lblScanSetting.setForeground(ColorDef.GRAY1);
				// The pattern is two pixels wider and taller than the 150 by 60 box and starts one
				// pixel up and left of it, so it shows one pixel around each side.
				scanWindow.add(new Pattern(leftBtnXPos - 1, leftBtnYPos - 1, 152, 62, Pattern.Type.P0_1));
				scanWindow.add(lblScanSetting);
				
				
				// Seeds three empty lines, one for each line index 0 to 2 that
				// showScanSettingSummary writes.
				lblScanSetting.addText(new String[]{"", "", ""});
				showScanSettingSummary();

				
				//btnScanSettings
				leftBtnYPos += leftbtnGap + leftBtnHeight + 17;
				btnScanSettings = new ButtonEx(AbacusTracking.Resources.getString("LABEL_SCAN_SETTINGS"));
				btnScanSettings.setBounds(leftBtnXPos, leftBtnYPos, leftBtnWidth, leftBtnHeight);
				btnScanSettings.setActionCommand("ScanSettings");
				btnScanSettings.addActionListener(this);
				scanWindow.add(btnScanSettings);
				
				// Highlights the email workflow to match the changeWorkflow call at the end of
				// construction.
				selectOption(btnScanWorkflow, 0);
				
				//right column

				renderScanToEmailUI();
				// Destinations are loaded for the selected user from the active server.
				UserPreferencesManager mgr = new UserPreferencesManager(
						AbacusTracking.getManager().getCurrentSession().selectedUser.Name, false);
				scanDestinationList = mgr.getScanDestinations(AbacusTracking.getManager().getActiveServerAddress(), AbacusTracking.getManager().getActiveServerPort());
				
				renderScanToNetworkUI(scanDestinationList);
				resetData(true);
				
				// With no destinations the network workflow button is hidden, so only email can be
				// used.
				if (!hasScanDestinations && (btnScanDest == null || btnScanDest.length <= 0)) {
					Logging.DebugWrite("no scan dests acquired, scan to network disabled");
					btnScanWorkflow[1].setVisible(false);
				}
				
				int posStart, posLength;
				
				// The bottom buttons are placed from right to left, each one its width plus 5
				// pixels left of the previous one. With a frame width of 800, Exit starts at 595,
				// Scan now at 390, Send at 285 and Preview at 180.
				posStart = AbacusTracking.getManager().FrameWidth - 100; //100 - button width
				posLength = 100;
				posStart = posStart - posLength - 5;
				btnCancel = new ButtonEx(AbacusTracking.Resources.getString("LABEL_EXIT"));
				btnCancel.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
				btnCancel.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
				btnCancel.addActionListener(this);
				btnCancel.setActionCommand("exit");
				scanWindow.add(btnCancel);
				
				posLength = 200;
				posStart = posStart - posLength - 5;
				btnScan = new ButtonEx(AbacusTracking.Resources.getString("LABEL_SCAN_NOW"));
				btnScan.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
				btnScan.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
				btnScan.addActionListener(this);
				// This button has no action command set; actionPerformed recognises it by
				// reference in its last branch.
				scanWindow.add(btnScan);

				posLength = 100;
				posStart = posStart - posLength - 5;
				btnSend = new ButtonEx(AbacusTracking.Resources.getString("LABEL_SEND_EMAIL"));
				btnSend.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
				btnSend.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
				btnSend.addActionListener(this);
				btnSend.setActionCommand("sendjob");
				// Send and Preview are always created, so the job listener can reference them, but
				// they are added to the window only when the thumbnail capability flag is set.
				if(AbacusTracking.CAP_GENERATE_THUMBNAIL)
					scanWindow.add(btnSend);
				// Send stays disabled until a job pauses for confirmation.
				btnSend.setEnabled(false);
				
				posLength = 100;
				posStart = posStart - posLength - 5;
				btnThumbnail = new ButtonEx(AbacusTracking.Resources.getString("LABEL_SHOW_PREVIEW"));
				btnThumbnail.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
				btnThumbnail.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
				btnThumbnail.addActionListener(this);
				btnThumbnail.setActionCommand("thumbnail");
				if(AbacusTracking.CAP_GENERATE_THUMBNAIL)
					scanWindow.add(btnThumbnail);
				btnThumbnail.setVisible(false);
				btnThumbnail.setEnabled(false);
				
				scanWindow.addKeyListener(this);
				
				// Applies the email view, which hides the destination controls built above.
				changeWorkflow(WORKFLOW_SCANTO_EMAIL);
				
				
				scanWindow.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Logging.WriteLn("Scan Window Ready");
			return true;
		}
		
	}
	
	/**
	 * Shows or hides the email view, including the filename row that the network view also uses.
	 */
	void showScanToEmailUI(boolean bShow) {
		btnKbdEmailTo.setVisible(bShow); btnKbdEmailTo.repaint();
		btnKbdEmailCC.setVisible(bShow); btnKbdEmailCC.repaint();
		btnKbdSubject.setVisible(bShow); btnKbdSubject.repaint();
		btnKbdFilename.setVisible(bShow); btnKbdFilename.repaint();
		
		txtEmailTo.setVisible(bShow); txtEmailTo.repaint();
		txtEmailCC.setVisible(bShow); txtEmailCC.repaint();
		txtSubject.setVisible(bShow); txtSubject.repaint();
		txtFilename.setVisible(bShow); txtFilename.repaint();
		
		scanWindow.repaint();
	}
	
	/**
	 * Lays out rows with the button at X 200 and the field at X 305. The filename row sits at 4
	 * heights plus 60 below the start so that it lies under the lowest row of destination buttons
	 * (3 heights plus 15 to its bottom edge, which is 4 heights plus 15).
	 */
	void renderScanToEmailUI() {
		int posY = AbacusTracking.USER_CONTROLS_START_Y;
		btnKbdEmailTo = new ButtonEx(AbacusTracking.Resources.getString("LABEL_EMAIL_TO"));
		btnKbdEmailTo.setLocation(200, posY);
		btnKbdEmailTo.setSize(100, AbacusTracking.NORMAL_BTN_HEIGHT);
		btnKbdEmailTo.addActionListener(this);

		scanWindow.add(btnKbdEmailTo);
		
		//email to textfield
		txtEmailTo = new LabelEx(scanWindow);
		txtEmailTo.setFont(Font.F16);
		txtEmailTo.setLocation(305, posY);
		txtEmailTo.setSize(225,  AbacusTracking.NORMAL_BTN_HEIGHT);
		scanWindow.add(txtEmailTo);
		
		posY = AbacusTracking.USER_CONTROLS_START_Y + AbacusTracking.NORMAL_BTN_HEIGHT + 5;
		btnKbdEmailCC = new ButtonEx(AbacusTracking.Resources.getString("LABEL_EMAIL_CC"));
		btnKbdEmailCC.setLocation(200, posY);
		btnKbdEmailCC.setSize(100, AbacusTracking.NORMAL_BTN_HEIGHT);
		btnKbdEmailCC.addActionListener(this);
	
		scanWindow.add(btnKbdEmailCC);
		
		//email cc textfield
		txtEmailCC = new LabelEx(scanWindow);
		txtEmailCC.setFont(Font.F16);
		txtEmailCC.setLocation(305, posY);
		txtEmailCC.setSize(225,  AbacusTracking.NORMAL_BTN_HEIGHT);
		// CC starts empty, while To and Subject are filled later by resetData.
		txtEmailCC.setText("");
		scanWindow.add(txtEmailCC);
		
		posY = AbacusTracking.USER_CONTROLS_START_Y + AbacusTracking.NORMAL_BTN_HEIGHT * 2 + 10;
		btnKbdSubject = new ButtonEx(AbacusTracking.Resources.getString("LABEL_SUBJECT"));
		btnKbdSubject.setLocation(200, posY);
		btnKbdSubject.setSize(100, AbacusTracking.NORMAL_BTN_HEIGHT);
		btnKbdSubject.addActionListener(this);
	
		scanWindow.add(btnKbdSubject);
		
		//subject textfield
		txtSubject = new LabelEx(scanWindow);
		txtSubject.setFont(Font.F16);
		txtSubject.setLocation(305, posY);
		txtSubject.setSize(225,  AbacusTracking.NORMAL_BTN_HEIGHT);
		scanWindow.add(txtSubject);
		
		
		posY = AbacusTracking.USER_CONTROLS_START_Y + AbacusTracking.NORMAL_BTN_HEIGHT * 4 + 60;
		btnKbdFilename = new ButtonEx(AbacusTracking.Resources.getString("LABEL_FILENAME"));
		btnKbdFilename.setLocation(200, posY);
		btnKbdFilename.setSize(100, AbacusTracking.NORMAL_BTN_HEIGHT);
		btnKbdFilename.addActionListener(this);
	
		scanWindow.add(btnKbdFilename);
		
		//filename textfield
		txtFilename = new LabelEx(scanWindow);
		txtFilename.setFont(Font.F16);
		txtFilename.setLocation(305, posY);
		txtFilename.setSize(225,  AbacusTracking.NORMAL_BTN_HEIGHT);
		scanWindow.add(txtFilename);
	}
	
	/**
	 * Also toggles the shared filename controls, so changeWorkflow must hide the other view before
	 * showing this one, or the filename row would end up hidden.
	 */
	void showScanToNetworkUI(boolean bShow) {
		lblDestinations.setVisible(bShow); lblDestinations.repaint();
		if (btnScanDest != null)
			for (int i = 0; i < btnScanDest.length; i++) {
				btnScanDest[i].setVisible(bShow); btnScanDest[i].repaint();
			}

		btnKbdFilename.setVisible(bShow); btnKbdFilename.repaint();
		txtFilename.setVisible(bShow); txtFilename.repaint();

		if (lCtrl != null) lCtrl.setVisible(bShow);
		
		lblDestinations.setVisible(bShow); 
		scanWindow.repaint();
	}
	
	/**
	 * Creates the destination heading and then either a list or a grid of buttons, based on the
	 * number of entries in destList.
	 */
	void renderScanToNetworkUI(ArrayList destList) {
		int posY = AbacusTracking.USER_CONTROLS_START_Y;
		
		//show destinations - list or buttons, check count
		//scan to email doesnt need the destinations list - just set filename
		lblDestinations = new Label();
		lblDestinations.setFont(Font.F16);
		// The heading uses a fixed Y of 75 rather than posY.
		lblDestinations.setLocation(200, 75);
		lblDestinations.setSize(225,  20);
		lblDestinations.setText(AbacusTracking.Resources.getString("LABEL_SCAN_DESTINATIONS"));
		scanWindow.add(lblDestinations);
		
		
		int destcount = destList.size();
		// An empty list leaves hasScanDestinations false and builds neither buttons nor list;
		// display then hides the network workflow.
		if (destcount == 0) { //no destinations loaded
			return;
		}
		else {
			hasScanDestinations = true;
			
			// More than nine destinations use the scrolling list. Nine or fewer use buttons, three
			// per row, which fill at most three rows.
			if (destcount > 9) {
				lCtrl = new ListCtrl(scanWindow, AbacusTracking.Resources.getString("LABEL_SCAN_DESTINATIONS")); 
				lCtrl.setSize(350, 170);
				lCtrl.setLocation(200, AbacusTracking.USER_CONTROLS_START_Y + 15);
				lCtrl.setListEventListener(this);
				lCtrl.displayLabelValue(false);
				lCtrl.showTitle(false);
				lCtrl.showPageIndicator(false);
				
				for (int i = 0; i < destcount; i++) {
					AScanDestination dest = (AScanDestination)destList.get(i);
					lCtrl.add(dest.Name, dest.ID);
				}
				lCtrl.display();	
				lCtrl.setEnabledOwnerWindow(false );
				lCtrl.repaint();
				return;
			}
			else {
				btnScanDest = new ButtonEx[destcount];
				
				// j is the number of the next row. A new row starts at index 0 and at every index
				// divisible by 3. So i=0 sits at start + h + 5, i=3 at start + 2h + 10 and i=6 at
				// start + 3h + 15, while X runs 200, 355, 510 within each row.
				int j = 1, posX = 200;
				for (int i = 0; i < destcount; i++) {
					if (j == 1 || i % 3 == 0) {
						posY = AbacusTracking.USER_CONTROLS_START_Y + AbacusTracking.NORMAL_BTN_HEIGHT * j + 5 * j;
						posX = 200;
						j++;
					}
					AScanDestination dest = (AScanDestination)destList.get(i);
					btnScanDest[i] = new ButtonEx(dest.Name);
					btnScanDest[i].setLocation(posX, posY);
					btnScanDest[i].setSize(150, AbacusTracking.NORMAL_BTN_HEIGHT);
					// The action command carries the destination ID, which
					// selectScanDestinationOption reads back.
					btnScanDest[i].setActionCommand(dest.ID);
					// A separate listener is used, so destination presses never reach this class's
					// actionPerformed.
					btnScanDest[i].addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev){
							selectScanDestinationOption(btnScanDest, (ButtonEx)ev.getSource());				
						}
					});
					scanWindow.add(btnScanDest[i]);
					
					posX = posX + 150 + 5;
				}
			}
		}
	}

	/**
	 * Clears the highlight on every button and then highlights btnTarget. A null target only
	 * clears the highlight and leaves _sScanDestination unchanged.
	 */
	private void selectScanDestinationOption(ButtonEx[] btnArr, ButtonEx btnTarget){
		setWorkingMode();
		for (int i = 0; i < btnArr.length; i++) {
			btnArr[i].setBackground(ColorDef.WHITE);
			btnArr[i].setForeground(ColorDef.BLACK);
			btnArr[i].setAttributeType(AttributeType.NONE);
			btnArr[i].repaint();
		}
		
		if (btnTarget != null) {
			btnTarget.setBackground(ColorDef.BLACK);
			btnTarget.setForeground(ColorDef.WHITE);
			btnTarget.setAttributeType(AttributeType.INV_GRAY);
			btnTarget.repaint();
			
			// Applies the destination's configured scan settings as soon as it is chosen.
			_sScanDestination = btnTarget.getActionCommand();
			assignDestinationDefaults(_sScanDestination);
		}
		return;
	}
	
	/**
	 * With all true, the To address is reloaded from the user and the destination choice is reset.
	 * With all false, both are kept. The subject and filename are regenerated on every call, so a
	 * new timestamp is picked up.
	 */
	void resetData(boolean all)
	{
		if (WorkflowID == WORKFLOW_SCANTO_EMAIL) {
			if (all) {
				txtEmailTo.setText(_setEmailToText(AbacusTracking.getManager().getCurrentSession().selectedUser.Email));
				txtEmailTo.repaint();
			}
			txtSubject.setText(_setSubjectText(getEmailSubject()));
			txtSubject.repaint();
		} else {
			if (hasScanDestinations && all) {
				_sScanDestination = "";
				if (btnScanDest != null) {
					// A single destination button is selected automatically; with several, none is
					// selected and the user must choose.
					selectScanDestinationOption(btnScanDest, btnScanDest.length == 1 ? btnScanDest[0] : null);
				}
				else {
					lCtrl.setSelectedItem(0);
				}
			}
		}
		txtFilename.setText(_setFilenameText(_scanFunction.getFormattedFilename(AbacusTracking.getManager().getDeviceConfig().getScanFilenameFormat())));
				txtFilename.repaint();		
	}

	/**
	 * Called on every user action and job event so that the session's idle time and the activity
	 * monitor timer restart.
	 */
	public void setWorkingMode(){
		_controller.resetIdleTime();
		if (AbacusTracking.getManager().getCurrentSession().activityMonitorWindow == null) return;
		AbacusTracking.getManager().getCurrentSession().activityMonitorWindow.resetTimer();
	}
	
	void showScanSettingSummary() {
		lblScanSetting.setText(_scanFunction.ScanSidesText() + ", " + _scanFunction.ScanColorText() + "," + _scanFunction.ScanOrgTypeText(), 0);
		lblScanSetting.setText(_scanFunction.ScanOutputText() + "," + _scanFunction.ScanPDFCompressText() + "," + _scanFunction.ScanCompressText(), 1);
		lblScanSetting.setText(_scanFunction.ScanResolutionText() + "," + _scanFunction.ScanPixelDepthText(), 2);
		lblScanSetting.repaint();
	}
	
	/**
	 * nEnableID must be a valid index into btnArr; every other button is drawn unselected.
	 */
	private void selectOption(ButtonEx[] btnArr, int nEnableID){
		for (int i = 0; i < btnArr.length; i++) {
			btnArr[i].setBackground(ColorDef.WHITE);
			btnArr[i].setForeground(ColorDef.BLACK);
			btnArr[i].setAttributeType(AttributeType.NONE);
			btnArr[i].repaint();
		}
		// Highlight the selected button
		btnArr[nEnableID].setBackground(ColorDef.BLACK);
		btnArr[nEnableID].setForeground(ColorDef.WHITE);
		btnArr[nEnableID].setAttributeType(AttributeType.INV_GRAY);
		btnArr[nEnableID].repaint();
	}

	void _setImpressionsCount(int cnt)
	{
	}
	/**
	 * Info messages get the accept beep and error messages the reject beep.
	 */
	void _setMessage(String msg, boolean bInfo) {
		scanWindow.setMessage(msg, bInfo ? GenericWindow.MSG_TYPE_INFO : GenericWindow.MSG_TYPE_ERROR);
		AbacusTracking.getManager().beep(bInfo ? Buzzer.Beep.KEY_ACCEPT : Buzzer.Beep.KEY_REJECT);
	}
	
	/**
	 * On success resetData(false) keeps the recipient and destination for the next job but
	 * refreshes the subject and filename.
	 */
	void _setCompletedMessage(boolean bOK) {
		if (bOK) {
			scanWindow.setMessage(AbacusTracking.Resources.getString("MSG_JOB_SUCCESSFUL"), GenericWindow.MSG_TYPE_INFO);
			resetData(false);
		}
		else {
			// This branch runs only when bOK is false, so the message type here is always the
			// error type.
			scanWindow.setMessage(AbacusTracking.Resources.getString(WorkflowID == WORKFLOW_SCANTO_EMAIL ? "ERROR_FAILED_TO_STE" : "ERROR_FAILED_TO_STH"),
				bOK ? GenericWindow.MSG_TYPE_INFO : GenericWindow.MSG_TYPE_ERROR);
		}
		AbacusTracking.getManager().beep(bOK ? Buzzer.Beep.KEY_ACCEPT : Buzzer.Beep.KEY_REJECT);
	}
	
	/**
	 * Stores the full text and returns as many characters as fit. For example, a width of 225 and
	 * a character length of 9 give 25 characters. Text shorter than the limit is returned whole.
	 */
	String _setEmailCCText(String txt) {
		_sEmailCC = txt;
		
		int numOfChars = (int)(txtEmailCC.getWidth() / AbacusTracking.CHAR_LENGTH_DLU);// approximate number of characters that fit the field
		return txt.substring(0, Math.min(numOfChars, txt.length()));
	}
	/**
	 * Opens a soft keyboard pre-filled with the stored CC value; any exception while opening it is
	 * swallowed.
	 */
	void showEmailCCKeyboard() {
		try{
		SoftKeyboard sk = new SoftKeyboard((Window)btnKbdEmailCC.getParent(), new Text(AbacusTracking.Resources.getString("LABEL_EMAIL_CC")));
		sk.setEcho(_sEmailCC);
		sk.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e){
				// Only key codes 250 and 251 copy the keyboard's text back; other keys are
				// ignored, and a null result changes nothing.
				if (e.getKeyCode() == 250 || e.getKeyCode() == 251) {
					SoftKeyboard obj = (SoftKeyboard)e.getSource();
					String output = obj.getStrdata();
		            if (output != null) {
		            	txtEmailCC.setText(_setEmailCCText(output));
						txtEmailCC.repaint();

		            }
				}
			}
			public void keyTyped(KeyEvent e){}
			public void keyReleased(KeyEvent e) {}
		});
		sk.show();
		
		}catch (Exception e) {}
	}

	/**
	 * A null input returns an empty string without touching _sEmailTo, so the previous address is
	 * kept. An empty input clears the stored address.
	 */
	String _setEmailToText(String txt) {
		if (txt == null) return "";
		
		_sEmailTo = txt;
		if (txt.length() == 0) return "";
		
		int numOfChars = (int)(txtEmailTo.getWidth() / AbacusTracking.CHAR_LENGTH_DLU);// approximate number of characters that fit the field
		return txt.substring(0, Math.min(numOfChars, txt.length()));
	}
	String _getEmailToText()
	{
		return _sEmailTo;
	}
	void showEmailToKeyboard() {
		try{
		SoftKeyboard sk = new SoftKeyboard((Window)btnKbdEmailTo.getParent(), new Text(AbacusTracking.Resources.getString("LABEL_EMAIL_TO")));
		sk.setEcho(_getEmailToText());
		sk.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e){
				if (e.getKeyCode() == 250 || e.getKeyCode() == 251) {
					SoftKeyboard obj = (SoftKeyboard)e.getSource();
					String output = obj.getStrdata();
		            if (output != null) {
		            	txtEmailTo.setText(_setEmailToText(output));
						txtEmailTo.repaint();
		            }
				}
			}
			public void keyTyped(KeyEvent e){}
			public void keyReleased(KeyEvent e) {}
		});
		
		sk.show();
		
		}catch (Exception e) {}
	}
	
	/**
	 * Same truncation rule as _setEmailCCText, applied to the subject field's width.
	 */
	String _setSubjectText(String txt) {
		_sSubject = txt;
		
		int numOfChars = (int)(txtSubject.getWidth() / AbacusTracking.CHAR_LENGTH_DLU);// approximate number of characters that fit the field
		return txt.substring(0, Math.min(numOfChars, txt.length()));
	}
	String _getSubjectText()
	{
		return _sSubject;
	}
	void showSubjectKeyboard() {
		try{
		SoftKeyboard sk = new SoftKeyboard((Window)btnKbdSubject.getParent(), new Text(AbacusTracking.Resources.getString("LABEL_SUBJECT")));
		sk.setEcho(_getSubjectText());
		sk.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e){
				if (e.getKeyCode() == 250 || e.getKeyCode() == 251) {
					SoftKeyboard obj = (SoftKeyboard)e.getSource();
					String output = obj.getStrdata();
		            if (output != null) {
		            	txtSubject.setText(_setSubjectText(output));
						txtSubject.repaint();
		            }
				}
			}
			public void keyTyped(KeyEvent e){}
			public void keyReleased(KeyEvent e) {}
		});

		sk.show();
		}catch (Exception e) {}
	}

	/**
	 * Same truncation rule as _setEmailCCText; the full name is what startScanProcess passes to
	 * the scan function.
	 */
	String _setFilenameText(String txt) {
		_sFilename = txt;
		
		int numOfChars = (int)(txtFilename.getWidth() / AbacusTracking.CHAR_LENGTH_DLU);// approximate number of characters that fit the field
		return txt.substring(0, Math.min(numOfChars, txt.length()));
	}
	String _getFilenameText()
	{
		return _sFilename;
	}
	void showFilenameKeyboard() {
		try{
		SoftKeyboard sk = new SoftKeyboard((Window)btnKbdFilename.getParent(), new Text(AbacusTracking.Resources.getString("LABEL_FILENAME")));
		sk.setEcho(_getFilenameText());
		sk.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e){
				if (e.getKeyCode() == 250 || e.getKeyCode() == 251) {
					SoftKeyboard obj = (SoftKeyboard)e.getSource();
					String output = obj.getStrdata();
		            if (output != null) {
		            	txtFilename.setText(_setFilenameText(output));
						txtFilename.repaint();
		            }
				}
			}
			public void keyTyped(KeyEvent e){}
			public void keyReleased(KeyEvent e) {}
		});

		sk.show();
		}catch (Exception e) {}

	}
	
	
	/**
	 * Builds a path from the user name between slashes, for example "/scanuser/" for the user
	 * scanuser.
	 */
	String getHomeFolder(){
		return "/" + AbacusTracking.getManager().getCurrentSession().selectedUser.Name + "/";
	}
	
	/**
	 * An empty configured format gives a fixed text with the device IP address and time. Otherwise
	 * the two placeholders are replaced. The time pattern uses a 12-hour hour with no AM/PM
	 * marker.
	 */
	String getEmailSubject(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_hh-mm-ss");
		String fmt = AbacusTracking.getManager().getDeviceConfig().getEmailSubjectFormat();
		if ("".equals(fmt)) {
			fmt = "Scan from " + AbacusTracking.getManager().getDeviceConfig().getIPAddress() + " at " + sdf.format(new Date());
		}
		else {
			fmt = DataManager.replaceAll(fmt, "[$IPADDRESS$]", AbacusTracking.getManager().getDeviceConfig().getIPAddress());
			fmt = DataManager.replaceAll(fmt, "[$DATETIME$]", sdf.format(new Date()));
		}
		return fmt;
	}
	

	
	/**
	 * Hides the current view before showing the new one, because both views share the filename
	 * row.
	 */
	void changeWorkflow(int wkf) {
		WorkflowID = wkf;
		if (WorkflowID == WORKFLOW_SCANTO_EMAIL) {
			scanWindow.setTitle(AbacusTracking.Resources.getString("LABEL_SCAN_TO_EMAIL"));
			showScanToNetworkUI(false); showScanToEmailUI(true);
		}
		else {
			scanWindow.setTitle(AbacusTracking.Resources.getString("LABEL_SCAN_TO_NETWORK"));
			showScanToEmailUI(false); showScanToNetworkUI(true);
		}
	}
	
	/**
	 * Clears any message and restarts the idle timer on each press. Keyboard buttons are matched
	 * by reference, the other buttons by action command, and Scan now is matched last by
	 * reference.
	 */
	public void actionPerformed(ActionEvent evt) {
		ButtonEx btn = (ButtonEx)evt.getSource();
		setWorkingMode();
		scanWindow.setMessage("");
		
		if (btn == btnKbdEmailTo) {
			showEmailToKeyboard();
		} else
		if (btn == btnKbdEmailCC) {
			showEmailCCKeyboard();
		} else
		if (btn == btnKbdSubject) {
			showSubjectKeyboard();
		} else
		
		if (btn == btnKbdFilename) {
			showFilenameKeyboard();
		} else
		if (btn.getActionCommand().equals("exit")) 
		{
			// Restores the activity monitor that display hid.
			if (AbacusTracking.getManager().getCurrentSession() != null && 
				AbacusTracking.getManager().getCurrentSession().activityMonitorWindow != null)
				AbacusTracking.getManager().getCurrentSession().activityMonitorWindow.toggleDisplay(true);
			dispose();		
		} else
		if (btn.getActionCommand().equals("scantoemail")) 
		{
			selectOption(btnScanWorkflow, 0);
			changeWorkflow(WORKFLOW_SCANTO_EMAIL);
		} else
		if (btn.getActionCommand().equals("scantohome")) 
		{
			selectOption(btnScanWorkflow, 1);
			changeWorkflow(WORKFLOW_SCANTO_NETWORK);
		}
		else
			if (btn.getActionCommand().equals("thumbnail")){
				try
				{
					// A null path or a path ending in "Exception" counts as failure, and then no
					// preview is shown; all exceptions here are swallowed.
					String thumbnailPath = _scanFunction.createThumbnail(thumbPage, thumbSize);
					if (thumbnailPath != null && !thumbnailPath.endsWith("Exception"))
					{
					    ImageIcon imageIcon = new ImageIcon(thumbnailPath);
						
						_scanPreviewdlg = new PreviewDialog(rootFrame, imageIcon, thumbSize);
						
					    // The progress dialog is closed before the preview dialog opens.
					    _scanInfodlg.dispose();
						
						_scanPreviewdlg.show();
					}
				}
				catch (Exception e){
				}
			} else if (btn.getActionCommand().equals("sendjob")) {
				try{
					// Send continues a job paused for confirmation if the scan function allows it
					// and shows a wait dialog. Otherwise it shows the scan function's error text.
					if (validateData(true)) {
						_setImpressionsCount(-1);
						if (_scanFunction.canContinue()){
							_scanFunction.continueScanJob();
							if (_scanInfodlg.setMode(null, ScanInfoDialog.NOTHING)){
								_scanInfodlg.setMessage("LABEL_USER_WAIT", new String[]{"LABEL_TIFF_EXECUTE"});
								_scanInfodlg.show();
							}
						}
						else {
							if (_scanInfodlg.setMode(null, ScanInfoDialog.SURE)){
								_scanInfodlg.setMessage(_scanFunction.getErrTitle(), _scanFunction.getErrMessage());
								_scanInfodlg.show();
							}
						}
					}
				}catch (Exception ex) {}
			} else
			if (btn.getActionCommand().equals("ScanSettings")) 
			{
				// A new settings window is made on each press and is handed the shared scan
				// function.
				_scanSettingsdlg = new ScanSettingsWindow(this);
				
				_scanSettingsdlg.display(rootFrame, _scanFunction);
			} 
			else
				if (btn == btnScan) {
					if (!validateData(true)) return;
					startScanProcess();
				}
	}
	/**
	 * The base filename must be set before start. A false result from start shows the scan
	 * function's error in a confirmation dialog instead of the wait dialog.
	 */
	void startScanProcess() {
		_scanFunction.setBaseFilename(_getFilenameText());
		scanWindow.setMessage("", GenericWindow.MSG_TYPE_INFO);
		
		boolean ret =  _scanFunction.start();
		if (ret) {
			if (_scanInfodlg.setMode(null, ScanInfoDialog.NOTHING)){
				_scanInfodlg.setMessage("LABEL_USER_WAIT", new String[]{"LABEL_SCAN_EXECUTE"});
				_scanInfodlg.show();
			}
		} else {
			if (_scanInfodlg.setMode(null, ScanInfoDialog.SURE)){
				_scanInfodlg.setMessage(_scanFunction.getErrTitle(), _scanFunction.getErrMessage());
				_scanInfodlg.show();
			}
		}
	}
	public boolean isValidEmailAddress(String email) {
		String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
		
		boolean bOK = false, bErr = false;

		try {
			if (AbacusTracking.DSDK_VERSION_MAJOR > 7)
			{
				java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern);
				java.util.regex.Matcher m = p.matcher(email);
				bOK = m.matches();
			}
			else bErr = true;
		}catch (Exception e) {bErr = true;}
		
		if (bErr) {
			//mimic regex validation
			int atIdx = email.indexOf("@");
			int dotIdx = email.lastIndexOf(".");
			if (atIdx > 0 && dotIdx > 0 && atIdx < dotIdx) bOK = true;
		}
		return bOK;
	}
	/**
	 * Email mode requires a valid To address, a valid CC only if one is given, a subject and a
	 * filename. Network mode requires a destination and a filename. With prompt set, only the
	 * first failure in that order is shown.
	 */
	boolean validateData(boolean prompt) {
		if (WorkflowID == WORKFLOW_SCANTO_EMAIL) {
			boolean emailok = true, subjectok = true, fileok = true;
			if (_sEmailCC.length() > 0 && !isValidEmailAddress(_sEmailCC)) emailok = false;
			if (_sEmailTo.length() == 0) emailok = false;
			if (_sSubject.length() == 0) subjectok = false;
			if (_sFilename.length() == 0) fileok = false;
						
			if (!isValidEmailAddress(_sEmailTo)) emailok = false;
			
			if (prompt) {
				if (!emailok) {_setMessage(AbacusTracking.Resources.getString("ERR_INVALID_EMAIL"), false);}
				else if (!subjectok) {_setMessage(AbacusTracking.Resources.getString("ERR_INVALID_SUBJECT"), false);}
				else if (!fileok){_setMessage(AbacusTracking.Resources.getString("ERR_INVALID_FILE"), false);}
			}
			
			return emailok && subjectok && fileok;
		}
		else {
			boolean dstok = true, fileok = true;
			if (_sScanDestination.length() == 0) dstok = false;
			if (_sFilename.length() == 0) fileok = false;
			
			if (prompt) {
				if (!dstok) {_setMessage(AbacusTracking.Resources.getString("ERR_INVALID_SCAN_DEST"), false);}
				else if (!fileok){_setMessage(AbacusTracking.Resources.getString("ERR_INVALID_FILE"), false);}
			}
			return dstok && fileok;
		}
	}
	public void keyReleased(KeyEvent ev) {}
	public void keyPressed(KeyEvent ev) 
	{
		int keycode = ev.getKeyCode(); 
		// Key codes 88, 14, and 10 or 12 map to ending the session, starting a scan and refreshing
		// the data. Scans started with key 14 are validated first, as with Scan now.
		if (keycode == 88)
			cancelSession();

		else if (keycode == 14) {
			if (!validateData(true)) return;
			startScanProcess();
		}
		else if (keycode == 10 || keycode == 12) {
			//refresh the screen contents
			resetData(true);
		}
		
	}
	public void keyTyped(KeyEvent ev) {
		
	}

	/**
	 * Logs out through the activity monitor when there is one; otherwise it asks the navigator to
	 * move on, and in both cases the screen is then disposed.
	 */
	private void cancelSession() {
		if (AbacusTracking.getManager().getCurrentSession().activityMonitorWindow != null) 
			AbacusTracking.getManager().getCurrentSession().activityMonitorWindow.logout(false);
		else AbacusTracking.getManager().navigator.Next(AbacusTracking.NAVIGATOR_NOSTATE);
		dispose();
	}
	
	/**
	 * Releases the info and preview dialogs, the settings window, the scan function and the
	 * window, in that order. An exception stops the remaining releases in the try block, but the
	 * folder call and the list cleanup after it still run.
	 */
	void dispose(){
		try{
			if (_scanInfodlg != null) {
				_scanInfodlg.removeAll();
				_scanInfodlg.dispose();
				_scanInfodlg.getOwner().remove(_scanInfodlg);
				_scanInfodlg = null;
			}
			
			if (_scanPreviewdlg != null) {
				_scanPreviewdlg.removeAll();
				_scanPreviewdlg.dispose();
				_scanPreviewdlg.getOwner().remove(_scanPreviewdlg);
				_scanPreviewdlg = null;
			}
				
			if (_scanSettingsdlg != null) {
				_scanSettingsdlg.dispose();
				_scanSettingsdlg = null;
			}
			
			if(_scanFunction != null) {
				_scanFunction.destroy();
				_scanFunction = null;
			}
			
			if (scanWindow != null) {
				scanWindow.removeAll();
				scanWindow.dispose();
				scanWindow.getOwner().remove(scanWindow);
	 			scanWindow = null;
			}
			
		}catch (Exception e) {e.printStackTrace();}
		
		AbacusTracking.ensureScansFolder(true);
		
		
		if (scanDestinationList != null) scanDestinationList.clear();
		scanDestinationList = null;
	}
	
	void setScanableFlg(boolean scanable) {
		this.scanableFlg = scanable;
	}

	boolean isScanableFlg() {
		return scanableFlg;
	}
	
	/**
	 * When scanning is allowed, Scan now is enabled and Send disabled. When it is not, only Scan
	 * now is disabled and Send keeps whatever state the caller set.
	 */
	void changeVisibleParts() {
		if (isScanableFlg()) {
			btnScan.setEnabled(true);
			btnSend.setEnabled(false);
		} else {
			btnScan.setEnabled(false);
		}
	}
	
	
	/**
	 * Pauses the activity timer during the upload, builds request headers describing the job and
	 * sends every generated file in one multipart request. Returns true only when files were found
	 * and the send reported success. Exceptions are printed and give false.
	 */
	boolean submitJob(int scancount){
		boolean ret = false;
		Logging.DebugWrite("submitting scan job");
		if (AbacusTracking.getManager().getCurrentSession().activityMonitorWindow != null)
			AbacusTracking.getManager().getCurrentSession().activityMonitorWindow.pauseTimer(true);
		NetInterface net = new NetInterface(AbacusTracking.getManager().getActiveServerAddress(), AbacusTracking.getManager().getActiveServerPort());
		Dictionary headerList = new Hashtable(5);
		headerList.put("Client-ip", DeviceInfo.systemIPAddress);
		headerList.put("Serial", DeviceInfo.deviceSerialNumber);
		headerList.put("EmailTo", _sEmailTo);
		headerList.put("EmailFilename", _scanFunction.getFilenameOnly());
		headerList.put("ScanUserName", AbacusTracking.getManager().getCurrentSession().selectedUser.Name);
		headerList.put("ScanFileCount", "" + scancount);
		// Short workflow codes the server receives: ste for email and stn for network.
		headerList.put("ScanWorkflow", WorkflowID == WORKFLOW_SCANTO_EMAIL ? "ste" : "stn");
		
		if (WorkflowID == WORKFLOW_SCANTO_EMAIL) {
			headerList.put("EmailSubject", _getSubjectText());
			headerList.put("EmailCC", _sEmailCC);
		} else {
			headerList.put("ScanDestinationID", _sScanDestination);
		}
		
		try {

			ArrayList arrGeneratedFiles = _scanFunction.getScannedFileList(scancount);
			String[] scanFileNames;
			File[] scanFiles;
			if(arrGeneratedFiles.size() > 0){
				
				// The rotation header is added only when the multipage PDF step returns false and
				// the scan was in colour: 90 for manual source mode and -90 otherwise.
				if (!_scanFunction.generateMultipagePDF(arrGeneratedFiles))
				{
					if (_scanFunction.scanChromaticityDef == ScanChromaticity.COLOR) {
						//rotate if color
						Logging.DebugWrite("setting need rotate of " + (_scanFunction.scanSourceModeDef == ScanSourceMode.MANUAL_MODE ? "90" : "-90"));
						headerList.put("NeedRotate",_scanFunction.scanSourceModeDef == ScanSourceMode.MANUAL_MODE ? "90" : "-90");
					}
				}
								
				scanFileNames = new String[arrGeneratedFiles.size()];
				scanFiles = new File[arrGeneratedFiles.size()];
				for (int i=0;i<arrGeneratedFiles.size();i++) {
					Logging.DebugWrite("generated file: " + (String)arrGeneratedFiles.get(i));
					scanFileNames[i] = (String)arrGeneratedFiles.get(i);
					scanFiles[i] = new File(scanFileNames[i]);
				}
											
				ret = net.sendFileMultipart("/AbacusWebServices/AbacusWebServicesExt.dll?ProcessScan" , scanFileNames, scanFiles, headerList);
			}
			else 
				Logging.DebugWrite("no generated files found");

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Resumes the activity timer whatever the upload result; any exception here is swallowed.
		try {if (AbacusTracking.getManager().getCurrentSession() != null) 
			AbacusTracking.getManager().getCurrentSession().activityMonitorWindow.pauseTimer(false);
		}catch (Exception ei) {}
		
		return ret;
	}
	
	/**
	 * Matches IDs without regard to case and applies only recognised values. A resolution of 0 or
	 * less, or an unknown colour, format or original type, keeps the current setting. The
	 * mixed-size flag is only ever set to 1 here. The summary is refreshed even when no ID
	 * matches.
	 */
	private void assignDestinationDefaults(String sDestID) {
		//search for the destination id in the list...
		//apply the settings as defined in the config for that destination
		for (int i = 0; i < scanDestinationList.size(); i++) {
			AScanDestination dest = (AScanDestination)scanDestinationList.get(i); 
			if (dest.ID.equalsIgnoreCase(sDestID)) {
				if (dest.ScanRes > 0) _scanFunction.scanResolutionDef = dest.ScanRes;
				
				if ("auto".equalsIgnoreCase(dest.ScanColor))
					_scanFunction.setColorAuto();
				else if ("color".equalsIgnoreCase(dest.ScanColor))
					_scanFunction.setColorColor();
				else if ("bw".equalsIgnoreCase(dest.ScanColor))
					_scanFunction.setColorBW();

				if ("pdf".equalsIgnoreCase(dest.ScanFormat))
					_scanFunction.setOutputPDF();
				else if ("tiff".equalsIgnoreCase(dest.ScanFormat))
					_scanFunction.setOutputTIFF();
				else if ("jpg".equalsIgnoreCase(dest.ScanFormat))
					_scanFunction.setOutputJPG();
				
				if ("text".equalsIgnoreCase(dest.ScanOrgType)) 
					_scanFunction.setOrgTypeText();
				else if ("photo".equalsIgnoreCase(dest.ScanOrgType)) 
					_scanFunction.setOrgTypePhoto();
				else if ("mixed".equalsIgnoreCase(dest.ScanOrgType)) 
					_scanFunction.setOrgTypeMixed();
				
				if ("mixed".equalsIgnoreCase(dest.ScanOrgMixedSize)) 
					_scanFunction.scanOrgMixedSize = 1;
				
			}
		}
		showScanSettingSummary();
	}

	/**
	 * Called by the list control; the selected item's Value is the destination ID.
	 */
	public void ListEvent(){
		setWorkingMode();
		ListItem item = lCtrl.getSelectedItem();
		if (item != null) {
			_sScanDestination = item.Value;
			assignDestinationDefaults(_sScanDestination);
		}
	}
	    
	
	/**
	 * Receives scan job lifecycle events from the scan function and updates the dialogs and
	 * buttons to match.
	 */
	private class ScanJobUiListener implements ScanJobListener, ScanJobReqConfirmListener {

		    /**
		     * A job paused for confirmation disables Scan now and enables Preview and Send; Send
		     * then continues the job through actionPerformed.
		     */
		    public void scanJobReqConfirmPaused(ScanJobReqConfirmEvent ev) {
		    	setWorkingMode();
		    	_scanInfodlg.dispose();
		    	try {

		    		if (_scanFunction.canContinue()) {
			    		if (_scanInfodlg.setMode(ev.getScanJob(), ScanInfoDialog.CONTINUE_END)){}
		    		} 
		    	}catch (Exception e) {e.printStackTrace();}
		    	setScanableFlg(false);
		        changeVisibleParts();
		        
		        btnThumbnail.setVisible(true);
		        btnThumbnail.setEnabled(true);
		        
		        btnSend.setEnabled(true);
		        
		        btnSend.repaint();
		    }

		    /**
		     * A cancelled job closes the progress dialog and enables scanning again.
		     */
		    public void scanJobCanceled(ScanJobEvent ev) {
		    	setWorkingMode();
		    	_scanInfodlg.dispose();
		    	
		    	setScanableFlg(true);
		        changeVisibleParts();
		    }

		    /**
		     * Scanning is enabled again only if the dialog accepts the confirmation mode.
		     */
		    public void scanJobFailed(ScanJobEvent ev) {
		    	setWorkingMode();
		    	_scanInfodlg.dispose();
		    	if (_scanInfodlg.setMode(ev.getScanJob(), ScanInfoDialog.SURE)){
		    		_scanInfodlg.setMessage("LABEL_SCAN_RESULT", new String[]{"ERR_JOB_FAILED"});
					_scanInfodlg.show();
					
					setScanableFlg(true);
			        changeVisibleParts();

		    	}
		    }

		    public void scanJobScanEnd(ScanJobEvent ev) {
		    	setWorkingMode();
		    	Logging.DebugWrite("*******************scanJobScanEnd***************");

		    }

		    /**
		     * Returns 0 when the job carries no completed-impressions attribute.
		     */
		    int getScannedSheets(ScanJobEvent ev) {
		    	ScanJobAttributeSet attrList = ev.getScanJob().getAttributes();
		        ScanJobImpressionsCompleted impressions =
		        		(ScanJobImpressionsCompleted) attrList.get(ScanJobImpressionsCompleted.class);
		        if ( impressions != null ) {
		        	return impressions.getValue();
		        }
		        return 0;
		    }
		    
		    /**
		     * A job with zero sheets only enables scanning again. Otherwise the upload runs inside
		     * this callback, the result is shown in both the dialog and the window, Preview is
		     * hidden and scanning is enabled again.
		     */
		    public void scanJobCompleted(ScanJobEvent ev) {
		    	setWorkingMode();
		    	Logging.DebugWrite("*******************scanJobCompleted***************");
		    	boolean bOK = false;
		    	int sheetCount = getScannedSheets(ev);
		    	_scanInfodlg.dispose();
		        
		        if (sheetCount <= 0) {
	        		Logging.DebugWrite("no sheets scanned, ignoring");
	        		setScanableFlg(true);
		 	        changeVisibleParts();
	        		return;
	        	}
		        
		    	if (_scanInfodlg.setMode(ev.getScanJob(), ScanInfoDialog.SURE)){
		    		
		    		setScanableFlg(false);
		    		changeVisibleParts();
		    		scanWindow.setMessage(AbacusTracking.Resources.getString(WorkflowID == WORKFLOW_SCANTO_EMAIL ? "MSG_JOB_SENDING_STE" : "MSG_JOB_SENDING_STN"), GenericWindow.MSG_TYPE_INFO);
					
					bOK = submitJob(sheetCount);

			    	if (bOK) {
			    		_scanInfodlg.setMessage("LABEL_SCAN_RESULT", new String[]{"MSG_JOB_SUCCESS"});
			    		_setCompletedMessage(true);
					} else {
						_scanInfodlg.setMessage("LABEL_SCAN_RESULT", new String[]{"ERR_JOB_FAILED"});
						_setCompletedMessage(false);
					}
		    		btnThumbnail.setVisible(false);
		    		btnThumbnail.setEnabled(false);
		    		
		    		setScanableFlg(true);
		 	        changeVisibleParts();

		    	}
		    }

		    /**
		     * Shows a continue/end/cancel dialog with the sheet count when the job can continue;
		     * otherwise it shows a resume/end/cancel dialog with the scan function's error text.
		     * Exceptions are swallowed.
		     */
		    public void scanJobRequiresAttention(ScanJobEvent ev) {
		    	setWorkingMode();
		    	Logging.DebugWrite("****************** requires attention**********");
		        try {
		        	_scanInfodlg.dispose();
		        	
		        	if (_scanFunction.canContinue()) {
			        	if (_scanInfodlg.setMode(ev.getScanJob(), ScanInfoDialog.CONTINUE_END_CANCEL)){
			        		Text[] msg = new Text[]{new Text("MSG_PAUSED"), new Text("Sheets scanned: " + getScannedSheets(ev)), new Text(""), new Text("")};
							_scanInfodlg.setMessage(new Text("WARN_PAUSED"), msg);
							_scanInfodlg.show();
							
						 }
					} 
		        	else {
		        		if (_scanInfodlg.setMode(_scanFunction, ev.getScanJob(), ScanInfoDialog.RESUME_END_CANCEL)){
		        			_scanInfodlg.setMessage(_scanFunction.getErrTitle(), _scanFunction.getErrMessage());
							_scanInfodlg.show();
						}

		        	}

		        } catch (Exception e) {
		        }
		    }

		    public void scanJobNoMoreEvents(ScanJobEvent ev) {
		    	Logging.DebugWrite("****************** SCAN no more events **********");
		    }
	}
	
	/**
	 * Forwards each change in the completed-impressions count to the progress dialog while the job
	 * runs.
	 */
	private class JobIncrementListener implements ScanJobAttributeListener{
	    public void attributeUpdate(ScanJobAttributeEvent sjae) {
	    	ScanJobAttributeSet attributes =
	    		sjae.getScanJob().getAttributes();

	        ScanJobImpressionsCompleted impressions = (ScanJobImpressionsCompleted)
	            attributes.get(ScanJobImpressionsCompleted.class);
	        if ( impressions != null ) {
	            _scanInfodlg.setImpressions(impressions.getValue());
	        }
	    }
	}

}
