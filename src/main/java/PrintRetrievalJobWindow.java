/*
 * Shows the logged-in user's held print documents as a multi-select panel list and turns button
 * presses, hard keys and list events into refresh, select, delete, print and logout actions.
 * display builds the window, fills it through addRowItems from the controller's job manager, and
 * lays out buttons right to left by permission. actionPerformed dispatches on the pressed button's
 * label. Selected rows are mapped back to documents by ID in getSelectedItems, then cancelled on
 * the server or handed to the controller, after which the window disposes itself. Every click and
 * list event resets the idle counters through setWorkingMode.
 */
import Abacus.APRDocument;

import java.util.ArrayList;
import java.util.TimerTask;

import jp.co.ricoh.dsdk.panel.Buzzer;
import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.Pattern;
import jp.co.ricoh.dsdk.panel.event.ActionEvent;
import jp.co.ricoh.dsdk.panel.event.ActionListener;
import jp.co.ricoh.dsdk.panel.event.KeyEvent;
import jp.co.ricoh.dsdk.panel.event.KeyListener;

	public class PrintRetrievalJobWindow implements ActionListener, KeyListener, ListCtrlEventListener {
		SessionManager sessionManager;
		GenericWindow prWindow;
		AbacusPCRController _controller = null;
		/**
		 * Documents from the last fetch; it is the lookup table that turns row IDs back into
		 * documents, so addRowItems refills it together with the list.
		 */
		ArrayList _documentList = new ArrayList();
		/**
		 * Whether the select button currently reads Deselect All; toggleSelectAll flips it before
		 * acting.
		 */
		boolean _bSelectAll = false;
		TimerTask timerTask;
		java.util.Timer timeOutTimer;
		/**
		 * Timer ticks since the last user activity; setWorkingMode sets it back to zero.
		 */
		int idleIncrement = 0;
		ListCtrl lCtrl;
		ButtonEx btnSelect;

		/**
		 * display, addRowItems and dispose all use _controller, so a window that is to be
		 * displayed needs this constructor.
		 */
		public PrintRetrievalJobWindow(AbacusPCRController controller) {
			_controller = controller;
			this.sessionManager = AbacusTracking.getManager();
		}

		public PrintRetrievalJobWindow(SessionManager sMgr) {
			this.sessionManager = sMgr;
		}

	    /**
	     * Returns true in every case, even when building the window throws, since exceptions are
	     * only printed. The activity monitor window is hidden here while the list is up, and Exit
	     * shows it again.
	     */
	    public boolean display(Frame parent, String user) {
			try {
				String title = _controller.getUserSession();
				title += AbacusTracking.Resources.getString( "TITLE_USER_DOCLIST" );

				if  (this.sessionManager.getCurrentSession() != null) {
					if (this.sessionManager.getCurrentSession().activityMonitorWindow != null) {
						this.sessionManager.getCurrentSession().activityMonitorWindow.toggleDisplay(false);
					}
				}

				this.prWindow = new GenericWindow (parent, title);

				this.prWindow.setLocation(this.sessionManager.FrameLeft,this.sessionManager.FrameTop);
				this.prWindow.setSize(this.sessionManager.FrameWidth,this.sessionManager.FrameHeight);

				this.prWindow.init();
				this.prWindow.showHint(false);

				// Add list control to the container 
				this.lCtrl = new ListCtrl (this.prWindow, AbacusTracking.Resources.getString( "LABEL_SELECT_DOCS"));
				this.lCtrl.setSize(this.prWindow.getWidth() - 10, this.prWindow.getHeight() - 115);
				this.lCtrl.setLocation(5,50);
				this.lCtrl.setListEventListener(this);
				this.lCtrl.displayLabelValue(false);
				this.lCtrl.setMultiSelect(true);
				this.lCtrl.showTitle(false);
				this.lCtrl.setSortVisible(AbacusTracking.ALLOW_REVERSE_PRINTING);
				this.lCtrl.setNoItemsMessage(AbacusTracking.Resources.getString( "MSG_NO_DOCUMENTS" ));

				// The order is relied on: addRowItems picks icons by index, 0 for disabled, 1 and
				// 2 for black-and-white and colour, 3 and 4 for their printed forms.
				String[] iconList = {"/document_disabled.bmp","/document_bw.bmp","/document_clr.bmp",
										"/printed_document_bw.bmp","/printed_document_clr.bmp","/desc.bmp","/asc.bmp"};

				this.lCtrl.setIconList(iconList);

				// Fetches from the server synchronously, so the window appears only after the
				// network call returns.
				this.addRowItems();

				this.lCtrl.display();
				this.lCtrl.setEnabledOwnerWindow(false);
				this.lCtrl.repaint();

				//Add a horizontal line
				this.prWindow.add(new Pattern(5,AbacusTracking.BOTTOM_BTNS_START_Y - 5, this.prWindow.getWidth() - 10, 2, Pattern.Type.P0_1 ));


				// Add buttons to bottom of window
				int posStart = this.sessionManager.FrameWidth - 50;
				// posStart starts 50 px left of the right edge, and each button moves it left by
				// its width plus a 5 or 10 px gap. The result is right to left Exit, Print,
				// optional Print & Delete and Print w/ Options, Refresh, optional Delete, then
				// Select All. With FrameWidth 640, Exit sits at 520 (640-50-65-5) and Print at 420
				// (520-90-10).
				int posLength = 100;

				posLength=65;
				posStart = posStart - posLength - 5;
				ButtonEx btnExit = new ButtonEx(AbacusTracking.Resources.getString( "LABEL_EXIT" ));
				btnExit.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
				btnExit.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
				btnExit.setActionCommand("Exit");
				btnExit.addActionListener(this);
				this.prWindow.add(btnExit);

				posLength=90;
				posStart = posStart - posLength - 10;
				ButtonEx btnPrint = new ButtonEx(AbacusTracking.Resources.getString( "LABEL_PRINT" ));
				btnPrint.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
				btnPrint.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
				btnPrint.setActionCommand("Print");
				btnPrint.addActionListener(this);
				this.prWindow.add(btnPrint);

				//If user has this permission, hide the print & delete button
				if (!_controller.hasPermission(AbacusPCRController.PERM_APPL_DENY_DELETE_JOBS) && (AbacusTracking.SOFTWARE_VERSION_SUPPORT > 1)) {

					posLength=105;
					posStart = posStart - posLength - 5;
					ButtonEx btnPrintDel = new ButtonEx(AbacusTracking.Resources.getString( "LABEL_PRINT_DELETE" ));
					btnPrintDel.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
					btnPrintDel.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
					btnPrintDel.setActionCommand("Print & Delete");
					btnPrintDel.addActionListener(this);
					this.prWindow.add(btnPrintDel);
				}

				if (!_controller.hasPermission(AbacusPCRController.PERM_APPL_DENY_PRINT_WITH_OPTIONS) && (AbacusTracking.SOFTWARE_VERSION_SUPPORT > 1)) {
					posLength=130;
					posStart = posStart - posLength - 5;
					ButtonEx btnPrintOpt = new ButtonEx(AbacusTracking.Resources.getString( "LABEL_PRINT_W_OPTIONS" ));
					btnPrintOpt.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
					btnPrintOpt.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
					btnPrintOpt.setActionCommand("Print w/ Options");
					btnPrintOpt.addActionListener(this);
					this.prWindow.add(btnPrintOpt);
				}


				posLength=65;
				posStart = posStart - posLength - 10;
				ButtonEx btnRefresh = new ButtonEx(AbacusTracking.Resources.getString( "LABEL_REFRESH" ));
				btnRefresh.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
				btnRefresh.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
				btnRefresh.setActionCommand("Refresh");
				btnRefresh.addActionListener(this);
				this.prWindow.add(btnRefresh);


				//If user has this permission, hide the delete button
				if (!_controller.hasPermission(AbacusPCRController.PERM_APPL_DENY_DELETE_JOBS))
				{

					posLength=55;
					posStart = posStart - posLength - 5;
					ButtonEx btnDelete = new ButtonEx(AbacusTracking.Resources.getString( "LABEL_DELETE" ));
					btnDelete.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
					btnDelete.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
					btnDelete.setActionCommand("Delete");
					btnDelete.addActionListener(this);
					this.prWindow.add(btnDelete);
				}


				posLength=95;
				posStart = posStart - posLength - 5;
				// Kept in a field because toggleSelectAll swaps its label between Select All and
				// Deselect All, and actionPerformed matches either label.
				this.btnSelect = new ButtonEx(AbacusTracking.Resources.getString( "LABEL_SELECT_ALL" ));
				this.btnSelect.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
				this.btnSelect.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
				this.btnSelect.setActionCommand("Select All");
				this.btnSelect.addActionListener(this);
				this.prWindow.add(this.btnSelect);

				this.prWindow.addKeyListener(this);

				// The controller's idle timer is started only without an activity monitor window;
				// with one, setWorkingMode resets the monitor's timer instead.
				if  (this.sessionManager.getCurrentSession().activityMonitorWindow == null) {
					_controller.startIdleTimer();
				}

				this.prWindow.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

			Logging.WriteLn("Print Retrieval Ready");
			return true;
		}

		/**
		 * Clears and refills the list from a fresh server fetch, then retitles the window with the
		 * user and the row count, for example "<user>'s Document List (3 items)", replacing the
		 * resource title set in display.
		 */
		public void addRowItems() {
			this.lCtrl.removeAllItems();
			this._documentList.clear();

			// Parse the XML string and get the documents list
			this._documentList = this._controller.getPRJobManager().getMyDocuments(this._controller.getUserSession());

			if (this._documentList != null)
			{
				// Column shares, one per field and summing to 100, reused for every row.
				int[] percents = {60,23,12,5};
				String[] fields = new String[4];
				byte icon = 0;
				for (int i = 0; i < this._documentList.size(); i++)
				{
					APRDocument document = (APRDocument)this._documentList.get(i);
					fields[0] = "     " + document.Name;
					fields[1] = document.SubmitDate;
					// Example: Width 2159 and Length 2794 show as "8.5x11.0".
					fields[2] = String.valueOf((float)(document.Width/254.0))  + "x" + String.valueOf((float)(document.Length/254.0));
					// Example: 2 copies of a 5-page document show 10.
					fields[3] = "" + (document.Copies * document.Pages);

					//Only show an icon if the document can be printed
					icon = 0;
					if (document.Enabled) {
						if (document.Printed > 0) {
							icon = (byte)((document.ColorPages > 0) ? 4:3);
						} else {
							icon = (byte)((document.ColorPages > 0) ? 2:1);
						}
					}
					this.lCtrl.addTableRow(document.ID,icon,fields,percents);

				}
				fields = null;
			}

			// The count comes from the list control, so it reads 0 when the fetch returned
			// nothing.
			String title = this._controller.getUserSession();
			title += "'s Document List (" + this.lCtrl.getCount() + " items)";
			this.prWindow.setTitle(title);

		}

		/**
		 * Matches on the button's label rather than the action command set in display, so labels
		 * must differ from one another. setWorkingMode runs first, so any click counts as
		 * activity.
		 */
		public void actionPerformed(ActionEvent evt) {
			try {
				String action;
				ButtonEx btn = (ButtonEx)evt.getSource();
				action = btn.getLabel();

				this.setWorkingMode();

				if (action.equals(AbacusTracking.Resources.getString( "LABEL_LOGOUT" ))) {
					this.cancelSession();
				} else if (action.equals("SelectNewItems")) {	//toggle popup menu option
					this.SelectAllItems(1);
				} else if (action.equals("SelectPrintedItems")) {
					this.SelectAllItems(2);
				} else if (action.equals(AbacusTracking.Resources.getString( "LABEL_DESELECT_ALL" ))) {
					// Each branch presets the flag opposite to the wanted result because
					// toggleSelectAll flips it first. Deselect All ends false and unselects, while
					// Select All ends true and selects everything.
					this._bSelectAll = true;
					this.toggleSelectAll();
				} else if (action.equals(AbacusTracking.Resources.getString( "LABEL_SELECT_ALL" ))) {				
					this._bSelectAll = false;
					this.toggleSelectAll();
				} else if (action.equals("SelectMenu")) {	//select all popup menu toggle button
					//Do Nothing!
				} else if (action.equals(AbacusTracking.Resources.getString( "LABEL_REFRESH" ))) {
					this.refreshList();
				} else if (action.equals(AbacusTracking.Resources.getString( "LABEL_DELETE" ))) {
					this.deleteSelectedItems();
				} else if (action.equals(AbacusTracking.Resources.getString( "LABEL_PRINT" ))) {
					this.printSelectedItems(false);
				} else if (action.equals(AbacusTracking.Resources.getString( "LABEL_PRINT_DELETE" ))) {
					this.printSelectedItems(true);
				} else if (action.equals(AbacusTracking.Resources.getString( "LABEL_PRINT_W_OPTIONS" ))) {
					this.showPrintOptions();
				} else if (action.equals(AbacusTracking.Resources.getString( "LABEL_EXIT" ))) {

					// Restores the monitor window that display hid before this window goes away.
					if  (this.sessionManager.getCurrentSession() != null) {
						if  (this.sessionManager.getCurrentSession().activityMonitorWindow != null) {
							this.sessionManager.getCurrentSession().activityMonitorWindow.toggleDisplay(true);
						}
					}

					this.dispose();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void refreshList() {
			this.addRowItems();
			this.lCtrl.repaint();
		}

		/**
		 * Type 1 selects enabled unprinted documents and type 2 enabled printed ones, and every
		 * other matched row is deselected, so the result replaces the earlier selection. Rows
		 * whose ID is not in _documentList keep their state. The cost is rows times documents.
		 */
		private void SelectAllItems(int type) {
			int count = this.lCtrl.getCount();
			for (int i = 0 ; i < count ; i ++) {
				String id = this.lCtrl.getItemData(i);
				for (int j = 0; j < this._documentList.size(); j++) {
					APRDocument document = (APRDocument)this._documentList.get(j);
					if (id.equals(document.ID)) {
						if ( (type == 1) && (document.Enabled) && (document.Printed == 0) ) {
							this.lCtrl.setSelectedItem(i);
						} else if ((type == 2) && (document.Enabled) && (document.Printed > 0) ) {
							this.lCtrl.setSelectedItem(i);
						} else {
							this.lCtrl.removeSelection(i);
						}
						break;
					}
				}
			}
		}

		private void toggleSelectAll() {
			this.lCtrl.getCount();
			this._bSelectAll = !this._bSelectAll;
			if (this._bSelectAll) {
				this.lCtrl.selectAllItems();
				this.btnSelect.setLabel(AbacusTracking.Resources.getString( "LABEL_DESELECT_ALL" ));
			} else {
				this.lCtrl.unSelectAllItems();
				this.btnSelect.setLabel(AbacusTracking.Resources.getString( "LABEL_SELECT_ALL" ));
			}
			this.btnSelect.repaint();
		}

		/**
		 * Never returns null; with no selection the list is empty. When reverse printing is on,
		 * the rows come back in reverse order. Row IDs missing from _documentList are dropped.
		 */
		private ArrayList getSelectedItems() {
			ArrayList rows = this.lCtrl.getSelectedItems();
			ArrayList selectedDocuments = new ArrayList();
			if (rows != null)
			{
				if (this.lCtrl.isPrintReverse()) {
					Logging.DebugWrite("list reverse order");
					for (int i=rows.size() - 1; i>=0; i--) {
						String id = ((ListItem)rows.get(i)).Data;
						for (int j = 0; j < this._documentList.size(); j++) {
							APRDocument document = (APRDocument)this._documentList.get(j);
							if (id.equals(document.ID)) {
								selectedDocuments.add(document);
								break;
							}
						}
					}
				} else {
					Logging.DebugWrite("list normal order");
					for (int i=0; i<rows.size(); i++) {
						String id = ((ListItem)rows.get(i)).Data;
						for (int j = 0; j < this._documentList.size(); j++) {
							APRDocument document = (APRDocument)this._documentList.get(j);
							if (id.equals(document.ID)) {
								selectedDocuments.add(document);
								break;
							}
						}
					}
				}
			}
			return selectedDocuments;
		}

		//Cancel the selected documents on the server and refresh the list
		private void deleteSelectedItems() {
			// The list is refreshed only when the server accepts the request; with nothing
			// selected the panel beeps instead.
			ArrayList selectedDocuments = this.getSelectedItems();
			if (selectedDocuments.size() > 0) {
				if (this._controller.getPRJobManager().removeDocuments(selectedDocuments)) {
					this.refreshList();
				}			
			} else {
				this.sessionManager.beep(Buzzer.Beep.KEY_ACCEPT);
			}
			selectedDocuments.clear();
			selectedDocuments = null;
		}

		private void printSelectedItems(boolean delete) {
			ArrayList selectedDocuments = this.getSelectedItems();
			if ( selectedDocuments.size() > 0) {
				// The controller takes over with the selection, no print options and the delete
				// flag, and this window is then disposed.
				this._controller.showDocumentStatus(selectedDocuments, null, delete);
				this.dispose();
			} else {
				this.sessionManager.beep(Buzzer.Beep.KEY_ACCEPT);
			}
			selectedDocuments.clear();
			selectedDocuments = null;
		}


		private void showPrintOptions() {
			ArrayList selectedDocuments = this.getSelectedItems();
			if ( selectedDocuments.size() > 0) {
				// The controller shows the options screen for the selection, and this window is
				// disposed.
				this._controller.showPrintOptions(selectedDocuments);
				this.dispose();
			} else {
				this.sessionManager.beep(Buzzer.Beep.KEY_ACCEPT);
			}
			selectedDocuments.clear();
			selectedDocuments = null;
		}

		/**
		 * Stops the controller's idle timer first, then clears and nulls the list and window
		 * fields and removes the window from its owner; exceptions are only printed.
		 */
		void dispose() { 
			Logging.DebugWrite("disposing pr window");
			this._controller.stopIdleTimer();
			try {
				if ( this._documentList != null) {
					this._documentList.clear();
				}
				this._documentList = null;

				if (this.lCtrl != null) {
					this.lCtrl.removeAll();
				}
				this.lCtrl = null;

				if (this.prWindow != null) {
					this.prWindow.removeAll();
					this.prWindow.dispose();
					this.prWindow.getOwner().remove(this.prWindow);	
					this.prWindow = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}	

		public void keyReleased(KeyEvent ev)
		{

		}

		//SDK keys: 88 logs out, 14 prints the selection, 13 clears the selection
		public void keyPressed(KeyEvent ev)
		{
			int keycode = ev.getKeyCode();
			if (keycode == 88) {
				this.cancelSession();
			} else if (keycode == 14) {
				this.printSelectedItems(false);
			} else if (keycode == 13) {
				// The preset true makes the toggle end false, so the selection is cleared and the
				// button reads Select All.
				this._bSelectAll = true;
				this.toggleSelectAll();
			}
		}

		public void keyTyped(KeyEvent ev)
		{

		}

		/**
		 * Ticks every DEFAULT_IDLE_TIMEOUT ms and cancels the session once
		 * DEFAULT_IDLE_TIMEINCREMENT ticks pass with no activity. For example, 60000 ms and 3
		 * ticks end the session after about three idle minutes. The non-daemon timer thread runs
		 * until stopIdleTimer. Always returns true, and any exception is swallowed.
		 */
		public boolean startIdleTimer() {
			Logging.println("starting idle timer");
			try {
				this.timerTask = new TimerTask() {
					public void run() {
						idleIncrement++;

						if (idleIncrement >= AbacusTracking.DEFAULT_IDLE_TIMEINCREMENT) {
							// Runs on the Timer's own thread, not the panel event thread.
							cancelSession();
						}			
					}
				};

				this.timeOutTimer = new java.util.Timer(false);
				this.timeOutTimer.schedule(this.timerTask, AbacusTracking.DEFAULT_IDLE_TIMEOUT, AbacusTracking.DEFAULT_IDLE_TIMEOUT);
			} catch (Exception e) {

			}

			return true;
		}

		/**
		 * If the timer was never started, the null fields throw and the exception is swallowed, so
		 * the call does nothing. idleIncrement is left as it is.
		 */
		public void stopIdleTimer() {
			try {
				this.timerTask.cancel();
				this.timerTask = null;
				this.timeOutTimer.cancel();
				this.timeOutTimer = null;
			} catch (Exception e) {

			}
		}

		public void setWorkingMode() {
			// Resets all three idle measures: this window's tick count, the controller's, and the
			// activity monitor's when it exists.
			this.idleIncrement = 0;
			this._controller.resetIdleTime();
			if  (this.sessionManager.getCurrentSession().activityMonitorWindow != null) {
				this.sessionManager.getCurrentSession().activityMonitorWindow.resetTimer();
			}
		}

		public void cancelSession() {
			Logging.println("cancel session");
			
			// With an activity monitor, logout goes through it; otherwise the navigator moves to
			// the no-state screen. The window is disposed in both cases.
			if  (this.sessionManager.getCurrentSession().activityMonitorWindow != null) {				
				this.sessionManager.getCurrentSession().activityMonitorWindow.logout(false);
			} else {
				this.sessionManager.navigator.Next(AbacusTracking.NAVIGATOR_NOSTATE);
			}

			this.dispose();
		}

		//list ctrl event listener
		public void ListEvent()
		{
			this.setWorkingMode();
			// The LED stays lit while at least one row is selected.
			AbacusTracking.setLED(this.prWindow, (this.lCtrl.getSelectedCount() > 0));
		}
	}
