/*
 * Shows a dialog listing the values of the configured custom field, narrowed to the current
 * project or project and phase, for the user to pick one. initialize must run before
 * getSelectedItem, since it creates the list control. It preselects the session's current value,
 * or the default entry when none is chosen, and wires the OK button to the caller's listener.
 * getSelectedItem then turns the highlighted row back into an ACustomField.
 */
import Abacus.ACustomField;

import java.util.ArrayList;

import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.event.ActionListener;

/**
 * 
 *         Dialog for selecting a custom field value
 */
public class CustomFieldDialog extends DialogEx {

	SessionManager sessionManager = null;
	ListCtrl lCtrl;

	public CustomFieldDialog(Frame win, SessionManager sMgr) {
		super(win, false);
		sessionManager = sMgr;
		// The dialog is 100 narrower and 6 shorter than the frame, inset by 50 and 3 so it sits
		// centred in it.
		this.setSize(sessionManager.FrameWidth - 100,
				sessionManager.FrameHeight - 6);
		this.setLocation(sessionManager.FrameLeft + 50,
				sessionManager.FrameTop + 3);
	}

	void initialize(ActionListener act) {
		super.initialize();

		String title = AbacusTracking.Resources
				.getString("TITLE_SELECT_CUSTOMFIELD");
		this.setTitle(title);

		try {
			lCtrl = new ListCtrl(this, title);
			lCtrl.setSize(this.getWidth(), this.getHeight() - 75);
			lCtrl.setLocation(5, 40);

			// The parent key depends on the configured parent level: project gives the project
			// number such as P1, phase gives number and phase joined by a colon such as P1:2, and
			// any other or missing setting gives an empty string.
			String parentValue = "";
			String sParent = sessionManager.getDeviceConfig()
					.getCustomFieldParent();
			if (sParent != null) {
				if (sParent.equalsIgnoreCase("project"))
					parentValue = sessionManager.getCurrentSession().selectedProject.Number;
				else if (sParent.equalsIgnoreCase("phase"))
					parentValue = sessionManager.getCurrentSession().selectedProject.Number
							+ ":"
							+ sessionManager.getCurrentSession().selectedPhase.Number;
			}

			ArrayList customList = sessionManager.getDataManager()
					.getCustomFieldValues(
							sessionManager.getDeviceConfig().getCustomField(),
							parentValue);
			if (customList != null) {
				for (int i = 0; i < customList.size(); i++) {
					ACustomField cFld = (ACustomField) customList.get(i);
					int insertItem = lCtrl.add(cFld.Key, cFld.Value);
					// A row is selected when its key equals the session's chosen key, or when it
					// is marked default and no key has been chosen yet.
					if (cFld.Key
							.equals(sessionManager.getCurrentSession().selectedCustomField.Key)
							|| (cFld.IsDefault && "".equals(sessionManager
									.getCurrentSession().selectedCustomField.Key)))
						lCtrl.setSelectedItem(insertItem);
				}
			}
			lCtrl.display();
			lCtrl.setEnabledOwnerWindow(false);
			lCtrl.repaint();

			ButtonEx btnOK = new ButtonEx(AbacusTracking.Resources.getString("LABEL_OK"));
			// The name lets the shared listener tell this OK button apart; it sits 100 in from the
			// right edge and 35 up from the bottom.
			btnOK.setName("CustomFieldOK");
			btnOK.addActionListener(act);
			btnOK.setLocation(this.getWidth() - 100, this.getHeight() - 35);
			btnOK.setSize(75, 25);
			this.add(btnOK);

		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	public ACustomField getSelectedItem() {
		try {
			// Returns null when nothing is selected, or when an exception occurs, such as
			// initialize not having run.
			ListItem li = lCtrl.getSelectedItem();
			if (li == null)
				return null;
			return new ACustomField(li.Value, li.Data);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return null;
	}
}
