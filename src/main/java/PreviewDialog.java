/*
 * Shows an image in a modal dialog with an OK button that closes it. The showflg field records
 * whether the dialog is shown, so show, repaint and dispose cooperate under the component tree
 * lock.
 */
import java.util.EventObject;

import jp.co.ricoh.dsdk.panel.Button;
import jp.co.ricoh.dsdk.panel.Component;
import jp.co.ricoh.dsdk.panel.Container;
import jp.co.ricoh.dsdk.panel.Dialog;
import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.HorizontalAlignment;
import jp.co.ricoh.dsdk.panel.ImageAttribute;
import jp.co.ricoh.dsdk.panel.ImageIcon;
import jp.co.ricoh.dsdk.panel.Window;
import jp.co.ricoh.dsdk.panel.event.ActionEvent;
import jp.co.ricoh.dsdk.panel.event.ActionListener;

public class PreviewDialog extends Dialog {
	
	protected boolean showflg = false;
	
	protected ImageIcon imageIcon = null;
	
	protected int size = 0;
	
	/**
	 * Builds no content; only the three-argument constructor calls createDlg.
	 */
	public PreviewDialog(Window owner) {
		super(owner,true);
	}
	
	public PreviewDialog(Frame owner, ImageIcon imageIcon, int size) {
		super(owner,true);
		
		this.imageIcon = imageIcon;
		this.size = size;
		
		createDlg();
	}
	
	protected void createDlg() {
		this.setBounds(5, 5, 590, 220);
		
		ImageAttribute imageAttribute = new ImageAttribute();
		// A size of 1 paints the image at a fifth of its scale; any other value leaves the
		// attribute unchanged.
		if(size == 1) {
			imageAttribute.setReduct(0.2f);
		}
		
		imageIcon.paintIcon(this, 110, 10, 300, 190, imageAttribute);
		
		Button rightBtn = new Button("OK");
		rightBtn.setHorizontalAlignment(HorizontalAlignment.CENTER);
		rightBtn.setBounds(500, 180, 70, 25);
		rightBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Button btn = (Button)e.getSource();
				// The button is added to this dialog below, so its parent is this dialog and the
				// cast holds.
				Container ctn = btn.getParent();
				((PreviewDialog)ctn).dispose();
			}
		});
		this.add(rightBtn);
	}

	public void show() {
		// After the first show only visibility is restored; dispose clears the flag so the next
		// show goes through super.show again.
		if(showflg) {
			super.setVisible(true);
			repaint();
		}
		else {
			synchronized (getTreeLock()) {
				super.show();
				showflg = true;
			}
		}
	}

	public void repaint() {
		synchronized (getTreeLock()) {
			if (showflg) {
				super.setVisible(true);
				super.repaint();
			}
		}
	}

	public void dispose() {
		synchronized (getTreeLock()) {
			super.dispose();
			showflg = false;
		}
	}
}
