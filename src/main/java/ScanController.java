import Abacus.LogonUser;

import java.util.TimerTask;

import jp.co.ricoh.dsdk.panel.Frame;

public class ScanController {

	Frame _parent = null;
	LogonUser _loggedOnUser = new LogonUser();
	ScanWindow _scanWindow ;
	TimerTask _timerTask;
	java.util.Timer _timeOutTimer;
	int _idleIncrement=0;

	public ScanController(Frame parent) {
		_parent = parent;
	}

	//Initialize the scan window and display it.
	public void show() {
		_scanWindow = new ScanWindow(this);
		_scanWindow.display(_parent);
	}

	/**
	 * Clearing the reference lets a later show create a new window. The idle timer is cancelled too.
	 */
	public void dispose() {
		if(_scanWindow != null)
			_scanWindow.dispose();
		
		_scanWindow = null;
		cleanTimer();
	}

	//cancels the timer and sets it to null
	private void cleanTimer()
	{
		if(_timeOutTimer != null)
			_timeOutTimer.cancel();
		
		_timeOutTimer=null;
		
		if(_timerTask != null)
			_timerTask.cancel();
		
		_timerTask = null;
	}

	//reset the idle increment
	public void resetIdleTime() {
		_idleIncrement = 0;
	}

	//Stop the timer
	public void stopIdleTimer()
	{
		if(_timeOutTimer != null) //if time out timer exist then cancel it
			_timeOutTimer.cancel();

		if(_timerTask != null) //if time out timer task exist then cancel it
			_timerTask.cancel();

		//set both time out items to null and set idle increment to 0
		_timeOutTimer = null;
		_timerTask = null;
		_idleIncrement = 0;
	}

	//start the idle timer
	public void startIdleTimer()
	{
		// Cancels any previous timer so only one runs at a time.
		stopIdleTimer(); //if the timer exist then clean up by first calling stopidletimer

		_idleIncrement=0; //set the time increment to 0

		try
		{
			//initialize the time out timer task. The timer will be scheduled to run each 10 seconds and upon each schedule it will 
			//check if the time out increment value is equal to default. If it is then it will close the current session.
			_timerTask = new TimerTask() {
				public void run() {
					// Fires every 10 seconds after a 10 second delay on a non-daemon thread; after
					// DEFAULT_IDLE_TIMEINCREMENT ticks the session is closed and the window
					// disposed, which also cancels this timer.
					_idleIncrement++;
					if (_idleIncrement >= AbacusTracking.DEFAULT_IDLE_TIMEINCREMENT)
					{
						AbacusTracking.getManager().closeSession();
						dispose();
					}
				}
			};

			_timeOutTimer = new java.util.Timer(false);
			_timeOutTimer.schedule(_timerTask, AbacusTracking.DEFAULT_IDLE_TIMEOUT, AbacusTracking.DEFAULT_IDLE_TIMEOUT);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}


}
