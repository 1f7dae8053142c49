/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): the device's scanner: its feeder, state and listeners. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.ricoh.dsdk.function.Attribute;
import jp.co.ricoh.dsdk.function.Severity;
import jp.co.ricoh.dsdk.function.scan.attribute.HashScanServiceAttributeSet;
import jp.co.ricoh.dsdk.function.scan.attribute.ScanServiceAttributeSet;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScannerState;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScannerStateReason;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScannerStateReasons;
import jp.co.ricoh.dsdk.function.scan.event.ScanServiceAttributeEvent;
import jp.co.ricoh.dsdk.function.scan.event.ScanServiceAttributeListener;

public class DeviceScanner implements ScanService {
	private static final DeviceScanner INSTANCE = new DeviceScanner();

	private final List<ScanServiceAttributeListener> listeners = new CopyOnWriteArrayList<ScanServiceAttributeListener>();
	private final HashScanServiceAttributeSet attributes = new HashScanServiceAttributeSet();
	private ScannerState state = ScannerState.IDLE;
	private boolean paused;
	private int originals;

	private DeviceScanner() {
		update();
	}

	public static DeviceScanner getInstance() {
		return INSTANCE;
	}

	public int placeOriginals(int n) {
		synchronized (this) {
			originals += n;
		}
		update();
		return originals;
	}

	boolean claim() {
		synchronized (this) {
			if (state != ScannerState.IDLE)
				return false;
			state = ScannerState.PROCESSING;
		}
		update();
		return true;
	}

	boolean takeOriginal() {
		synchronized (this) {
			if (originals == 0)
				return false;
			originals--;
		}
		update();
		return true;
	}

	void setState(ScannerState s, boolean pause) {
		synchronized (this) {
			state = s;
			paused = pause;
		}
		update();
	}

	private void update() {
		HashScanServiceAttributeSet changed = new HashScanServiceAttributeSet();
		synchronized (this) {
			Map<ScannerStateReason, Severity> reasons = new HashMap<ScannerStateReason, Severity>();
			if (originals > 0)
				reasons.put(ScannerStateReason.ORIGINAL_SET, Severity.REPORT);
			if (paused)
				reasons.put(ScannerStateReason.PAUSED, Severity.REPORT);
			changed.add(state);
			changed.add(new ScannerStateReasons(reasons));
			attributes.addAll(changed);
		}
		ScanServiceAttributeEvent ev = new ScanServiceAttributeEvent(this, changed);
		for (ScanServiceAttributeListener l : listeners)
			l.attributeUpdate(ev);
	}

	public DocScanJob createScanJob() {
		return new DocScanJob(this);
	}

	public Attribute getAttribute(Class category) {
		return attributes.get(category);
	}

	public ScanServiceAttributeSet getAttributes() {
		HashScanServiceAttributeSet copy = new HashScanServiceAttributeSet();
		copy.addAll(attributes);
		return copy;
	}

	public ScanDocFlavor[] getSupportedDocFlavors() {
		return new ScanDocFlavor[] { ScanDocFlavor.OUTPUT_FILES.ACS, ScanDocFlavor.OUTPUT_FILES.TIFF, ScanDocFlavor.OUTPUT_FILES.JPEG,
			ScanDocFlavor.OUTPUT_FILES.PDF, ScanDocFlavor.OUTPUT_FILES.HCPDF, ScanDocFlavor.DOCUMENT_STORAGE.RICOH_ORIGINAL };
	}

	public void addScanServiceAttributeListener(ScanServiceAttributeListener l) {
		listeners.add(l);
	}

	public void removeScanServiceAttributeListener(ScanServiceAttributeListener l) {
		listeners.remove(l);
	}
}
