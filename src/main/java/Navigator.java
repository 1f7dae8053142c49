/**
 * Navigation callbacks that take the current window (a NAVIGATOR_ constant of AbacusTracking), plus a device lock switch.
 */
public interface Navigator {
	
	void Next(int current);
	void Prev(int current);
	void Goto(int current);
	void lockDevice(boolean lock);

}
