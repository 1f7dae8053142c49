/*
 * Internal login module that accepts a user only when the callback's user ID and password match a
 * user in the data manager's cached list. On a match it adds two things to the subject passed to
 * initialize. One is a principal filled from the callback and the matched user; the other is a
 * credential granting copy, scan, print and fax. initialize must therefore run before login.
 */
import Abacus.AUser;

import java.util.ArrayList;
import java.util.Map;

import jp.co.ricoh.dsdk.auth.CopyPermission;
import jp.co.ricoh.dsdk.auth.Credential;
import jp.co.ricoh.dsdk.auth.FaxPermission;
import jp.co.ricoh.dsdk.auth.LoginException;
import jp.co.ricoh.dsdk.auth.PrintPermission;
import jp.co.ricoh.dsdk.auth.ScanPermission;
import jp.co.ricoh.dsdk.auth.Subject;
import jp.co.ricoh.dsdk.auth.external.ExternalCallbackHandler;
import jp.co.ricoh.dsdk.auth.internal.InternalCallback;
import jp.co.ricoh.dsdk.auth.internal.InternalLoginModule;
import jp.co.ricoh.dsdk.auth.internal.InternalPrincipal;

public class InLoginModule extends InternalLoginModule{
	private Subject subject;
	private ExternalCallbackHandler handler;
	
	public InLoginModule(){
	}
	
	public void initialize(Subject subject, ExternalCallbackHandler handler, Map state,Map option){
		this.subject = subject;
		// The handler is stored here, but login reads the inherited callbackHandler instead.
		this.handler =  handler;
	}
	
	public boolean login() throws LoginException {
		InternalCallback[] callbacks = new InternalCallback[1];
		callbacks[0] = new  InternalCallback();
		try{
			//callbackHandlerを呼び出してlogInスレッドから認証情報を取得
			super.callbackHandler.handle(callbacks);
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
		callbacks[0].getUserId();
		callbacks[0].getUserIdCharcode();
		callbacks[0].getPassword();
		callbacks[0].getPasswordCharcode();
		callbacks[0].getRequestApplication();
		callbacks[0].getAccessType();
		callbacks[0].getLoginDeviceType();
		// 認証情報を使って認証処理を行う。The user ID and password must match a cached user.
		AUser found = null;
		ArrayList users = AbacusTracking.getManager().getDataManager().getUserList();
		// A null list matches nobody. Names are compared ignoring case and passwords exactly; the
		// loop keeps going, so the last matching user wins.
		for (int i = 0; users != null && i < users.size(); i++){
			AUser u = (AUser)users.get(i);
			if (u.Name != null && u.Name.equalsIgnoreCase(callbacks[0].getUserId())
					&& u.Password != null && u.Password.equals(callbacks[0].getPassword()))
				found = u;
		}
		// No match returns false without touching the subject, as does a failed callback.
		if (found == null)
			return false;
		InternalPrincipal user = new InternalPrincipal();
		user.setUserId(callbacks[0].getUserId(), callbacks[0].getUserIdCharcode());
		user.setPassword(callbacks[0].getPassword(), callbacks[0].getPasswordCharcode());
		// User and display names come from the matched record but are tagged with the user ID's
		// character code.
		user.setUserName(found.Name, callbacks[0].getUserIdCharcode());
		user.setDisplayName(found.Name, callbacks[0].getUserIdCharcode());
		user.setMailAddress(found.Email, callbacks[0].getUserIdCharcode());
		// The fax number is the fixed text FaxNumber.
		user.setFaxNumber("FaxNumber");
		Credential limit = new Credential();
		limit.addFunctionPermissions(new CopyPermission());
		limit.addFunctionPermissions(new ScanPermission());
		limit.addFunctionPermissions(new PrintPermission());
		limit.addFunctionPermissions(new FaxPermission());
		subject.getPrincipals().add(user);
		subject.getPublicCredentials().add(limit);
		return true;
	}
	
	/**
	 * commit and abort both return false and leave the subject as login left it.
	 */
	public boolean commit() throws LoginException { 
		return false;
	}
	
	public boolean abort() throws LoginException {
		return false;
	}
}
