/*
 * Authenticates a device user for the external login flow: login asks the callback handler to fill
 * an AUser through ExLoginDetailsCallback, which copies the current session's selected user, then
 * allocate turns that user's Dctl bit mask into function permissions. On success the user ID is
 * added to the subject as a principal, and a credential carrying the allowed copy, scan, document
 * server, print and fax permissions is added to its public credentials. initialize must run first,
 * since login uses the stored handler and allocate the stored subject. commit, abort and logout
 * only log and return true.
 */
import Abacus.AUser;

import java.util.Map;

import jp.co.ricoh.dsdk.auth.CopyPermission;
import jp.co.ricoh.dsdk.auth.Credential;
import jp.co.ricoh.dsdk.auth.DocServerPermission;
import jp.co.ricoh.dsdk.auth.FaxPermission;
import jp.co.ricoh.dsdk.auth.LoginException;
import jp.co.ricoh.dsdk.auth.PrintPermission;
import jp.co.ricoh.dsdk.auth.ScanPermission;
import jp.co.ricoh.dsdk.auth.Subject;
import jp.co.ricoh.dsdk.auth.external.ExternalCallback;
import jp.co.ricoh.dsdk.auth.external.ExternalCallbackHandler;
import jp.co.ricoh.dsdk.auth.external.ExternalLoginModule;
import jp.co.ricoh.dsdk.auth.external.ExternalPrincipal;

/**
 * このクラスはカスタムの認証結果を返すためのものです。
 * ExModule は特別な認証結果を加えることを制御します。
 */
public class ExLoginModule implements ExternalLoginModule{

	private Subject subject;
	private ExternalCallbackHandler handler;

	/**
	 * Deny bits tested against AUser.Dctl; a set bit removes the matching function, and 0x01
	 * denies everything.
	 */
	static short
	PERM_DEV_DENY_ALL                  = 0x01,
	PERM_DEV_DENY_PRINT                = 0x02, 
	PERM_DEV_DENY_COPY                 = 0x04, 
	PERM_DEV_DENY_SCAN_TO_NETWORK      = 0x08, 
	PERM_DEV_DENY_SCAN_TO_EMAIL        = 0x10, 
	PERM_DEV_DENY_SCAN_TO_BOX          = 0x20,
	PERM_DEV_DENY_FAX                  = 0x40,
	PERM_DEV_DENY_REPRINT              = 0x80,
	PERM_DEV_DENY_ADMIN_OPERATIONS     = 0x100,
	PERM_DEV_DENY_COLOR_COPY           = 0x200,
	PERM_DEV_DENY_SIMPLEX_COPY         = 0x400;

	/**
	 * 初期の参照を libutil に提供された OsSubject と CallbackHandlerに結びつけます。（Called before login) 
	 * @param subject  Subject を得る為のユーザー情報
	 * @param callbackHandler 認証情報を得る為のブローカー
	 * @param sharedState state についての情報
	 * @param options オプション情報
	 */
	public void initialize(Subject subject, ExternalCallbackHandler callbackHandler, Map sharedState, Map options){
		this.subject = subject;
		this.handler = callbackHandler;
	}

	/**
	 * 認証を行う。成功の場合、認証ユーザーのプリンシパルとクレデンシャルは subject に保存
	 *
	 * @return 認証に成功した場合 true、失敗した場合 false
	 */
	public boolean login() throws LoginException{
		boolean authResult = false;

		AUser data = new AUser();
		
		try{
			// The callback writes into data, so by the time allocate reads it, data holds the
			// session user's details, with the PIN in place of an empty ID.
			handler.handle(new ExternalCallback[]{new ExLoginDetailsCallback(data)});
			authResult = allocate(data);
			if(authResult == false){
				// Thrown inside the try, so the catch below logs it and the method returns false
				// just as it does when the handler fails.
				throw new LoginException();
			}
		}catch(Exception ex){
			System.out.println("login module failed");
			ex.printStackTrace();
			return false;
		}

		Logging.DebugWrite("login module exit");
		
		return authResult;
	}

	/**
	 * 認証結果ユーザの allocateを行う
	 * @param user Abacus ユーザーオブジェクト
	 * @return boolean 認証の状態で
	 */
	boolean allocate(AUser user){
		ExternalPrincipal principal = new ExternalPrincipal(); 
		Credential cred = new Credential(); 
		
		Logging.DebugWrite("external login user: "+user.Name + ", " +user.ID);
		
		boolean bok = true;
		boolean printOK = true, copyOK = true, stfOK = true, 
			steOK = true, stbOK = true, faxOK = true, localprintOK = true, adminOK = true,
			colorOK = true, simplexOK = true; 

		// A Dctl of 0 grants everything; a negative Dctl matches neither branch and leaves every
		// flag at its initial true, so it also grants everything.
		if(user.Dctl == 0) // 制限なし：すべてを許可
			printOK = copyOK = stfOK = steOK = stbOK = faxOK = localprintOK = colorOK = simplexOK = adminOK = bok;
		else if(user.Dctl > 0){
			// 設定されたバイナリ値をチェックします。
			if((user.Dctl & PERM_DEV_DENY_ALL) == PERM_DEV_DENY_ALL) // すべて 拒否
				printOK = copyOK = stfOK = steOK = stbOK = faxOK = localprintOK = colorOK = simplexOK = adminOK = 
					bok = false;
			else // 特定のパーミッション値を設定
			{
				// 対応したパーミッションビットを個別にチェックします 
				printOK = (user.Dctl & PERM_DEV_DENY_PRINT) 
					!= PERM_DEV_DENY_PRINT;
				// With Dctl 0x204, copy is denied by 0x04 and colour by 0x200, so no copy
				// permission is added, while print, still allowed, is limited to MONOCHRO_PRINT.
				copyOK = (user.Dctl & PERM_DEV_DENY_COPY) 
					!= PERM_DEV_DENY_COPY;
				stfOK = (user.Dctl & PERM_DEV_DENY_SCAN_TO_NETWORK) 
					!= PERM_DEV_DENY_SCAN_TO_NETWORK;
				steOK = (user.Dctl & PERM_DEV_DENY_SCAN_TO_EMAIL) 
					!= PERM_DEV_DENY_SCAN_TO_EMAIL;
				faxOK = (user.Dctl & PERM_DEV_DENY_FAX) 
					!= PERM_DEV_DENY_FAX;
				localprintOK = (user.Dctl & PERM_DEV_DENY_REPRINT) 
					!= PERM_DEV_DENY_REPRINT;
				colorOK = (user.Dctl & PERM_DEV_DENY_COLOR_COPY)
					!= PERM_DEV_DENY_COLOR_COPY;
				simplexOK = (user.Dctl & PERM_DEV_DENY_SIMPLEX_COPY)
					!= PERM_DEV_DENY_SIMPLEX_COPY;

				stbOK = (user.Dctl & PERM_DEV_DENY_SCAN_TO_BOX) 
					!= PERM_DEV_DENY_SCAN_TO_BOX;
				adminOK = (user.Dctl & PERM_DEV_DENY_ADMIN_OPERATIONS) 
					!= PERM_DEV_DENY_ADMIN_OPERATIONS;
			}
		}
		
		// Deny-all returns here before the subject is touched, so no principal or credential is
		// added.
		if(bok == false)
			return false;

		try{
			principal.setUserId(user.ID);

			subject.getPrincipals().add(principal);
			
			if(copyOK == true){
				if(colorOK)
					cred.addFunctionPermissions(new CopyPermission());
				else
					cred.addFunctionPermissions(new CopyPermission("MONOCHRO_COPY"));
			}
			// Scanning is granted as one permission while any of the network, email or box bits is
			// clear; only a Dctl with all of 0x08, 0x10 and 0x20 set removes it.
			if(stfOK == true || steOK == true || stbOK == true)
				cred.addFunctionPermissions(new ScanPermission()); 
			
			if(localprintOK == true)
				cred.addFunctionPermissions(new DocServerPermission());
			if(printOK == true){
				if(colorOK)
					cred.addFunctionPermissions(new PrintPermission());
				else
					cred.addFunctionPermissions(new PrintPermission("MONOCHRO_PRINT"));
			}
			if(faxOK == true)
				cred.addFunctionPermissions(new FaxPermission());
			
			// The credential is added once, after all permissions are collected; an exception
			// thrown before this point returns false with the principal already added to the
			// subject.
			subject.getPublicCredentials().add(cred); 
		}catch(Exception ex){
			ex.printStackTrace();
			return false;
		}
			
		return bok;
	}

	/**
	* OsSubject 内のユーザの Credentials を commit します。
	* いまは何もしていません。
	* @return true （常に）  
	* @exception LoginException
	*/
	public boolean commit() throws LoginException{
			// Makes no change to the subject, since the principal and credential were already
			// added during login.
			Logging.DebugWrite("*** commit called");
		return true;
	}

	/**
	 * OsSubject 内のログイン認証結果を abort .
	 * @return true （常に） 
	 * @exception LoginException
	 */
	public boolean abort() throws LoginException{
			Logging.DebugWrite("*** abort called");
		return true;
	}
	
	/**
	 * OsSubject 内の認証情報を logoutします
	 * @return true 
	 * @exception LoginException
	 */
	public boolean logout() throws LoginException{
		Logging.DebugWrite("*** logout called");
		return true;
	}

}
