/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): the text area a LabelAreaHandler creates. Not the real SDK. */
package jp.co.ricoh.dsdk.framework.panel;

import jp.co.ricoh.dsdk.panel.HorizontalAlignment;
import jp.co.ricoh.dsdk.panel.LabelArea;

public class DLabelArea extends LabelArea {
	boolean centerTop;

	DLabelArea() {
	}

	public void setAlignmentCenterTop() {
		setHorizontalAlignment(HorizontalAlignment.CENTER);
		centerTop = true;
	}
}
