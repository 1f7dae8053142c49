/**
 * A one-shot countdown: startTimer() waits the given seconds on its own thread, then calls
 * timerTimedOut(); an interrupted wait calls timerInterrupted() instead. The listener may call
 * startTimer() again from inside the callback to arm the next period.
 */
public class Timer implements Runnable {

	int seconds;
	TimerEventListener listener;

	public Timer(int seconds, TimerEventListener listener) {
		this.seconds = seconds;
		this.listener = listener;
	}

	public void startTimer() {
		// Each call starts a new thread, so two calls run two separate countdowns.
		Thread t = new Thread(this, "Timer");
		// A daemon thread, so a pending countdown does not keep the JVM from exiting.
		t.setDaemon(true);
		t.start();
	}

	public void run() {
		try {
			// The 1000L makes the product a long, so a large count of seconds cannot overflow int.
			Thread.sleep(seconds * 1000L);
		} catch (InterruptedException e) {
			listener.timerInterrupted(e);
			return;
		}
		listener.timerTimedOut();
	}
}
