/**
 * The three status codes are mutable statics, so reassigning one changes the meaning of every
 * status compared against it.
 */
public class ThreadStatus {
    
    public static int ready = 0;
    public static int running = 1;
    public static int stop = 2;
    
    public int status = ready;

}
