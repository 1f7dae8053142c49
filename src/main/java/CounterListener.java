/**
 *         Use to generate an event when a target counter is reached
 */
public interface CounterListener
{

    /**
     * Called with ident identifying which counter target was reached.
     */
    public void CounterEvent(int ident);
}
