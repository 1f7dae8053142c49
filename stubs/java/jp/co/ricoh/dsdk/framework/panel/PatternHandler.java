/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): describes a pattern that WindowContainer.create() puts on the window. Not the real SDK. */
package jp.co.ricoh.dsdk.framework.panel;

import jp.co.ricoh.dsdk.panel.Pattern;

public class PatternHandler {
	final Pattern pattern;

	public PatternHandler(Rect r, Pattern.Type type) {
		pattern = new Pattern(r.x, r.y, r.width, r.height, type);
	}
}
