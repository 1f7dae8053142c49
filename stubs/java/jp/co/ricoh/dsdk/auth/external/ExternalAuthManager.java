/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk.auth.external): external login and job detection. Not the real SDK. */
package jp.co.ricoh.dsdk.auth.external;

import jp.co.ricoh.dsdk.auth.Credential;
import jp.co.ricoh.dsdk.auth.FunctionPermission;
import jp.co.ricoh.dsdk.auth.Subject;

public class ExternalAuthManager {
	static ExternalLoginModule module;
	static Subject subject;

	public static synchronized boolean addExternalLoginModule(ExternalLoginModule m, byte type) {
		module = m;
		subject = null;
		return true;
	}

	public static synchronized boolean removeExternalLoginModule(ExternalLoginModule m, byte type) {
		if (module != m)
			return false;
		module = null;
		subject = null;
		return true;
	}

	/** The device's check before a job: free use without an external module, else the logged-in subject's credentials. */
	public static synchronized boolean permits(FunctionPermission p) {
		if (module == null)
			return true;
		if (subject == null)
			return false;
		for (Object o : subject.getPublicCredentials())
			if (o instanceof Credential && ((Credential) o).implies(p))
				return true;
		return false;
	}

	public static synchronized String userId() {
		if (subject != null)
			for (Object o : subject.getPrincipals())
				if (o instanceof ExternalPrincipal)
					return ((ExternalPrincipal) o).userId;
		return "";
	}
}
