public interface TimerEventListener {
    
    /**
     * Called when the timer runs out without being interrupted.
     */
    public void timerTimedOut();
    
    public void timerInterrupted(InterruptedException iex);

}
