/*
 * Runs each panel login mode with deviceconfig.xml edited by editData before the host starts, then
 * drives the panel and waits for the screen that should follow. start depends on the data holding
 * mode="pin" and loginonline="no", since those exact strings are what it replaces. The last test
 * uses no host. It fills the static session manager with one cached user and calls the login
 * module directly. The module's private callback handler and the callback's private fields are set
 * by reflection.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import Abacus.AUser;

import jp.co.ricoh.dsdk.auth.Subject;
import jp.co.ricoh.dsdk.auth.internal.InternalCallback;
import jp.co.ricoh.dsdk.auth.internal.InternalCallbackHandler;
import jp.co.ricoh.dsdk.auth.internal.InternalLoginModule;

import org.junit.Test;

/**
 * Job 3: logging in at the panel in each mode of the device config (PIN, user, list, bypass), offline against the
 * cached users and online through AuthenticateUser.
 */
public class LoginTest extends HostTestBase {

	void start(String mode, String online) throws Exception {
		editData("deviceconfig.xml", "mode=\"pin\"", "mode=\"" + mode + "\"");
		editData("deviceconfig.xml", "loginonline=\"no\"", "loginonline=\"" + online + "\"");
		startWithServer();
		waitForScreen("Label \"Login\"", 15000);
	}

	@Test
	public void aWrongPinIsRefusedWithItsMessageAndTheRightOneLogsIn() throws Exception {
		start("pin", "no");
		// 9999 is expected to match no cached PIN, and the Login label must still be there after
		// the error. 5678 then reaches the project screen.
		steps("press PIN", "type 9999", "press Bill to project");
		String screen = waitForScreen("\"Invalid user name, password or PIN.\"", 3000);
		assertTrue(screen, screen.contains("Label \"Login\""));
		steps("press PIN", "type 5678", "press Bill to project");
		waitForScreen("Label \"Project\"", 3000);
	}

	@Test
	public void encryptedCachedUsersAreDecryptedForTheOfflineLogin() throws Exception {
		// The cached PIN is replaced by a stored encrypted value, with encrypted="yes". Typing
		// 1234 is still expected to log in, which needs the cached value decrypted before the
		// comparison.
		editData("users.xml", "encrypted=\"no\"", "encrypted=\"yes\"");
		editData("users.xml", "pin=\"1234\"", "pin=\"f81c608b\"");
		start("pin", "no");
		steps("press PIN", "type 1234", "press Bill to project");
		waitForScreen("Label \"Project\"", 3000);
	}

	@Test
	public void userAndPasswordMustMatchTheCachedUser() throws Exception {
		start("user", "no");
		// letmein is expected to fail for jsmith; secret is the password that then logs him in.
		steps("press User", "type jsmith", "press Password", "type letmein", "press Bill at desk");
		waitForScreen("\"Invalid user name, password or PIN.\"", 3000);
		steps("press Password", "type secret", "press Bill at desk");
		waitForScreen("Label \"Logged on: jsmith\"", 3000);
	}

	@Test
	public void listModePicksTheUserFromTheCachedUsersWithNoPassword() throws Exception {
		start("list", "no");
		String screen = cmd("screen");
		// In list mode, the Password button exists but is hidden.
		assertTrue(screen, screen.contains("Button (ButtonEx) \"Password\" enabled hidden"));
		// picklist.bmp is the icon file name of the button that opens the pick list.
		steps("press picklist.bmp");
		// Offline, the pick list holds the two cached users.
		waitForScreen("Select a user(2 items)", 3000);
		steps("press mjones", "press OK", "press Bill at desk");
		waitForScreen("Label \"Logged on: mjones\"", 3000);
	}

	@Test
	public void bypassLogsInWhateverUserIsTyped() throws Exception {
		start("bypass", "no");
		steps("press User", "type visitor", "press Bill at desk");
		waitForScreen("Label \"Logged on: visitor\"", 3000);
	}

	@Test
	public void onlineTheUserIsSearchedOnTheServerAndAuthenticatedThere() throws Exception {
		start("list", "yes");
		steps("press picklist.bmp");
		// Online, the pick list starts empty, and searching for smi is expected to find one user
		// on the server.
		waitForScreen("Select a user(0 items)", 3000);
		steps("press Search for", "type smi", "press Go");
		waitForScreen("Select a user (1 items found)", 3000);
		steps("press jsmith", "press OK", "press Bill at desk");
		waitForScreen("Label \"Logged on: jsmith\"", 3000);
	}

	@Test
	public void withNoUserFieldInTheConfigThePasswordIsAskedForAndChecked() throws Exception {
		// Removes the user field element from the config entirely, before start reads it.
		editData("deviceconfig.xml", "<field name=\"user\" validation=\"always\"/>", "");
		start("user", "no");
		steps("press User", "type jsmith", "press Password", "type secret", "press Bill at desk");
		waitForScreen("Label \"Logged on: jsmith\"", 3000);
	}

	@Test
	public void theInternalLoginModuleChecksTheUserIdAndPassword() throws Exception {
		// The session manager is built with a null frame. Its data manager's user list is replaced
		// by a single user, jsmith with password secret.
		AbacusTracking.sessionManager = new SessionManager(null);
		AUser u = new AUser();
		u.Name = "jsmith";
		u.Password = "secret";
		AbacusTracking.sessionManager.getDataManager().usersMasterList = new ArrayList(Arrays.asList(u));
		assertFalse(internalLogin("jsmith", "letmein"));
		assertTrue(internalLogin("jsmith", "secret"));
	}

	boolean internalLogin(final String id, final String pwd) throws Exception {
		// initialize runs before the handler is set, so the handler that login reaches is the one
		// set here.
		InLoginModule m = new InLoginModule();
		m.initialize(new Subject(), null, null, null);
		Field h = InternalLoginModule.class.getDeclaredField("callbackHandler");
		h.setAccessible(true);
		// The handler fills only the first callback, with the id and password under test.
		h.set(m, new InternalCallbackHandler() {
			public void handle(InternalCallback[] cb) throws Exception {
				Field f = InternalCallback.class.getDeclaredField("userId");
				f.setAccessible(true);
				f.set(cb[0], id);
				f = InternalCallback.class.getDeclaredField("password");
				f.setAccessible(true);
				f.set(cb[0], pwd);
			}
		});
		return m.login();
	}
}
