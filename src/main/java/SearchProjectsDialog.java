/*
 * Shows the project list in one of two modes, chosen by setSearchMode before initialize. In select
 * mode, initialize fills the list from the data manager's projects and preselects the current
 * session's project. In search mode the list starts empty, and a soft keyboard, a Go button and a
 * Clear button drive a filter. The filter queries online when the device is in online login mode
 * and otherwise matches the cached master list. The OK button runs the caller's listener, which
 * reads the choice through getSelectedItem.
 */
import Abacus.AProject;

import java.util.ArrayList;

import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.Label;
import jp.co.ricoh.dsdk.panel.Pattern;
import jp.co.ricoh.dsdk.panel.SoftKeyboard;
import jp.co.ricoh.dsdk.panel.event.ActionEvent;
import jp.co.ricoh.dsdk.panel.event.ActionListener;
import jp.co.ricoh.dsdk.panel.event.KeyEvent;
import jp.co.ricoh.dsdk.panel.event.KeyListener;

/*
 * Search Projects Dialog
 */
public class SearchProjectsDialog extends DialogEx{

	SessionManager sessionManager;
	ListCtrl lCtrl;
	Label lblSearch;
	String title;
	boolean isSearchMode = true;
	ArrayList masterProjectList;

	public SearchProjectsDialog(Frame win, SessionManager sMgr) {
		super(win, false);
		sessionManager = sMgr;
		// Leaves 50 pixels on each side and 3 at top and bottom: an 800 by 480 frame gives a 700
		// by 474 dialog at offset (50, 3).
		this.setSize(sessionManager.FrameWidth-100, sessionManager.FrameHeight-6);			
		this.setLocation(sessionManager.FrameLeft + 50, sessionManager.FrameTop + 3);
	}

	public void setSearchMode(boolean bsearchmode){

		// Must be called before initialize, which reads the flag once to choose the title and
		// controls.
		isSearchMode = bsearchmode;
	}

	void initialize(ActionListener act){

		super.initialize();

		if (isSearchMode)
			title = AbacusTracking.Resources.getString("TITLE_SEARCH_PROJECTS");
		else
			title = AbacusTracking.Resources.getString("TITLE_SELECT_PROJECT");

		try{
			lCtrl = new ListCtrl(this, title);
			// The list starts at y 40 and so ends 35 pixels above the bottom, exactly where the
			// button row begins.
			lCtrl.setSize(this.getWidth(), this.getHeight()-75);
			lCtrl.setLocation(5, 40);

			// The master list is kept in both modes, for the offline filter and for
			// populateProjectList.
			masterProjectList = sessionManager.getDataManager().getProjects();
			
			if (masterProjectList != null && !isSearchMode)
			{
				for(int i=0; i < masterProjectList.size(); i++)
				{
					AProject proj = (AProject)masterProjectList.get(i);
					int insertItem = lCtrl.add(proj.Number, proj.Name);
					
					// Preselecting reads the current session's selectedProject, so select mode
					// needs a session with a project set.
					if (proj.Number.equals(sessionManager.getCurrentSession().selectedProject.Number)) {
						lCtrl.setSelectedItem(insertItem);
					}
				}
			}

			lCtrl.display();
			lCtrl.setEnabledOwnerWindow(false);
			lCtrl.repaint();
			
			if (isSearchMode) {
				ButtonEx btnKB = new ButtonEx(AbacusTracking.Resources.getString("LABEL_SEARCH_FOR"));
				btnKB.addActionListener(new ActionListener() {
					
					public void actionPerformed(ActionEvent evt) {
						
						try {
							SoftKeyboard sk = new SoftKeyboard(sessionManager.rootFrame, null);
								
							// The keyboard opens showing the current search text.
							sk.setEcho(lblSearch.getText());
							sk.addKeyListener(new KeyListener() {
					
								public void keyPressed(KeyEvent e) {

									if(e.getKeyCode() == 250 || e.getKeyCode() == 251){
										//	キーボードの実行ボタンを押した場合
										SoftKeyboard obj = (SoftKeyboard)e.getSource();
										String output = obj.getStrdata();
										
										// A null result leaves the previous search text in place.
										if (output != null) {
											lblSearch.setText(output);
											lblSearch.repaint();
										}
									}
								}
													
								public void keyTyped(KeyEvent event) { }
													
								public void keyReleased(KeyEvent event) { }
							});
								
							sk.show();
						}
						catch (Exception e)
						{
						}
					}
				});
				
				btnKB.setSize(75, 25);
				btnKB.setLocation(5, this.getHeight()-35);
				this.add(btnKB);
				
				this.add(new Pattern(89, this.getHeight() - 36, 152, 27, Pattern.Type.P0_1));

				lblSearch = new Label();
				lblSearch.setSize(150, 25);
				lblSearch.setLocation(90, this.getHeight()-35);
				this.add(lblSearch);
				
				ButtonEx btnFind = new ButtonEx(AbacusTracking.Resources.getString("LABEL_GO"));
				btnFind.addActionListener(new ActionListener() {
					
					public void actionPerformed(ActionEvent evt) {
						setProjectsFilter();
					}
				});
				btnFind.setSize(35, 25);
				btnFind.setLocation(245, this.getHeight()-35);
				this.add(btnFind);

				ButtonEx btnClear = new ButtonEx(AbacusTracking.Resources.getString("LABEL_CLEAR"));
				btnClear.addActionListener(new ActionListener() {
					
					public void actionPerformed(ActionEvent evt) {
						clearProjectsFilter();
					}
				});
				btnClear.setSize(50, 25);
				btnClear.setLocation(285, this.getHeight()-35);
				this.add(btnClear);
				
				// Search mode shows the bare title; setProjectsFilter adds the found count later.
				this.setTitle(title);
			}
			else
				this.setTitle(title + "(" + lCtrl.getCount() + " items)");
			
			ButtonEx btnOK = new ButtonEx(AbacusTracking.Resources.getString("LABEL_OK"));
			btnOK.setName("SearchOK");
			// The OK button, named SearchOK, runs the listener the caller passed to initialize.
			btnOK.addActionListener(act);
			btnOK.setLocation(this.getWidth() - 100, this.getHeight() - 35);
			btnOK.setSize(75, 25);
			this.add(btnOK);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public AProject getSelectedItem() {
		
		try {
			ListItem li = lCtrl.getSelectedItem();
					
			if (li==null)
				return null;
	
			// Returns a new AProject built from the selected row's Value and Data, not an object
			// from the master list; returns null when nothing is selected or on error.
			return new AProject(li.Value, li.Data);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	void setProjectsFilter() {
		
		try {
			lCtrl.clean();
			ArrayList projectList;
			String search = lblSearch.getText();
			
			if (AbacusTracking.getManager().getDeviceConfig().isOnlineLoginMode()) {
			
				// Online search needs at least three characters; shorter text leaves the list
				// empty but still updates the title, so "ab" shows 0 items found.
				if (search.length() > 2) {
					
					projectList = AbacusTracking.getManager().getDataManager().findOnline(search, 0);
					
					if (projectList!=null) {
						AProject proj;
						for(int i=0; i < projectList.size(); i++)
						{
							proj = (AProject)projectList.get(i);
							lCtrl.add(proj.Number, proj.Name);
						}
						
						projectList = null;
					}
				}
			}
			else {
			
				for(int i=0; masterProjectList != null && i < masterProjectList.size(); i++)
				{
					AProject proj = (AProject)masterProjectList.get(i);
					
					// Offline matching is a case-insensitive substring test on name or number, so
					// an empty search lists every project.
					if ((proj.Name.toLowerCase().indexOf(search.toLowerCase()) >= 0) || (proj.Number.toLowerCase().indexOf(search.toLowerCase()) >= 0))
						lCtrl.add(proj.Number, proj.Name);
				}
			}
			
			this.setTitle(title + " (" + lCtrl.getCount() + " items found)");
			lCtrl.repaint();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	void clearProjectsFilter() {
		
		try {
			lCtrl.clean();
			// Clearing empties the list rather than restoring the master list; populateProjectList
			// refills it.
			lblSearch.setText("");
			lblSearch.repaint();
			this.setTitle(title);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	void populateProjectList() {
		
		try {
			lCtrl.clean();

			for(int i=0; i < masterProjectList.size(); i++)
			{
				AProject proj = (AProject)masterProjectList.get(i);
				lCtrl.add(proj.Number, proj.Name);
			}
			
			lCtrl.repaint();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
