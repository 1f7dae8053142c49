/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk.auth.internal): internal login. Not the real SDK. */
package jp.co.ricoh.dsdk.auth.internal;

public interface InternalCallbackHandler {
	void handle(InternalCallback[] callbacks) throws Exception;
}
