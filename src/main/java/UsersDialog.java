/*
 * Dialog for picking a user by name from the data manager's user list, optionally narrowed by a
 * search string typed on the device soft keyboard. The constructor only sizes and places the
 * window, so initialize must run before any other method, because it creates the list control and
 * the search label that the filter methods use. The Go button refines the list, filtering locally
 * or querying online depending on the device login mode. Clear restores the full list. The OK
 * button hands control to the caller's listener, which then reads the choice through
 * getSelectedItem.
 */
import Abacus.AUser;

import java.util.ArrayList;

import jp.co.ricoh.dsdk.panel.Font;
import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.Label;
import jp.co.ricoh.dsdk.panel.Pattern;
import jp.co.ricoh.dsdk.panel.SoftKeyboard;
import jp.co.ricoh.dsdk.panel.event.ActionEvent;
import jp.co.ricoh.dsdk.panel.event.ActionListener;
import jp.co.ricoh.dsdk.panel.event.KeyEvent;
import jp.co.ricoh.dsdk.panel.event.KeyListener;

public class UsersDialog  extends DialogEx
{
    /**
     * Supplies the frame geometry, the root frame for the soft keyboard and the data manager
     * holding the user list.
     */
    SessionManager sessionManager = null;
    ListCtrl lCtrl;
    Label lblSearch;
    String title;
    ArrayList masterUsersList;
    public UsersDialog(Frame win, SessionManager sMgr)
    {
        super(win, false);
        sessionManager = sMgr;

        // The dialog is 100 pixels narrower and 6 shorter than the frame and is offset by half of
        // each. For example, a frame 640 wide at left 0 gives a dialog 540 wide at x 50, leaving
        // 50 pixels on each side.
        setSize(sessionManager.FrameWidth - 100, sessionManager.FrameHeight - 6);
        setLocation(sessionManager.FrameLeft + 50, sessionManager.FrameTop + 3);

    }


    /**
     * Builds the list and the bottom control row; act is attached only to the OK button. Any
     * exception is printed and the dialog is left with whatever controls were already added.
     */
    void initialize(ActionListener act)
    {
        super.initialize();
        title = AbacusTracking.Resources.getString("TITLE_SELECT_USER");

        setTitle(title);

        try
        {
            lCtrl = new ListCtrl(this, title);
            // The list spans the full width and leaves 75 pixels of height, sitting below the
            // title at y 40 and above the bottom row at getHeight() - 35.
            lCtrl.setSize(getWidth(), getHeight() - 75);
            lCtrl.setLocation(5, 40);
            loadUserList();
            lCtrl.display();
            lCtrl.setEnabledOwnerWindow(false);
            lCtrl.repaint();



            ButtonEx btnKB = new ButtonEx(AbacusTracking.Resources.getString("LABEL_SEARCH_FOR"));
            btnKB.addActionListener(new ActionListener()
                    {
                        @Override
                        public void actionPerformed(ActionEvent evt)
                        {
                            try
                            {
                                // Opens the keyboard on the root frame, pre-filled with the
                                // current search text so the user can edit it rather than retype
                                // it.
                                SoftKeyboard sk = new SoftKeyboard(sessionManager.rootFrame, null);
                                sk.setEcho(lblSearch.getText());
                                sk.addKeyListener(new KeyListener()
                                {
                                    @Override
                                    public void keyTyped(KeyEvent e)
                                    {

                                    }

                                    @Override
                                    public void keyPressed(KeyEvent e)
                                    {
                                        // 250 and 251 are the keyboard's confirm keys
                                        if (e.getKeyCode() == 250 || e.getKeyCode() == 251)
                                        {
                                            SoftKeyboard obj = (SoftKeyboard) e.getSource();
                                            String output = obj.getStrdata();
                                            // A null result from the keyboard leaves the search
                                            // label unchanged.
                                            if (output != null)
                                            {
                                                lblSearch.setText(output);
                                                lblSearch.repaint();
                                            }
                                        }
                                    }


                                    @Override
                                    public void keyReleased(KeyEvent e)
                                    {
                                    }
                                });
                                sk.show();
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    }
            );
            // Bottom row, left to right: search button at x 5 (75 wide), search label at x 90 (150
            // wide), Go at x 245 (35 wide), Clear at x 285 (50 wide), and OK at width - 100.
            btnKB.setSize(75, 25);
            btnKB.setLocation(5, getHeight() - 35);
            super.add(btnKB);

            // The pattern is one pixel larger than the label on each side (89 vs 90, 152 vs 150),
            // drawing a border around the search field.
            super.add(new Pattern(89,  getHeight() - 36, 152, 27, Pattern.Type.P0_1));
            lblSearch = new Label();
            lblSearch.setSize(150, 25);
            lblSearch.setLocation(90,  getHeight() - 35);
            super.add(lblSearch);

            ButtonEx btnFind = new ButtonEx(AbacusTracking.Resources.getString("LABEL_GO"));
            btnFind.addActionListener(new ActionListener()
                                      {
                                          @Override
                                          public void actionPerformed(ActionEvent evt)
                                          {
                                              setUsersFilter();
                                          }
                                      }
            );
            btnFind.setSize(35, 25);
            btnFind.setLocation(245, getHeight() - 35);
            super.add(btnFind);

            ButtonEx btnClear = new ButtonEx(AbacusTracking.Resources.getString("LABEL_CLEAR"));
            btnClear.addActionListener(new ActionListener()
                                       {
                                           @Override
                                           public void actionPerformed(ActionEvent evt)
                                           {
                                               clearUsersFilter();
                                           }
                                       }
            );
            btnClear.setSize(50, 25);
            btnClear.setLocation(285, getHeight() - 35);
            super.add(btnClear);

            // With 12 users loaded, the title becomes the resource title followed by "(12 items)".
            setTitle(title + "(" + lCtrl.getCount() + " items)");

            ButtonEx btnOK = new ButtonEx(AbacusTracking.Resources.getString("LABEL_OK"));
            btnOK.setFont(Font.F12);
            // The name lets a listener shared by several buttons tell that this event came from
            // the users dialog's OK button.
            btnOK.setName("UsersOK");
            btnOK.addActionListener(act);

            btnOK.setLocation(getWidth() - 100, getHeight() - 35);
            btnOK.setSize(75, 25);
            super.add(btnOK);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Empties the list and adds every user's name; a null user list leaves it empty. Only names
     * are stored, so getSelectedItem builds a new AUser instead of returning a stored one.
     */
    void loadUserList()
    {
        lCtrl.clean();
        ArrayList usersList = sessionManager.getDataManager().getUsers();
        if (usersList != null)
        {
            for (int i=0; i<usersList.size(); i++)
            {
                AUser user = (AUser)usersList.get(i);
                lCtrl.add(user.Name, null);
            }
        }
    }


    /**
     * In online login mode, a search of 2 characters or fewer leaves the list empty; for example,
     * "ab" shows nothing, while "abc" calls findOnline("abc", 1). Offline, matching is a
     * case-insensitive substring test, so "ann" matches "Joanne", and an empty search matches
     * every user because indexOf("") is 0.
     */
    void setUsersFilter()
    {
        try
        {
            lCtrl.clean();
            String search = lblSearch.getText();
            if (AbacusTracking.getManager().getDeviceConfig().isOnlineLoginMode())
            {
                if (search.length() > 2)
                {
                    ArrayList userList = AbacusTracking.getManager().getDataManager().findOnline(search, 1);
                    // if we receive online user search. display into list
                    if (userList != null)
                    {
                        for (int i=0; i<userList.size(); i++)
                        {
                            AUser user = (AUser)userList.get(i);
                            lCtrl.add(user.Name, null);
                        }
                        // The returned list is emptied once its names have been copied into the
                        // control.
                        userList.clear();
                    }
                    userList = null;
                }
            }
            else
            {
                ArrayList usersList = sessionManager.getDataManager().getUsers();
                if (usersList != null)
                {
                    for (int i=0; i<usersList.size(); i++)
                    {
                        AUser user = (AUser)usersList.get(i);
                        if (user.Name.toLowerCase().indexOf(search.toLowerCase()) >= 0)
                        {
                            lCtrl.add(user.Name, null);
                        }
                    }
                }
            }

            // The title reports the match count, for example 3 matches gives " (3 items found)".
            setTitle(title + " (" + lCtrl.getCount() + " items found)");
            lCtrl.repaint();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Restores the full list, empties the search label and resets the title to the bare resource
     * text with no count.
     */
    void clearUsersFilter()
    {
        try
        {
            loadUserList();
            lCtrl.repaint();
            lblSearch.setText("");
            lblSearch.repaint();
            setTitle(title);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Returns a new AUser built from the selected item's Value field, or null when nothing is
     * selected or an exception occurs.
     */
    public AUser getSelectedItem()
    {
        try
        {
            ListItem li = lCtrl.getSelectedItem();
            if (li == null) return null;
            return new AUser(li.Value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
