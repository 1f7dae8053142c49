/**
 * Navigation callbacks that take a level argument, plus a device lock switch.
 */
public interface Navigator {
	
	void Next(int level);
	void Prev(int level);
	void Goto(int level);
	void lockDevice(boolean lock);

}
