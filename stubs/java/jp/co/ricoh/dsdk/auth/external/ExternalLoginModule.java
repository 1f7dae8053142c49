/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk.auth.external): external login and job detection. Not the real SDK. */
package jp.co.ricoh.dsdk.auth.external;

import java.util.Map;

import jp.co.ricoh.dsdk.auth.LoginException;
import jp.co.ricoh.dsdk.auth.Subject;

public interface ExternalLoginModule {
	void initialize(Subject subject, ExternalCallbackHandler handler, Map sharedState, Map options);

	boolean login() throws LoginException;

	boolean commit() throws LoginException;

	boolean abort() throws LoginException;

	boolean logout() throws LoginException;
}
