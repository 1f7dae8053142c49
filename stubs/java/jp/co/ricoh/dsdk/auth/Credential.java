/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): function permissions and login subjects. Not the real SDK. */
package jp.co.ricoh.dsdk.auth;

import java.util.ArrayList;
import java.util.List;

public class Credential {
	private List<FunctionPermission> permissions = new ArrayList<FunctionPermission>();

	public Credential() {
	}

	public void addFunctionPermissions(FunctionPermission p) {
		permissions.add(p);
	}

	public boolean implies(FunctionPermission p) {
		for (FunctionPermission f : permissions)
			if (f.implies(p))
				return true;
		return false;
	}
}
