/*
 * Modal dialog with a single message label, inset 50 px from each side and centred vertically;
 * with FrameHeight 480 its top sits at 215. setMessage replaces the text and repaints, and any
 * failure is only printed.
 */
import jp.co.ricoh.dsdk.panel.Dialog;
import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.Label;

	public class ProgressDialog extends Dialog {
		SessionManager sessionManager;
		Label lblMessage;

		public ProgressDialog(Frame parent, SessionManager sMgr) {
			super(parent,true);
			try {
				this.sessionManager = sMgr;
				this.setSize(this.sessionManager.FrameWidth - 100, 50);
				this.setLocation(50,((this.sessionManager.FrameHeight - 50)/2));

				this.lblMessage = new Label("");
				this.lblMessage.setSize(350,25);
				this.lblMessage.setLocation(10,10);
				this.add(this.lblMessage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void setMessage(String msg) {
			try {
				this.lblMessage.setText(msg);
				this.lblMessage.repaint();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
