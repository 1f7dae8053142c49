/*
 * Dialog for choosing one comment from the notes list held by the session's data manager. After
 * construction, initialize must be called to build the list, preselect the current session's note
 * and add an OK button named NotesOK that reports to the caller's listener; getSelectedItem then
 * reads back the chosen entry. Any failure while building only prints the trace.
 */
import Abacus.ANotes;

import java.util.ArrayList;

import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.event.ActionListener;

public class NotesDialog extends DialogEx {

	SessionManager sessionManager;
	ListCtrl lCtrl;

	public NotesDialog(Frame win, SessionManager sMgr) {
		super(win, false);
		sessionManager = sMgr;
		// 100 narrower and 6 shorter than the session frame, offset by 50 and 3, so it sits
		// centred horizontally inside it.
		this.setSize(sessionManager.FrameWidth - 100,
				sessionManager.FrameHeight - 6);
		this.setLocation(sessionManager.FrameLeft + 50,
				sessionManager.FrameTop + 3);
	}

	void initialize(ActionListener act) {
		super.initialize();
		String title = AbacusTracking.Resources.getString("TITLE_SELECT_COMMENTS");
		this.setTitle(title);

		try {
			lCtrl = new ListCtrl(this, title);
			lCtrl.setSize(this.getWidth(), this.getHeight() - 75);
			lCtrl.setLocation(5, 40);
			lCtrl.displayLabelValue(false);			

			// Add list of notes
			ArrayList notesList = this.sessionManager.getDataManager()
					.getNotesList();

			if (notesList != null) {
				for (int i = 0; i < notesList.size(); i++) {
					ANotes notes = (ANotes) notesList.get(i);
					// Preselects the entry whose text equals the session's selectedNotes string.
					int insertItem = lCtrl.add(notes.Note, "");
					// mark it selected if it is present in the current session
					if (notes.Note.equals(this.sessionManager
							.getCurrentSession().selectedNotes))
						lCtrl.setSelectedItem(insertItem);
				}
			}

			lCtrl.display();

			lCtrl.setEnabledOwnerWindow(false);
			lCtrl.repaint();

			ButtonEx btnOK = new ButtonEx(AbacusTracking.Resources.getString("LABEL_OK"));
			btnOK.setName("NotesOK");
			btnOK.addActionListener(act);
			btnOK.setLocation(this.getWidth() - 100, this.getHeight() - 35);
			btnOK.setSize(75, 25);
			this.add(btnOK);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getSelectedItem() {
		try {
			// Before initialize lCtrl is null, so this throws, the exception is caught and null is
			// returned.
			ListItem li = lCtrl.getSelectedItem();
			return (li == null) ? null : li.Value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
