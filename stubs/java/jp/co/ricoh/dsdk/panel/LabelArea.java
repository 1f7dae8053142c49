/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): a multi-line text area. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LabelArea extends AbstractLabel {
	public static class Box {
		public static final class Decoration {
			public static final Decoration NONE = new Decoration();

			private Decoration() {
			}
		}
	}

	final List<String> lines = new CopyOnWriteArrayList<String>();
	int displayedLines;
	Box.Decoration box;

	public LabelArea() {
	}

	public void addText(String t) {
		lines.add(t == null ? "" : t);
	}

	public void addText(String[] t) {
		for (int i = 0; i < t.length; i++)
			addText(t[i]);
	}

	public synchronized void setText(String t, int row) {
		while (lines.size() <= row)
			lines.add("");
		lines.set(row, t == null ? "" : t);
	}

	public int getRows() {
		return lines.size();
	}

	public void setDisplayedLines(int n) {
		displayedLines = n;
	}

	public void setBox(Box.Decoration d) {
		box = d;
	}

	public String[] getLines() {
		return lines.toArray(new String[0]);
	}
}
