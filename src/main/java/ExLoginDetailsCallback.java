import Abacus.AUser;

import jp.co.ricoh.dsdk.auth.external.ExternalCallback;

public class ExLoginDetailsCallback implements ExternalCallback{
	
	//submessage of LoginModule
	//implementaion of ExternalCallback

	  AUser userData = null;
	
	public ExLoginDetailsCallback(AUser in){
		userData = in;
	}
	  /**
	   * copy the selected user of the current session into userData;
	   * the PIN is used as ID when no ID is set.
	   */
	  
	  public void getUserID(){
			// This throws when there is no current session. The ID falls back to the PIN when it
			// is null or empty.
			AbacusTracking.getManager().getCurrentSession().selectedUser.Copy(userData);

		if(userData.ID == null || "".equals(userData.ID))
			userData.ID = userData.PIN;
		}
}
