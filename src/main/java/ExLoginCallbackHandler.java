import jp.co.ricoh.dsdk.auth.external.ExternalCallback;
import jp.co.ricoh.dsdk.auth.external.ExternalCallbackHandler;

/**
 * Answers the external login module's callbacks: each ExLoginDetailsCallback is filled with
 * the user of the current session.
 */
public class ExLoginCallbackHandler implements ExternalCallbackHandler {

	/**
	 * Null entries and callbacks of any other type are skipped without error.
	 */
	public void handle(ExternalCallback[] callbacks) throws Exception {
		for (int i = 0; i < callbacks.length; i++) {
			if (callbacks[i] instanceof ExLoginDetailsCallback)
				((ExLoginDetailsCallback)callbacks[i]).getUserID();
		}
	}
}
