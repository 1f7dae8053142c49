/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk.auth.external): external login and job detection. Not the real SDK. */
package jp.co.ricoh.dsdk.auth.external;

import java.util.HashMap;

import jp.co.ricoh.dsdk.auth.AlreadyLoggedOutException;
import jp.co.ricoh.dsdk.auth.LoginException;
import jp.co.ricoh.dsdk.auth.Subject;

public class ExternalLoginContext {
	private ExternalLoginModule module;
	private ExternalCallbackHandler handler;
	private Subject subject;

	public ExternalLoginContext(ExternalLoginModule module, ExternalCallbackHandler handler) {
		this.module = module;
		this.handler = handler;
	}

	public void login() throws LoginException {
		Subject s = new Subject();
		module.initialize(s, handler, new HashMap(), new HashMap());
		if (!module.login()) {
			module.abort();
			throw new LoginException("login refused");
		}
		module.commit();
		subject = s;
		synchronized (ExternalAuthManager.class) {
			if (ExternalAuthManager.module == module)
				ExternalAuthManager.subject = s;
		}
	}

	public void logout() throws LoginException {
		if (subject == null)
			throw new AlreadyLoggedOutException();
		module.logout();
		synchronized (ExternalAuthManager.class) {
			if (ExternalAuthManager.subject == subject)
				ExternalAuthManager.subject = null;
		}
		subject = null;
	}
}
