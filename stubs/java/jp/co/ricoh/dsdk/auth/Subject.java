/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): function permissions and login subjects. Not the real SDK. */
package jp.co.ricoh.dsdk.auth;

import java.util.HashSet;
import java.util.Set;

public class Subject {
	private Set principals = new HashSet();
	private Set publicCredentials = new HashSet();

	public Set getPrincipals() {
		return principals;
	}

	public Set getPublicCredentials() {
		return publicCredentials;
	}
}
