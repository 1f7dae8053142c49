/*
 * Lists the current project's phases from the session's data manager, highlights the session's
 * selected phase and adds an OK button that reports to a listener the caller supplies. initialize
 * must run before getSelectedItem, which turns the chosen row back into an APhase.
 */
import Abacus.APhase;

import java.util.ArrayList;

import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.event.ActionListener;

public class PhasesDialog extends DialogEx {
	
	SessionManager sessionManager;
	
	ListCtrl lCtrl;
	
	public PhasesDialog(Frame win, SessionManager sMgr) {
		super(win, false);
		
		this.sessionManager = sMgr;
		
		// Width is 100 less than the frame and the left edge 50 in, so the dialog is centred: a
		// 640-wide frame gives a 540-wide dialog with 50 px on each side.
		this.setSize(sessionManager.FrameWidth-100,sessionManager.FrameHeight-6);
		this.setLocation(sessionManager.FrameLeft+50,sessionManager.FrameTop+3);
	}
	
	void initialize(ActionListener act) {
		super.initialize();	
		
		String title = AbacusTracking.Resources.getString("TITLE_SELECT_PHASE");
		this.setTitle(title);
		
		try {
			lCtrl = new ListCtrl(this,title);
			lCtrl.setSize(this.getWidth(),this.getHeight()-75);
			lCtrl.setLocation(5,40);
			
			int insertItem = -1;
			
			ArrayList phaseList = sessionManager.getDataManager().getProjectPhases(sessionManager.getCurrentSession().selectedProject.Number);
			for(int i=0;i<phaseList.size();i++) {
				APhase phase = (APhase)phaseList.get(i);
				insertItem = lCtrl.add(phase.Number, phase.Name);
				// A null selected phase throws here, and the catch below then skips the rest of
				// the list and the OK button.
				if(phase.Number.equals(sessionManager.getCurrentSession().selectedPhase.Number)) {
					lCtrl.setSelectedItem(insertItem);
				}
			}
			lCtrl.display();
			lCtrl.setEnabledOwnerWindow(false);
			lCtrl.repaint();
			
			ButtonEx btnOK = new ButtonEx(
					AbacusTracking.Resources.getString("LABEL_OK"));
			btnOK.setName("PhasesOK");
			btnOK.addActionListener(act);
			btnOK.setLocation(this.getWidth()-100,this.getHeight()-35);
			btnOK.setSize(75, 25);
			
			this.add(btnOK);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public APhase getSelectedItem() {
		try {
			ListItem li = lCtrl.getSelectedItem();
			
			if(li != null) {
				// Null comes back when nothing is selected, or when initialize has not run and
				// lCtrl is still null.
				return new APhase(li.Value, li.Data);
			} else {
				return null;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
