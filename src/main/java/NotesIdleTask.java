/*
 * Timer task that counts idle periods for a NotesWindow and calls its cancelSession once the count
 * reaches DEFAULT_IDLE_TIMEINCREMENT.
 */
import java.util.TimerTask;

class NotesIdleTask extends TimerTask {
    private final NotesWindow owner;
    NotesIdleTask(NotesWindow window) {
        owner = window;
    }    
    public void run() {
    	owner.idleIncrement+=1;
    	if (owner.idleIncrement >= AbacusTracking.DEFAULT_IDLE_TIMEINCREMENT) {
    	   owner.cancelSession();
    	}
    }
}
