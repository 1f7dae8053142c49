/**
 *         Receives the count each job event reports
 */
public interface CounterListener
{

    /**
     * Called with the count the job event reported (0 for an event of no known kind).
     */
    public void CounterEvent(int count);
}
