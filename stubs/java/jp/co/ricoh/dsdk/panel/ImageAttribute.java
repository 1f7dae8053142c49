/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): how an image is painted. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

public class ImageAttribute {
	float reduct = 1;

	public ImageAttribute() {
	}

	public void setReduct(float r) {
		reduct = r;
	}
}
