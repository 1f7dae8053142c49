/**
 * Listener for ListCtrl events.
 * 
 */
public interface ListCtrlEventListener {

    /**
     * Notifies the listener of a list event.
     * 
     */
    void ListEvent();

}
