/*
 * Shows a status window while the selected documents are printed, then offers Print More or Exit.
 * display builds the window with both buttons disabled and copies the selection. startPrintingTask
 * then runs printSelectedDocuments on a timer thread. When that returns, it writes the result text
 * and enables the buttons. The enabled state of btnExit is how cancelSession tells that printing
 * has finished. cancelSession is triggered by key 88 or by the idle timer, and while printing it
 * only resets the idle count. dispose stops the controller's idle timer and tears the window down.
 */
import java.util.ArrayList;
import java.util.EventObject;
import java.util.TimerTask;

import jp.co.ricoh.dsdk.panel.Button;
import jp.co.ricoh.dsdk.panel.Component;
import jp.co.ricoh.dsdk.panel.Container;
import jp.co.ricoh.dsdk.panel.Font;
import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.ImageIcon;
import jp.co.ricoh.dsdk.panel.LabelArea;
import jp.co.ricoh.dsdk.panel.Window;
import jp.co.ricoh.dsdk.panel.event.ActionEvent;
import jp.co.ricoh.dsdk.panel.event.ActionListener;
import jp.co.ricoh.dsdk.panel.event.KeyEvent;
import jp.co.ricoh.dsdk.panel.event.KeyListener;

public class DocumentStatusWindow implements ActionListener, KeyListener
{
	SessionManager	sessionManager;
	GenericWindow	docStatusWindow;
	LabelArea		txtStatus;
	ButtonEx		btnMore, btnExit;
	/**
	 * Set only by the controller constructor; it is used to print, to return to the job list and
	 * to stop the idle timer.
	 */
	AbacusPCRController _controller = null;
	
	ArrayList 		_selectedDocuments 	= null;
	PrintOptions 	_printOptions 		= null;
	boolean			_bDeleteAfterPrinting = false;
	
	TimerTask 		timerTask;
	java.util.Timer timeOutTimer;
	/**
	 * Counts idle timer periods since the last setWorkingMode; timerTask and timeOutTimer hold
	 * that timer between startIdleTimer and stopIdleTimer.
	 */
	int idleIncrement = 0;
	
	public DocumentStatusWindow(AbacusPCRController controller)
	{
		_controller = controller;
		sessionManager = AbacusTracking.getManager();
	}
	
	public DocumentStatusWindow(SessionManager sMgr)
	{ sessionManager = sMgr;	}

	public boolean display(Frame parent, String user, ArrayList selectedDocuments, PrintOptions printOptions, boolean delete)
	{
		try
		{
			//create doc status window
			docStatusWindow = new GenericWindow(parent, AbacusTracking.Resources.getString("TITLE_DOC_STATUS"));
			docStatusWindow.setLocation(sessionManager.FrameLeft, sessionManager.FrameTop);
			docStatusWindow.setSize(sessionManager.FrameWidth, sessionManager.FrameHeight);
			docStatusWindow.init();
			docStatusWindow.showHint(false);
			
			try
			{
				ImageIcon background = new ImageIcon(this.getClass().getResource("/654.bmp"));
				background.paintIcon(docStatusWindow, 50, 75);
			}
			catch(Exception e){ e.printStackTrace();}
			
			_printOptions 			= printOptions;
			// A copy of the list, so later changes to the caller's list don't change what gets
			// printed.
			_selectedDocuments 		= (ArrayList)selectedDocuments.clone();
			_bDeleteAfterPrinting	= delete;
			
			//create status text message
			txtStatus=new LabelArea();
			txtStatus.setFont(Font.F16);
			// Three lines are added so that printSelectedDocuments can overwrite rows 0 to 2 by
			// index.
			txtStatus.addText(new String[]{AbacusTracking.Resources.getString("MSG_HINT_SUBMIT_SELECTED"), " ", " "});
			txtStatus.setLocation(255, AbacusTracking.USER_CONTROLS_START_Y);
			txtStatus.setSize(300, AbacusTracking.NORMAL_BTN_HEIGHT * 3);
			docStatusWindow.add(txtStatus);

			// Buttons are placed right to left from FrameWidth - 100, with 5 pixels between them.
			// For a width of 800, Exit (200 wide) starts at 700 - 200 - 5 = 495, and Print More
			// (135 wide) starts at 495 - 135 - 5 = 355.
			int posStart=sessionManager.FrameWidth - 100;
			int posLength=100;
			
			posLength=200;posStart=posStart-posLength-5;
			btnExit=new ButtonEx(AbacusTracking.Resources.getString("LABEL_EXIT"));
			btnExit.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
			btnExit.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
			btnExit.addActionListener(this);
			btnExit.setActionCommand("Exit");
			// Both buttons stay disabled until printing finishes, because cancelSession reads
			// btnExit's state to tell whether printing is still running.
			btnExit.setEnabled(false);
			docStatusWindow.add(btnExit);	

			posLength=135;posStart=posStart-posLength-5;
			btnMore=new ButtonEx(AbacusTracking.Resources.getString("LABEL_PRINT_MORE"));
			btnMore.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
			btnMore.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
			btnMore.addActionListener(this);
			btnMore.setActionCommand("Print More");
			docStatusWindow.add(btnMore);
			btnMore.setEnabled(false);
			
			docStatusWindow.addKeyListener(this);
			docStatusWindow.show();
		}
		catch(Exception ex){ ex.printStackTrace(); }

		// Printing is scheduled even if building the window threw, and display returns before any
		// printing happens.
		startPrintingTask();
		
		Logging.WriteLn("Doc Status Ready");
		return true;
	}

	void startPrintingTask()
	{
		try
		{
			//print the selected documents after a short delay
			TimerTask _timerTask = new TimerTask()
			{
				public void run()
				{
					try
					{
						printSelectedDocuments();
					}
					catch(Exception es)
					{
						Logging.ErrorLn("EXCEPTION: DoumentStatusWindow startPrintingTask: " + es.toString());
						es.printStackTrace();
					}
				}
			};
			
			// A new non-daemon timer runs the task once, 3000 ms later, on its own thread rather
			// than on the caller's.
			java.util.Timer _timeOutTimer = new java.util.Timer(false);
			_timeOutTimer.schedule(_timerTask, 3000);
		}
		catch(Exception e)
		{
			Logging.ErrorLn("EXCEPTION: DoumentStatusWindow startPrintingTask: " + e.toString());
			e.printStackTrace();
		}
	}
	
	void printSelectedDocuments()
	{
		// Blocks on the job manager, and its result picks the success or failure message. Either
		// way, both buttons are enabled afterwards.
		if(_controller.getPRJobManager().printDocuments(_selectedDocuments, _printOptions, _bDeleteAfterPrinting))
		{
			try{ Thread.sleep(2000);}catch(Exception te){}
			txtStatus.setText(AbacusTracking.Resources.getString("MSG_SUCCESS_DOCPRINT"), 0);
			txtStatus.setText(" ", 1);
			txtStatus.setText(" ", 2);
		}
		else
		{
			//notify failed
			
			txtStatus.setText(AbacusTracking.Resources.getString("ERROR_FAILED_TO_PRINT"), 0);
			txtStatus.setText(" ", 1);
			txtStatus.setText(" ", 2);
		}
		txtStatus.repaint();
		btnMore.setEnabled(true);
		btnExit.setEnabled(true);
		Logging.DebugWrite("done");
	}

	public void actionPerformed(ActionEvent evt)
	{
		try
		{
			ButtonEx btn = (ButtonEx)evt.getSource();
			
			// Print More shows the controller's job list first and then disposes this window.
			if(btn.getActionCommand().equals("Print More"))
			{
				this._controller.showMyJobs();
				dispose();
			}
			else if(btn.getActionCommand().equals("Logout"))
			{
				cancelSession();
			}
			else if(btn.getActionCommand().equals("Exit"))
			{
				// Exit shows the session's activity monitor window again, when there is a session
				// and it has one, before disposing.
				if(sessionManager.getCurrentSession() != null)
				{
					if(sessionManager.getCurrentSession().activityMonitorWindow != null)
					{
						sessionManager.getCurrentSession().activityMonitorWindow.setVisible(true);
					}
				}
				dispose();
			}
		}
		catch(Exception e){ e.printStackTrace(); }
	}

	/**
	 * Returns an empty string when valid. The billing code message is set only when the device
	 * requires a bill code and the data manager has at least one. It is then set when no code is
	 * selected or the selected code's Name is empty. Exceptions are printed and the message so far
	 * is returned.
	 */
	String ValidateInputData()
	{
		String errMsg="";
		try
		{
			//validate billing code
			if(sessionManager.getDeviceConfig().isBillCodeFieldRequired())
			{
				if(sessionManager.getDataManager().getBillCodeList().size() > 0)
				{
					if(sessionManager.getCurrentSession().selectedBillCode != null)
					{
						if("".equals(sessionManager.getCurrentSession().selectedBillCode.Name))
						{ errMsg="*select billing code*";}
					}
					else
					{ errMsg="*select billing code*";}
				}				
			}
		}
		catch(Exception e){ e.printStackTrace(); }
		
		return errMsg;
	}
	
	void dispose()
	{
		Logging.DebugWrite("disposing docstatus window");
		// Stops the controller's idle timer, not the one held by this class.
		_controller.stopIdleTimer();
		_selectedDocuments		= null;
		_printOptions			= null;
		try
		{
			if(docStatusWindow!=null)
			{
				docStatusWindow.removeAll(); 
				docStatusWindow.dispose();
				// The window is also removed from its owner frame. Setting it to null makes a
				// second dispose call skip this block.
				docStatusWindow.getOwner().remove(docStatusWindow);
				docStatusWindow=null;
			}
		}
		catch(Exception e){ e.printStackTrace(); }
	}
	public void keyReleased(KeyEvent ev){}
	public void keyPressed(KeyEvent ev)
	{
		int keycode=ev.getKeyCode();
		//key code 88 cancels the session
		if(keycode==88)
		{cancelSession();}
	}

	public void keyTyped(KeyEvent ev) {}

	public boolean startIdleTimer()
	{
		Logging.println("starting idle timer");
		//check for idle timeout
		try
		{
			timerTask = new TimerTask()
			{	
			  public void run()
			  {
				idleIncrement ++;
				// Each period adds one. The session is cancelled after DEFAULT_IDLE_TIMEINCREMENT
				// periods pass without setWorkingMode; with 3 periods of 60000 ms that is three
				// minutes.
				if(idleIncrement >= AbacusTracking.DEFAULT_IDLE_TIMEINCREMENT)
				{
					//user will leave program now
					cancelSession();
				}
			  }
			};
		
			timeOutTimer = new java.util.Timer(false);
			// The first tick comes after one DEFAULT_IDLE_TIMEOUT, and ticks then repeat at that
			// interval.
			timeOutTimer.schedule(timerTask, AbacusTracking.DEFAULT_IDLE_TIMEOUT, AbacusTracking.DEFAULT_IDLE_TIMEOUT);
		}
		catch(Exception e){}
		return true;
	}
	
	public void stopIdleTimer()
	{
		try
		{
			// If startIdleTimer was never called, these fields are null and the resulting
			// exception is swallowed.
			timerTask.cancel();
			timerTask = null;
			timeOutTimer.cancel();
			timeOutTimer = null;
		}
		catch(Exception e){}
	}
	
	public void setWorkingMode()
	{
		idleIncrement = 0;
	}
	
	public void cancelSession()
	{
		Logging.println("cancel session");
		// A disabled Exit button means printing is still running, so the request only resets the
		// idle count instead of leaving.
		if(!btnExit.isEnabled()) 
		{ Logging.println("in process not cancelling"); setWorkingMode(); return; }

		// With an activity monitor, its logout(false) ends the session; otherwise the navigator
		// moves to NAVIGATOR_NOSTATE, and the window is disposed in both cases.
		if(sessionManager.getCurrentSession().activityMonitorWindow!=null)
		{sessionManager.getCurrentSession().activityMonitorWindow.logout(false);}
		else sessionManager.navigator.Next(AbacusTracking.NAVIGATOR_NOSTATE);
		dispose();
	}
}
