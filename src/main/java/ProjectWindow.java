/*
 * Builds and runs the project-and-phase selection screen on the device panel and stores the
 * choices in the session manager's current session. display lays out the buttons and two read-only
 * text labels, then starts an idle timer. actionPerformed handles every button, including the OK
 * buttons of the search, favorites, recent and phases dialogs, which it tells apart by name.
 * Choosing a project through setProjectInfo resets the phase and custom field and applies cached
 * defaults; Next validates with ValidateInputData before handing control to the navigator. Each
 * button press resets the idle count, and cancelSession closes the session and disposes the window
 * with any open dialogs.
 */
import Abacus.APhase;
import Abacus.AProject;

import java.util.TimerTask;

import jp.co.ricoh.dsdk.panel.Buzzer;
import jp.co.ricoh.dsdk.panel.Font;
import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.Label;
import jp.co.ricoh.dsdk.panel.Pattern;
import jp.co.ricoh.dsdk.panel.event.ActionEvent;
import jp.co.ricoh.dsdk.panel.event.ActionListener;
import jp.co.ricoh.dsdk.panel.event.KeyEvent;
import jp.co.ricoh.dsdk.panel.event.KeyListener;

public class ProjectWindow implements ActionListener, KeyListener
{
	GenericWindow projWindow;
	
	Label lblProject,txtProject;
	Label lblPhase,txtPhase;

    /**
     * Full, untrimmed texts; the labels show only the prefix that fits their width.
     */
    String projectValue;
    String phaseValue;
	
	ButtonEx btnKbdProj,btnKbdPhase,btnSearch,btnFavorites,btnRecent,btnCancel,btnNext;
	Label lblSearch;
	
	/**
	 * Non-null only while the dialog is open; set in the show methods and cleared after its OK is
	 * handled or in dispose.
	 */
	FavoriteProjectsDialog dlgFavorites;
	FavoriteProjectsDialog dlgRecent;
	SearchProjectsDialog dlgSearch;
	
	PhasesDialog dlgPhases;
	
    SessionManager sessionManager;
    
    //idle
	TimerTask timerTask;
	java.util.Timer timeOutTimer;
	/**
	 * Timer ticks since the last button press; reset by setWorkingMode and compared with
	 * DEFAULT_IDLE_TIMEINCREMENT.
	 */
	int idleIncrement = 0;

	
	public ProjectWindow(SessionManager sMgr)
	{
		sessionManager = sMgr;
	}
	
	public boolean display(Frame parent)
	{
		try{
				int textBoxLen = 200;
		        try
			   {
				   // A failure to load the user's projects is dropped so the screen is still
				   // built.
				   AbacusTracking.getManager().getCurrentSession().loadUserProjects();
			   }catch(Exception e){}
				
			   // The window takes its position and size from the frame geometry held by the
			   // session manager.
			   projWindow = new GenericWindow(parent, AbacusTracking.Resources.getString("TITLE_PROJECT"));
			   projWindow.setLocation(sessionManager.FrameLeft, sessionManager.FrameTop);
			   projWindow.setSize(sessionManager.FrameWidth, sessionManager.FrameHeight);
			   projWindow.init();
			   projWindow.setAlternateMessageLocation();
			   
			    int btnWidth = 100;
			
			     //search 
				 btnSearch = new ButtonEx(AbacusTracking.Resources.getString("LABEL_SEARCH"));
				 btnSearch.setLocation(AbacusTracking.TOP_BTNS_START_X,AbacusTracking.TOP_BTNS_START_Y);
			     btnSearch.setSize(btnWidth,AbacusTracking.NORMAL_BTN_HEIGHT);
			     projWindow.add(btnSearch);
			     btnSearch.addActionListener(this);
			     
			     //favorite
		         btnFavorites = new ButtonEx(AbacusTracking.Resources.getString("LABEL_FAVORITES"));
				 btnFavorites.setLocation(360,AbacusTracking.TOP_BTNS_START_Y);
			     btnFavorites.setSize(btnWidth,AbacusTracking.NORMAL_BTN_HEIGHT);
			     projWindow.add(btnFavorites);
			     btnFavorites.addActionListener(this);
			   
			     //Recent
		         btnRecent = new ButtonEx(AbacusTracking.Resources.getString("LABEL_RECENT"));
				 btnRecent.setLocation(470,AbacusTracking.TOP_BTNS_START_Y);
			     btnRecent.setSize(btnWidth,AbacusTracking.NORMAL_BTN_HEIGHT);
			     projWindow.add(btnRecent);
			     btnRecent.addActionListener(this);

		         //project 
				 btnKbdProj = new ButtonEx(sessionManager.getDeviceConfig().getProjectDisplayText());
			     btnKbdProj.setLocation(200,AbacusTracking.USER_CONTROLS_START_Y);
			     btnKbdProj.setSize(100,AbacusTracking.NORMAL_BTN_HEIGHT);
			     btnKbdProj.addActionListener(this);
			     projWindow.add(btnKbdProj);			          
		
			     //pattern
			     projWindow.add(new Pattern(304,AbacusTracking.USER_CONTROLS_START_Y-1,textBoxLen+2+AbacusTracking.TEXTBOX_BORDER_FIX,AbacusTracking.NORMAL_BTN_HEIGHT+2,AbacusTracking.TEXTBOX_PATTERN));
						
			     //Project text                      
			     txtProject = new Label();
			     txtProject.setFont(Font.F16);
			     txtProject.setLocation(305, AbacusTracking.USER_CONTROLS_START_Y);
			     txtProject.setSize(textBoxLen,AbacusTracking.NORMAL_BTN_HEIGHT);
			     // txtProject must be sized before this call, because _setProjectValue reads its
			     // width; the call also stores the full text in projectValue.
			     txtProject.setText(_setProjectValue(sessionManager.getCurrentSession().selectedProject.getDisplayNumberName()));
			     projWindow.add(txtProject);
		
			     //phase 
				 btnKbdPhase = new ButtonEx(sessionManager.getDeviceConfig().getPhaseDisplayText());
			     btnKbdPhase.setLocation(200,AbacusTracking.USER_CONTROLS_START_Y + AbacusTracking.NORMAL_BTN_HEIGHT + 5);
			     btnKbdPhase.setSize(100, AbacusTracking.NORMAL_BTN_HEIGHT);
			     btnKbdPhase.addActionListener(this);
			     // Phase stays disabled until a project is chosen in one of the dialogs.
			     btnKbdPhase.setEnabled(false);
			     projWindow.add(btnKbdPhase);
			
			     //pattern
			     projWindow.add(new Pattern(304,AbacusTracking.USER_CONTROLS_START_Y + AbacusTracking.NORMAL_BTN_HEIGHT + 5 -1,textBoxLen+2+AbacusTracking.TEXTBOX_BORDER_FIX,AbacusTracking.NORMAL_BTN_HEIGHT+2,AbacusTracking.TEXTBOX_PATTERN));
			
			     //Phase text
			     txtPhase = new Label();
			     txtPhase.setFont(Font.F16);
			     txtPhase.setLocation(305,AbacusTracking.USER_CONTROLS_START_Y + AbacusTracking.NORMAL_BTN_HEIGHT + 5);
			     txtPhase.setSize(textBoxLen,AbacusTracking.NORMAL_BTN_HEIGHT);
			     txtPhase.setText(_setPhaseValue(sessionManager.getCurrentSession().selectedPhase.getDisplayNumberName()));
			     projWindow.add(txtPhase);
			    //navigator

					int posStart = sessionManager.FrameWidth - 100;
					int posLength = 100;
					posLength = 200;
					posStart = posStart - posLength - 5;
					
				    btnNext = new ButtonEx(AbacusTracking.Resources.getString("LABEL_NEXT"));
				    btnNext.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
				    btnNext.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
				    btnNext.addActionListener(this);
				    projWindow.add(btnNext);
				    
					posLength = 100;
					posStart = posStart - posLength - 5;
					
				    btnCancel = new ButtonEx(AbacusTracking.Resources.getString("LABEL_CANCEL"));
				    btnCancel.setLocation(posStart, AbacusTracking.BOTTOM_BTNS_START_Y);
				    btnCancel.setSize(posLength, AbacusTracking.NAVIGATION_BTN_HEIGHT);
				    btnCancel.addActionListener(this);
				    projWindow.add(btnCancel);					
				    
				    String hint[] = {AbacusTracking.Resources.getString("MSG_PROJ_HINT_LINE_1"),AbacusTracking.Resources.getString("MSG_PROJ_HINT_LINE_2"),AbacusTracking.Resources.getString("MSG_PROJ_HINT_LINE_3"),AbacusTracking.Resources.getString("MSG_PROJ_HINT_LINE_4"),
				    		AbacusTracking.Resources.getString("MSG_PROJ_HINT_LINE_5"),AbacusTracking.Resources.getString("MSG_PROJ_HINT_LINE_6"),AbacusTracking.Resources.getString("MSG_PROJ_HINT_LINE_7"),AbacusTracking.Resources.getString("MSG_PROJ_HINT_LINE_8")};
				    projWindow.setHint(hint);
				    // Key presses on the window go to keyPressed, which can cancel the session.
				    projWindow.addKeyListener(this);
				    projWindow.show();
				    
					//start idle
					startIdleTimer();
		 }catch(Exception e)
		 {
			 e.printStackTrace();
		 }
		// Reached even after a layout failure; display returns true in every case.
		Logging.WriteLn("Projects Ready");
		return true;
	}
	
	String _setProjectValue(String txt)
	{
		projectValue = txt;
		// Characters that fit are the label width divided by CHAR_LENGTH_DLU, cast to int: a
		// 200-wide label with a character length of 8 shows 25 characters, and shorter text is
		// kept whole.
		int numOfChars = (int)(this.txtProject.getWidth()/AbacusTracking.CHAR_LENGTH_DLU);
		return txt.substring(0, Math.min(numOfChars, txt.length()));
	}
	
	String _getProjectValue()
	{
		return projectValue;
	}
	
	String _setPhaseValue(String txt)
	{
		phaseValue = txt;
		int numOfChars = (int)(this.txtPhase.getWidth()/AbacusTracking.CHAR_LENGTH_DLU);
		return txt.substring(0, Math.min(numOfChars, txt.length()));
	}
	
	String _getPhaseValue()
	{
		return phaseValue;
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		try
    	{
			setWorkingMode();
			
			// Every source is cast to ButtonEx; dialog OK buttons are matched by name, this
			// window's own buttons by identity.
			ButtonEx btn = (ButtonEx)evt.getSource();
			if (btn.getName().equals("SearchOK"))
			{
				// Re-enables the two buttons that showSearchDialog disabled.
				btnSearch.setEnabled(true);
				btnKbdProj.setEnabled(true);
				AProject proj = dlgSearch.getSelectedItem();
				if (proj!=null)
				{
					setProjectInfo(proj);
					btnKbdPhase.setEnabled(true);
				}
				// Teardown order: clear contents, dispose, detach from the owner, then drop the
				// reference so this window's dispose skips the dialog.
				dlgSearch.removeAll();
				dlgSearch.dispose();
				dlgSearch.getOwner().remove(dlgSearch);
				dlgSearch = null;
			}
			else if (btn.getName().equals("FavoritesOK"))
			{
				btnFavorites.setEnabled(true);
				AProject proj = dlgFavorites.getSelectedItem();
				if (proj!=null)
				{
					setProjectInfo(proj);
					btnKbdPhase.setEnabled(true);
				}
				
				dlgFavorites.removeAll();
				dlgFavorites.dispose();
				dlgFavorites.getOwner().remove(dlgFavorites);
				dlgFavorites = null;
			}
			else if (btn.getName().equals("RecentOK"))
			{
				btnRecent.setEnabled(true);
				AProject proj = dlgRecent.getSelectedItem();
				if (proj!=null)
				{
					setProjectInfo(proj);
					btnKbdPhase.setEnabled(true);
				}
				dlgRecent.removeAll();
				dlgRecent.dispose();
				dlgRecent.getOwner().remove(dlgRecent);
				dlgRecent = null;
			}
			else if (btn.getName().equals("PhasesOK"))
			{
				btnKbdPhase.setEnabled(true);
				APhase phase = dlgPhases.getSelectedItem();
				if (phase!=null)
				{
					// The chosen phase's number and name go into the session; a null selection
					// leaves the phase as it was.
					sessionManager.getCurrentSession().selectedPhase.set(phase.Number, phase.Name);
				    txtPhase.setText(_setPhaseValue(phase.getDisplayNumberName()));
				    txtPhase.repaint();
				}
				dlgPhases.removeAll();
				dlgPhases.dispose();
				dlgPhases.getOwner().remove(dlgPhases);
				dlgPhases = null;
			}
			else if (evt.getSource() == btnSearch)
			{	
				showSearchDialog(true);
			}
			else if (evt.getSource() == btnFavorites)
			{	
				//disable
				btnFavorites.setEnabled(false);
				
				// Passes false, so this dialog shows favorites; the recent list is opened through
				// showRecentDialog.
				showFavoritesDialog(false);
			}
			else if (evt.getSource() == btnRecent)
			{	
				//disable
				btnRecent.setEnabled(false);
				showRecentDialog();
			}
			else if (evt.getSource() == btnKbdProj )
			{
				// The project key opens the same dialog, in search mode only when the device is in
				// online login mode.
				if (sessionManager.getDeviceConfig().isOnlineLoginMode())
					showSearchDialog(true);
				else
					showSearchDialog(false);
				
			}
			else if (evt.getSource() == btnKbdPhase )
			{
				// Disabled while the phases dialog is open; PhasesOK re-enables it.
				btnKbdPhase.setEnabled(false);
				showPhasesDialog();
			}
			else if (evt.getSource() == btnNext)
			{
				String errMsg = ValidateInputData();
				// An empty message means validation passed.
				if ("".equals(errMsg))
				{
					sessionManager.navigator.Next(AbacusTracking.NAVIGATOR_PROJECT_WINDOW);
					// Disposing here also stops the idle timer and closes any open dialog.
					dispose();
				}
				else 
				{
					projWindow.setMessage(errMsg, GenericWindow.MSG_TYPE_ERROR);
					sessionManager.beep(Buzzer.Beep.KEY_REJECT);
				}
			}
			else if (evt.getSource() == btnCancel )
			{
				cancelSession();
			}
    	}catch(Exception ge)
    	{
    		// An exception from any handler only logs its message, and the window stays open.
    		Logging.println(ge.getMessage());
    	}
	}

	
	void setProjectInfo(AProject proj)
	{
		// A new project clears the phase and custom field chosen for the previous one.
		sessionManager.getCurrentSession().selectedProject.set(proj.Number, proj.Name);
		sessionManager.getCurrentSession().selectedPhase.reset();
		sessionManager.getCurrentSession().selectedCustomField.reset();
		
		txtProject.setText(_setProjectValue(proj.getDisplayNumberName()));
		txtProject.repaint();
		
		String sPhase = "";
		
		// Project defaults come from the cache by project number; with no cache entry the phase
		// stays reset, the bill code is left as it was and the phase label is cleared.
		AProject cProj = this.sessionManager.getDataManager().getProjectCacheInfo(proj.Number);
		if (cProj!=null)
		{
			if (cProj.DefaultPhaseID!=null && !"".equals(cProj.DefaultPhaseID))
			{
				// The default phase ID is stored as the phase number with an empty name, and the
				// label shows that ID.
				sessionManager.getCurrentSession().selectedPhase.set(cProj.DefaultPhaseID, "");
				sPhase = cProj.DefaultPhaseID;
			}
			else
				sessionManager.getCurrentSession().selectedPhase.reset();
			
			// Only the bill code's name is filled from the data manager; without a default the
			// bill code is reset.
			if (cProj.DefaultBillCodeID!=null && !"".equals(cProj.DefaultBillCodeID))
				sessionManager.getCurrentSession().selectedBillCode.Name =sessionManager.getDataManager().getProjectDefaultBillCode(cProj.DefaultBillCodeID);
			else
				sessionManager.getCurrentSession().selectedBillCode.reset();
		}
		
		// The phase label is rewritten on every call: empty unless a default phase was found.
		txtPhase.setText(_setPhaseValue(sPhase));
		txtPhase.repaint();		
	}
	
	String ValidateInputData()
	{
		String errMsg = "";
		
		try
		{
			boolean projSelected = false;			
			// With the project field optional, no check runs at all, including the phase check.
			if (!sessionManager.getDeviceConfig().isProjectFieldRequired()) return errMsg;
			
			// The project check runs only offline, and only when the data manager holds at least
			// one project.
			if (!sessionManager.getDeviceConfig().isOnlineLoginMode())
			{				
				if (sessionManager.getDataManager().getProjects().size()>0)
				{
					if (sessionManager.getCurrentSession().selectedProject!=null)
		    		{
		    			if  ("".equals(sessionManager.getCurrentSession().selectedProject.Number))
		    				errMsg = AbacusTracking.Resources.getString("ERROR_SELECT_PROJECT");
		    		}
					else
						errMsg = AbacusTracking.Resources.getString("ERROR_SELECT_PROJECT");
				}
			}
			
			// The phase check runs only if the project check passed and phases are required, only
			// offline, and only for a project that has phases in local data.
			if ("".equals(errMsg))
			if(sessionManager.getDeviceConfig().isPhaseFieldRequired())
			{
				if  ((sessionManager.getCurrentSession().selectedProject!=null) && !sessionManager.getDeviceConfig().isOnlineLoginMode())
				{
					if (sessionManager.getDataManager().isProjectPhaseExists(sessionManager.getCurrentSession().selectedProject.Number))
					{
						if (sessionManager.getCurrentSession().selectedPhase == null)
							errMsg = AbacusTracking.Resources.getString("ERROR_SELECT_PHASE");
						else if ("".equals(sessionManager.getCurrentSession().selectedPhase.Number))
					    		errMsg = AbacusTracking.Resources.getString("ERROR_SELECT_PHASE");
					}
				}
			}

		} catch(Exception e)
		{e.printStackTrace();}
		// Empty on success, and also when a check throws.
		return errMsg;
	}
	
	void showFavoritesDialog(boolean isRecentMode)
	{
	 try
	 {
	 	 dlgFavorites = new FavoriteProjectsDialog((Frame)projWindow.getOwner(), sessionManager);
	 	 if (isRecentMode)
	 		 dlgFavorites.setRecentListMode();
	 	 // This window is passed in, and actionPerformed handles the dialog's OK button by its
	 	 // name.
	 	 dlgFavorites.initialize(this);
	 	 dlgFavorites.show();
	  }
	  catch(Exception e) {}
	}
	
	void showRecentDialog()
	{
	 try
	 {
	 	 dlgRecent = new FavoriteProjectsDialog((Frame)projWindow.getOwner(), sessionManager);
	 	 dlgRecent.setRecentListMode();
	 	 dlgRecent.initialize(this);
	 	 dlgRecent.show();
	  }
	  catch(Exception e) {}
	}

	
	void showSearchDialog(boolean isSearchMode)
	{
	 try
	 {
		 // Both search entry buttons stay disabled until SearchOK re-enables them.
		 btnSearch.setEnabled(false);
		 btnKbdProj.setEnabled(false);
		 dlgSearch = new SearchProjectsDialog((Frame)projWindow.getOwner(), sessionManager);
		 dlgSearch.setSearchMode(isSearchMode);
		 dlgSearch.initialize(this);
		 dlgSearch.show();
	 }
	 catch(Exception e){e.printStackTrace();}
	}
	
	void showPhasesDialog()
	{
	 try
	 {
		 dlgPhases = new PhasesDialog((Frame)projWindow.getOwner(), sessionManager);
		 dlgPhases.initialize(this);
		 dlgPhases.show();
	 }catch(Exception e){e.printStackTrace();}
	}
	
	void dispose()
	{
		Logging.DebugWrite("disposing project window");
		
		//stop idle
		try{
				// The idle timer stops first; then every open dialog is closed, and finally the
				// window itself.
				stopIdleTimer();
				if (dlgFavorites !=null)
			     {	
					 dlgFavorites.removeAll();
			    	 dlgFavorites.dispose();
					 dlgFavorites.getOwner().remove(dlgFavorites);
					 dlgFavorites = null;
			     }
				
				if (dlgRecent !=null)
			     {	
					 dlgRecent.removeAll();
			    	 dlgRecent.dispose();
					 dlgRecent.getOwner().remove(dlgRecent);
					 dlgRecent = null;
			     }
				
				if (dlgSearch !=null)
			     {	
					dlgSearch.removeAll();
					dlgSearch.dispose();
					dlgSearch.getOwner().remove(dlgSearch);
					dlgSearch = null;
			     }
				
				if (dlgPhases !=null)
			     {	
					dlgPhases.removeAll();
			    	dlgPhases.dispose();
					dlgPhases.getOwner().remove(dlgPhases);
					dlgPhases = null;
			     }
				
				 if (projWindow != null)
			     {	
					 projWindow.removeAll();
			    	 projWindow.dispose();
					 projWindow.getOwner().remove(projWindow);
			    	 projWindow = null;
			     }
				
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	//key listener
	public void keyReleased(KeyEvent ev)
	{}
	
	public void keyPressed(KeyEvent ev)
	{
		int keycode = ev.getKeyCode();
		
	    // Key code 88 cancels the session, the same as the Cancel button.
	    if (keycode == 88)
	    	cancelSession();	    	
	}
	
	public void keyTyped(KeyEvent ev)
	{}
	
	//IdleTimeOut
	public boolean startIdleTimer()
	{
		Logging.println("starting idle timer");
		try
		{
		    // Runs on the timer's background thread; after DEFAULT_IDLE_TIMEINCREMENT ticks with
		    // no button press it cancels the session, so with a period of 10000 ms and an
		    // increment of 6 that is about 60 seconds.
		    timerTask = new TimerTask()
		    {
			        public void run()
			        {
			              idleIncrement = idleIncrement + 1;
			
			              if (idleIncrement >= AbacusTracking.DEFAULT_IDLE_TIMEINCREMENT)
			              {
			                  cancelSession();
			              }
			       }
		   };
		
		   // false makes the timer thread non-daemon; the first tick comes after one period, then
		   // one comes every period.
		   timeOutTimer = new java.util.Timer(false);
		   timeOutTimer.schedule(timerTask, AbacusTracking.DEFAULT_IDLE_TIMEOUT, AbacusTracking.DEFAULT_IDLE_TIMEOUT);
		
		}catch (Exception ex)
		{}
		 
		 return true;
	}
	
	public void stopIdleTimer()
	{
		try
		{
			 // A second call finds these fields null, and the resulting exception is ignored, so
			 // stopping twice has no effect.
			 timerTask.cancel();
			 timerTask = null;
			 timeOutTimer.cancel();
			 timeOutTimer = null;
		}
		catch(Exception ex)
		{
			
		}
	}

	public void setWorkingMode()
	{
		 // Called at the start of every actionPerformed, so any button press restarts the idle
		 // count.
		 idleIncrement = 0;
	}
	
	public void cancelSession()
	{
		Logging.println("cancel session");
		// The session is closed before the window is disposed; reached from Cancel, key code 88
		// and the idle timer.
		sessionManager.closeSession();
		dispose();
	}
}
