/*
 * Timer task that counts idle periods for a PCRHome and calls cancelSession once the count reaches
 * DEFAULT_IDLE_TIMEINCREMENT.
 */
import java.util.TimerTask;

class PCRHomeIdleTask extends TimerTask {
    private final PCRHome owner;
    PCRHomeIdleTask(PCRHome home) {
        owner = home;
    }    
    public void run() {
    	owner.idleIncrement+=1;
    	if (owner.idleIncrement >= AbacusTracking.DEFAULT_IDLE_TIMEINCREMENT) {
    	   owner.cancelSession();
    	}
    }
}
