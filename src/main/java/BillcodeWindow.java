/*
 * Shows the bill code step of a session. display builds a window with a list filled from the data
 * manager's master list, Back and Next buttons and a hint, then starts an idle timer. Picking a
 * list row copies its value into the current session's selected bill code. Next moves on only when
 * ValidateInputData returns an empty string. Back, key code 88 and the idle timeout each call
 * navigator.Prev and then dispose, which stops the timer and tears down the window. The timer task
 * runs on its own thread and shares idleIncrement with ListEvent, which resets it to zero.
 */
import Abacus.ABillCode;

import java.util.ArrayList;
import java.util.TimerTask;

import jp.co.ricoh.dsdk.panel.Buzzer;
import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.event.ActionEvent;
import jp.co.ricoh.dsdk.panel.event.ActionListener;
import jp.co.ricoh.dsdk.panel.event.KeyEvent;
import jp.co.ricoh.dsdk.panel.event.KeyListener;

public class BillcodeWindow implements ActionListener, KeyListener, ListCtrlEventListener
    {
    SessionManager sessionManager;
    /**
     * The window that display builds; it is null before display and after dispose, and dispose
     * checks it before tearing anything down.
     */
    GenericWindow billcodeWindow=null;
    ButtonEx btnCancel, btnNext;
    BillCodesDialog dlgBillCodes;
    /**
     * Created by startIdleTimer, then cancelled and nulled by stopIdleTimer.
     */
    TimerTask timerTask;
    java.util.Timer timeOutTimer;
    /**
     * Counts timer ticks since the last list event; the session is cancelled once it reaches
     * DEFAULT_IDLE_TIMEINCREMENT.
     */
    int idleIncrement=0;
    ListCtrl lCtrl;

    public BillcodeWindow(SessionManager sMgr)
        {
        sessionManager=sMgr;
        }

    /**
     * Any exception during setup is only printed, and true is returned either way, so a caller
     * cannot tell that the window failed to build.
     */
    public boolean display(Frame parent)
        {
        try
            {
            billcodeWindow=new GenericWindow(parent, AbacusTracking.Resources.getString("TITLE_BILLCODE"));
            billcodeWindow.setLocation(sessionManager.FrameLeft, sessionManager.FrameTop);
            billcodeWindow.setSize(sessionManager.FrameWidth, sessionManager.FrameHeight);
            billcodeWindow.init();
            lCtrl = new ListCtrl(billcodeWindow, sessionManager.getDeviceConfig().getBillCodeDisplayText());     // initialise using the default label for the field
            lCtrl.setSize(350, 250);
            lCtrl.setLocation(200, AbacusTracking.USER_CONTROLS_START_Y);
            lCtrl.setListEventListener(this);
            lCtrl.displayLabelValue(false);
            lCtrl.showTitle(false);
            // Rows are added before the list is displayed, so it opens with the session's current
            // bill code already selected.
            addRowItems();
            lCtrl.display();
            lCtrl.setEnabledOwnerWindow(false);
            lCtrl.repaint();

            // Place the navigation buttons on the right side (NEXT & BACK)
            int posStart=sessionManager.FrameWidth-100;
            // Buttons are placed right to left, starting 100 pixels short of the frame's right
            // edge, with 5-pixel gaps; for a frame 800 wide, Next spans 495 to 695 and Back spans
            // 390 to 490.
            int posLength=100;
            posLength=200;
            posStart-=(posLength+5);
            btnNext=new ButtonEx(AbacusTracking.Resources.getString("LABEL_NEXT"));
            btnNext.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
            btnNext.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
            btnNext.addActionListener(this);
            billcodeWindow.add(btnNext);

            posLength=100;
            posStart-=(posLength+5); 
            btnCancel=new ButtonEx(AbacusTracking.Resources.getString("LABEL_BACK"));
            btnCancel.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
            btnCancel.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
            btnCancel.addActionListener(this);
            billcodeWindow.add(btnCancel);

            String []hint={
                AbacusTracking.Resources.getString("MSG_BILLCODE_HINT_LINE_1"),
                AbacusTracking.Resources.getString("MSG_BILLCODE_HINT_LINE_2"),
                AbacusTracking.Resources.getString("MSG_BILLCODE_HINT_LINE_3"),
                AbacusTracking.Resources.getString("MSG_BILLCODE_HINT_LINE_4"),
                " ",
                " ",
                " "};
            billcodeWindow.setHint(hint);
            billcodeWindow.addKeyListener(this);
            startIdleTimer();
            billcodeWindow.show();
            }
        catch(Exception e)
            {
            e.printStackTrace();
            }
        Logging.WriteLn("BillCode Ready");
        return true;
        }

    /**
     * Adds rows in master-list order, giving each the bill code's Name and ID. It selects the row
     * whose Name equals the session's selected bill code Name. A null master list leaves the list
     * empty.
     */
    void addRowItems()
        {
        ArrayList billcodeList=sessionManager.getDataManager().billCodesMasterList;
        if(billcodeList!=null)
            {
            for(int i=0; i<billcodeList.size(); i++)
                {
                ABillCode billcode = (ABillCode)(billcodeList.get(i));
                int insertItem = lCtrl.add(billcode.Name, billcode.ID);
                if(billcode.Name.equals(sessionManager.getCurrentSession().selectedBillCode.Name))
                    lCtrl.setSelectedItem(insertItem);
                }
            }
        }

    /**
     * Only Next and Back are handled; events from any other source do nothing.
     */
    public void actionPerformed(ActionEvent evt)
        {
        try
        {
            ButtonEx btn = (ButtonEx)evt.getSource();
            if(evt.getSource()==btnNext)
                {
                // Next leaves only on an empty error string; otherwise the window stays open,
                // shows the message and sounds a reject beep.
                String errMsg = ValidateInputData();
                if("".equals(errMsg))
                    {
                    sessionManager.navigator.Next(AbacusTracking.NAVIGATOR_BILLCODE_WINDOW);
                    dispose();
                    }
                else
                    {
                    billcodeWindow.setMessage(errMsg, GenericWindow.MSG_TYPE_ERROR);
                    sessionManager.beep(Buzzer.Beep.KEY_REJECT);
                    }
                }
            else if(evt.getSource()==btnCancel)
                {
                sessionManager.navigator.Prev(AbacusTracking.NAVIGATOR_BILLCODE_WINDOW);
                dispose();
                }
        }
        catch(Exception e)
            {
            e.printStackTrace();
            }            
        }
  
    /**
     * Returns an empty string when the selection is acceptable, else the localized error text. A
     * selection is demanded only when the configuration marks the field required and the data
     * manager has at least one bill code; then a null selected bill code, or one with an empty
     * Name, fails. On an exception, the trace is printed and whatever message was set so far is
     * returned.
     */
    String ValidateInputData()
        {
        String errMsg="";
        try
        {
            // If the field is required
            if(sessionManager.getDeviceConfig().isBillCodeFieldRequired() && sessionManager.getDataManager().getBillCodeList().size() > 0)
                {
                if(sessionManager.getCurrentSession().selectedBillCode!=null)
                    {
                    if("".equals(sessionManager.getCurrentSession().selectedBillCode.Name))
                        errMsg=AbacusTracking.Resources.getString("ERROR_SELECT_BILLCODE");
                    }
                else
                    {
                    errMsg=AbacusTracking.Resources.getString("ERROR_SELECT_BILLCODE");
                    }
                }

         }
        catch(Exception e)
            {
            e.printStackTrace();
            }
        return errMsg;
         }
  
    /**
     * Opens the bill codes dialog on the window's owner frame and keeps it in dlgBillCodes, so
     * dispose can remove it later.
     */
    void showBillCodesDialog()
        {
        try
        {
            dlgBillCodes=new BillCodesDialog((Frame)billcodeWindow.getOwner(), sessionManager);
            dlgBillCodes.initialize(this);
            dlgBillCodes.show();
        }
        catch(Exception e)
            {
            e.printStackTrace();
            }
        }
  
    /**
     * Stops the timer first, so the idle task cannot cancel again during teardown. It then
     * disposes the dialog, clears the list and disposes the window, removing each from its owner
     * and nulling its field. A second call finds the fields null and only attempts to stop a timer
     * that is already gone; that failure is swallowed.
     */
    void dispose()
        {
        Logging.DebugWrite("disposing bc window");
        stopIdleTimer();
        try
        {
            if(dlgBillCodes!=null)
                {
                dlgBillCodes.removeAll();
                dlgBillCodes.dispose();
                dlgBillCodes.getOwner().remove(dlgBillCodes);
                dlgBillCodes=null;
                }
            if(lCtrl != null)
            {
                lCtrl.removeAll();
            }
            lCtrl = null;
            if(billcodeWindow!=null)
                {
                billcodeWindow.removeAll();
                billcodeWindow.dispose();
                billcodeWindow.getOwner().remove(billcodeWindow);
                billcodeWindow=null;
                }
        }
        catch(Exception e)
            {
            e.printStackTrace();
            }
  
        }
  
    public void keyReleased(KeyEvent ev)
        {
        
        }

    /**
     * Key code 88 ends the session the same way the idle timeout does.
     */
    public void keyPressed(KeyEvent ev)
        {
        int keycode=ev.getKeyCode();
        if(keycode==88)
            {
            cancelSession();
            }
        }

    public void keyTyped(KeyEvent ev)
        {
        
        }

 
    /**
     * The task runs every DEFAULT_IDLE_TIMEOUT milliseconds, first after one such period. Each run
     * adds one to idleIncrement and cancels the session once the count reaches
     * DEFAULT_IDLE_TIMEINCREMENT. With values of 1000 and 60, the session ends after about 60
     * seconds without list events.
     */
    public boolean startIdleTimer()
        {
        Logging.println("starting idle timer");
        try
            {
            timerTask = new TimerTask()
                {
                public void run()
                    {
                    idleIncrement++;
                    if(idleIncrement>=AbacusTracking.DEFAULT_IDLE_TIMEINCREMENT)
                        cancelSession();
                    }
                };
            // This is a non-daemon timer thread, so it keeps running until stopIdleTimer cancels
            // it.
            timeOutTimer=new java.util.Timer(false);
            timeOutTimer.schedule(timerTask, AbacusTracking.DEFAULT_IDLE_TIMEOUT, AbacusTracking.DEFAULT_IDLE_TIMEOUT);
            }
        catch(Exception e)
            {
            // fail safe, do not stop the processing if the timer could not start
            }
        return true;
        }

    public void stopIdleTimer()
        {
        try
            {
            timerTask.cancel();
            timerTask=null;
            timeOutTimer.cancel();
            timeOutTimer=null;
            }
        catch(Exception e)
            {
            // timer is already stopped or was never started
            }
        }

    /**
     * Restarts the idle count from zero; ListEvent calls it on every list event.
     */
    public void setWorkingMode()
        {
        idleIncrement=0;
        }

    public void cancelSession()
        {
        Logging.println("cancel session");
        // Steps back as from the project window, where Back steps back from this one; dispose()
        // stops this timer, so the task does not fire again.
        sessionManager.navigator.Prev(AbacusTracking.NAVIGATOR_PROJECT_WINDOW);
        dispose();
        return;
    }

    /**
     * Restarts the idle count and copies the selected item's Value into the session's selected
     * bill code Name, which ValidateInputData checks later. With no item selected, the session is
     * left unchanged.
     */
    public void ListEvent()
        {
        setWorkingMode();
        ListItem item = lCtrl.getSelectedItem();
        if(item!=null)
            sessionManager.getCurrentSession().selectedBillCode.Name = item.Value;
        }

 }
