/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): common base of labels and buttons. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

public class AbstractLabel extends Component {
	HorizontalAlignment alignment = HorizontalAlignment.LEFT;

	public void setHorizontalAlignment(HorizontalAlignment a) {
		alignment = a;
	}
}
