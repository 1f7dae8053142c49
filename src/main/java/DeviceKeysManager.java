/*
 * Adds this object as a key listener on the shared operation panel and remembers the caller's
 * listener, and switches the panel display to the copy application through an app shortcut.
 * register and unregister act on the same panel instance, and the three key callbacks have empty
 * bodies.
 */
import jp.co.ricoh.dsdk.panel.OperationPanel;
import jp.co.ricoh.dsdk.panel.event.KeyEvent;
import jp.co.ricoh.dsdk.panel.event.KeyListener;
import jp.co.ricoh.dsdk.util.app.AppType;
import jp.co.ricoh.dsdk.util.app.Shortcut;
import jp.co.ricoh.dsdk.util.app.XletUtils;

/***
 * @see DeviceKeysInterface
 * 
 ***/

public class DeviceKeysManager extends DeviceKeysInterface implements KeyListener
{

	/**
	 * Set by register and cleared by unregister; only the reference is kept.
	 */
	private KeyListener _listener = null;
	
	/**
	 * Returns true even when adding the panel listener throws; the exception is only printed.
	 */
	public boolean register( KeyListener listener )
	{
		_listener = listener;
		
		try
		{
			OperationPanel op=OperationPanel.getInstance();
			op.addKeyListener(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
	}
	
	public boolean unregister()
	{
		_listener = null;
		
		try
		{
			OperationPanel op=OperationPanel.getInstance();
			op.removeKeyListener(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
	}

    public void keyPressed(KeyEvent e) 
    {
    }
    
    public  void keyReleased(KeyEvent e) 
    {
    }

    public  void keyTyped(KeyEvent e) 
    {
    }
	
	/**
	 * Uses the shared AbacusTracking.xletContext; returns true once switchDisplay returns and
	 * false if anything throws.
	 */
	public boolean switchToCopy()
    {
      try
      {
        Shortcut shortcut = new Shortcut(AppType.COPY);

        if (shortcut != null)
        {
          XletUtils.switchDisplay(AbacusTracking.xletContext, shortcut);
        }
        else
        {
          Logging.DebugWrite("app shortcut not created");
        }

        return true;
      }
      catch (Exception et){}
      return false;
    }
	
  private boolean switchFocus()
  {
    try
    {
        if (AbacusTracking.getManager().getCurrentSession() == null) return false;
        Shortcut shortcut = new Shortcut("34086656");
        if (shortcut != null)
        {
          XletUtils.switchDisplay(AbacusTracking.xletContext, shortcut);
        }
        else
        {
          Logging.DebugWrite("app shortcut not created");
        }

        return true;
      }
      catch (Exception et)
      {
        et.printStackTrace();
      }
      return false;
  }
}
