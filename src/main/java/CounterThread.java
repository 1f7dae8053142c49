/**
 * @brief Thread that reports counter increments to an ActivityListener
 */
public class CounterThread implements Runnable {

	ActivityListener listener;
	boolean bContinue = true;
	/**
	 * Private copy of the caller's baseline counters, taken in the constructor so later changes to
	 * startInfo do not shift the count.
	 */
	DeviceInfo startDeviceInfo = null;
	boolean showCounterIncr = true;

	/**
	 * Lock and state shared with the worker: ready means no thread, running means started, stop
	 * asks run to exit.
	 */
	private ThreadStatus status = new ThreadStatus();

	public CounterThread(ActivityListener als, DeviceInfo startInfo) {
		try {
			listener = als;

			startDeviceInfo = new DeviceInfo();
			startDeviceInfo.TotalMachineCounter = startInfo.TotalMachineCounter;
			startDeviceInfo.TotalPrinterCounter = startInfo.TotalPrinterCounter;
			startDeviceInfo.isValid = startInfo.isValid;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	public boolean start() {
		boolean ret = false;
		synchronized (status) {
			try {
				// Only a ready instance starts a thread, so a second start while running or
				// stopping returns false; the status change happens under the lock that run must
				// take first.
				if (status.status == ThreadStatus.ready) {
					// create and start thread
					new Thread(this).start();
					status.status = ThreadStatus.running;

					ret = true;
				}
			} catch (Exception exc) {
				exc.printStackTrace();
				Logging
						.TimedWrite("failed to start internal counter thread");
			}
		}
		return ret;
	}

	public void stop() {
		Logging.DebugWrite("stop counter thread");
		synchronized (status) {
			// stop thread
			if (status.status != ThreadStatus.ready) {
				status.status = ThreadStatus.stop;
			}
		}
		// Loop until the thread has stopped
		while (true) {
			synchronized (status) {
				// returns when the thread has been stopped
				if (status.status == ThreadStatus.ready) {
					break;
				}
			}
			try {
				Thread.sleep(10);
			} catch (Exception exc) {
			}
		}
		Logging.DebugWrite("end stop");
		startDeviceInfo = null;

		bContinue = false;
	}

	public void showCounterIncrements(boolean show) {
		showCounterIncr = show;
	}

	public void run() {
		int lastCounter = 0;
		int stepCounter = 0;
		Logging.DebugWrite("first run: "
				+ startDeviceInfo.TotalMachineCounter + " , "
				+ startDeviceInfo.TotalPrinterCounter);

		while (bContinue) {
			synchronized (status) {
				// when the thread needs to be stopped
				if (status.status == ThreadStatus.stop) {
					break;
				}
			}

			try {
				Thread.sleep(500);
			} catch (Exception exc) {
			}
			// stepCounter is compared before incrementing, so the check fires on every tenth pass,
			// roughly every five seconds at 500 ms per pass.
			if (stepCounter++ > 8) // check counters only every few seconds
			{
				stepCounter = 0;

				if (showCounterIncr) {
					int count = DeviceInfo.getCountersSince(startDeviceInfo);
					// Reports only growth beyond the last reported value, so the listener sees a
					// strictly rising count and never zero.
					if (count > 0 && count > lastCounter) {

						lastCounter = count;
						listener.Activity(count, 0, 0, 0);
					}
				}
			}
		}

		startDeviceInfo = null;

		synchronized (status) {
			// Resetting to ready releases stop() and allows start() to succeed again.
			status.status = ThreadStatus.ready;
		}
		Logging.DebugWrite("counter thread close");
	}
}
