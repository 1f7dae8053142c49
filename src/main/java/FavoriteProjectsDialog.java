/*
 * Modeless dialog that lists either the session's favorite or recent projects, titled with the
 * item count and preselecting the session's selected project. The constructor sizes it inside the
 * session manager's frame. setRecentListMode must come before initialize, which reads the mode to
 * choose the title, the source list and the OK button name. The caller's ActionListener receives
 * the OK click and can then read getSelectedItem, which rebuilds a project from the chosen row.
 */
import Abacus.AProject;

import java.util.ArrayList;

import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.event.ActionListener;

public class FavoriteProjectsDialog extends DialogEx
{
    SessionManager sessionManager;
    ListCtrl lCtrl;
    boolean isRecentListMode;
    
    public FavoriteProjectsDialog(Frame win, SessionManager sMgr)
    {
        super(win, false);
        isRecentListMode = false;
        sessionManager = sMgr;
        // Width is 100 less than the frame and the left edge is 50 in, leaving 50 pixels on each
        // side; height loses 6 with the top 3 in, leaving 3 above and below.
        setSize(sessionManager.FrameWidth-100, sessionManager.FrameHeight-6);
        setLocation(sessionManager.FrameLeft+50, sessionManager.FrameTop+3);
    }
    
    void setRecentListMode()    
    {
        isRecentListMode = true;
    }
    
    void initialize(ActionListener act)
    {
        super.initialize();
        try
        {
            String title = "";
            
            if (isRecentListMode)
                title = AbacusTracking.Resources.getString("TITLE_SELECT_RECENT_PROJ");
            else title = AbacusTracking.Resources.getString("TITLE_SELECT_FAVORITE_PROJ");
            lCtrl = new ListCtrl(this, title);
            
            // The list starts 40 down and is 75 shorter than the dialog, leaving room at the
            // bottom for the OK button.
            lCtrl.setSize(getWidth(), getHeight()-75);
            lCtrl.setLocation(5, 40);
            
            ArrayList projList = null;
            
            if (isRecentListMode)
                projList = sessionManager.getCurrentSession().getRecentProjects();
            else projList = sessionManager.getCurrentSession().getFavoriteProjects();
                
            for (int i = 0; i < projList.size(); i++)
            {
                AProject proj = ((AProject) projList.get(i));
                // Rows store the project number as value and the name as data; the row whose
                // number matches the session's selected project is preselected.
                int insertItem = lCtrl.add(proj.Number, proj.Name);
                if (proj.Number.equals(sessionManager.getCurrentSession().selectedProject.Number))
                    lCtrl.setSelectedItem(insertItem);
            }
            
            // With three projects this appends "(3 ", the items label and ")" to the mode's title.
            title = title + "(" + projList.size() +" " + 
            			AbacusTracking.Resources.getString("LABEL_ITEMS") + ")";
            setTitle(title);
            lCtrl.display();
            lCtrl.setEnabledOwnerWindow(false);
            lCtrl.repaint();
            
            ButtonEx btnOK = new ButtonEx(AbacusTracking.Resources.getString("LABEL_OK")); 
            // The name differs by mode, so a listener that reads the source's name can tell which
            // list was confirmed.
            if (isRecentListMode)
                btnOK.setName("RecentOK"); 
            else btnOK.setName("FavoritesOK");
            btnOK.addActionListener(act);
            // Placed 100 in from the right and 35 up from the bottom with a 75 by 25 size, which
            // leaves 25 pixels on the right and 10 below.
            btnOK.setLocation(getWidth()- 100, getHeight()-35);
            btnOK.setSize(75, 25);
            add(btnOK);
            
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        
    }
    
    public AProject getSelectedItem()
    {
        AProject proj = null;
        try
        {
            ListItem li = lCtrl.getSelectedItem();
            // Returns null when no row is selected; any other failure prints a stack trace and
            // also returns null.
            if (li == null)
                return null;
                
            proj = new AProject(li.Value, li.Data);//li.Value is number, li.Data is name
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return proj;
    }

}
