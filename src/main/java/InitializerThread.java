/*
 * Background task that runs the manager's initialize, moves the navigator on according to the
 * result, then closes the progress dialog shown in the meantime.
 */
import jp.co.ricoh.dsdk.panel.Dialog;
import jp.co.ricoh.dsdk.panel.Window;

public class InitializerThread implements Runnable
{
    Navigator navigator;
    ProgressDialog progressDialog;
    
    public InitializerThread(Navigator nav, ProgressDialog dlg)
    {
        navigator = nav;
        progressDialog = dlg;
    }
    
    public void run()
    {
        Logging.DebugWrite("start run initializer");
        
        // Failure jumps with Goto and success advances with Next, both passing the no-state value.
        if(! AbacusTracking.getManager().initialize() )
        {
            navigator.Goto(AbacusTracking.NAVIGATOR_NOSTATE);
        }
        else
        {
            navigator.Next(AbacusTracking.NAVIGATOR_NOSTATE);
        }
        
        try
        {
            if ( progressDialog != null)
            {
                // Navigation happens before the dialog is removed. The dialog is then cleared,
                // disposed, detached from its owner and dropped, so a second run skips this block.
                progressDialog.removeAll();
                progressDialog.dispose();
                progressDialog.getOwner().remove(progressDialog);
                progressDialog = null;
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        
        Logging.DebugWrite("end run initializer");
    }
}
