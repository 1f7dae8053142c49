/*
 * Shows every bill code from the data manager's master list in a list control and preselects the
 * one whose name matches the current session's selected bill code. The OK button reports to the
 * caller's listener, which can then read the choice through getSelectedItem.
 */
import Abacus.ABillCode;

import java.util.ArrayList;

import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.event.ActionListener;

public class BillCodesDialog extends DialogEx{

	SessionManager sessionManager;	
	
	ListCtrl lCtrl;
	
	public BillCodesDialog(Frame win, SessionManager sMgr)
	{
		super(win, false);
		sessionManager = sMgr;
		// Leaves a 50-pixel margin left and right of the frame and a 3-pixel margin above and
		// below.
		setSize(sessionManager.FrameWidth-100, sessionManager.FrameHeight-6);
		setLocation(sessionManager.FrameLeft + 50, sessionManager.FrameTop + 3);
	}	
	
	void initialize(ActionListener act)
	{
		super.initialize();
		String title = AbacusTracking.Resources.getString("LABEL_SELECT_BILLCODE");
		setTitle(title);
		
		try {				
			lCtrl = new ListCtrl(this, title);
			
			lCtrl.setSize(getWidth(), getHeight()-75);
			lCtrl.setLocation(5, 40);
			lCtrl.displayLabelValue(false);
			
		    ArrayList billcodeList = sessionManager.getDataManager().billCodesMasterList;
		    // A null master list leaves the list empty; each entry shows the name and carries the
		    // ID as its value.
		    if(billcodeList!=null)
		    {
		    	for(int i=0; i<billcodeList.size(); i++)
		    	{
		    		ABillCode billcode = (ABillCode)billcodeList.get(i);		    		
		    		int insertItem = lCtrl.add(billcode.Name, billcode.ID);
		    		
		    		// Matching is by name, not by ID.
		    		if(billcode.Name.equals(sessionManager.getCurrentSession().selectedBillCode.Name))
						lCtrl.setSelectedItem(insertItem);
		    	}
		    }		    
		    
			lCtrl.display();
			lCtrl.setEnabledOwnerWindow(false);
			lCtrl.repaint();
			
			ButtonEx btnOK = new ButtonEx(AbacusTracking.Resources.getString("LABEL_OK"));
			  
	        btnOK.setName("BillCodesOK");
	        btnOK.addActionListener(act);
		        
	    	btnOK.setLocation(getWidth() - 100, getHeight() - 35);
	        btnOK.setSize(75, 25);
	        add(btnOK);			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ABillCode getSelectedItem()
	{
		try 
		{
			ListItem li = lCtrl.getSelectedItem();
			if(li==null)
				return null;
			
			// Builds the result from the stored ID value alone; null comes back when nothing is
			// selected or an exception is thrown.
			return new ABillCode(li.Value);
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return null;
	}
}
