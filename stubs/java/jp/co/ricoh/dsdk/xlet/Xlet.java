/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): the life cycle an xlet implements. Not the real SDK. */
package jp.co.ricoh.dsdk.xlet;

public interface Xlet {
	void initXlet(XletContext context) throws XletStateChangeException;

	void startXlet() throws XletStateChangeException;

	void pauseXlet();

	void destroyXlet(boolean unconditional) throws XletStateChangeException;
}
