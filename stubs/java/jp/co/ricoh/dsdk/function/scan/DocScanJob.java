/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): a scan job: reads the originals on the feeder (both sides when 2-sided) into page files on its own thread, taking a device's time for each side and for finishing. Not the real SDK. */
package jp.co.ricoh.dsdk.function.scan;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.ricoh.dsdk.function.AttributeSet;
import jp.co.ricoh.dsdk.function.image.ThumbnailSource;
import jp.co.ricoh.dsdk.function.scan.attribute.HashScanJobAttributeSet;
import jp.co.ricoh.dsdk.function.scan.attribute.ScanJobAttributeSet;
import jp.co.ricoh.dsdk.function.scan.attribute.ScanRequestAttributeSet;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanJobImpressionsCompleted;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanReqConfirm;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanSides;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanSourceMode;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScannerState;
import jp.co.ricoh.dsdk.function.scan.event.ScanJobAttributeEvent;
import jp.co.ricoh.dsdk.function.scan.event.ScanJobAttributeListener;
import jp.co.ricoh.dsdk.function.scan.event.ScanJobEvent;
import jp.co.ricoh.dsdk.function.scan.event.ScanJobListener;
import jp.co.ricoh.dsdk.function.scan.event.ScanJobReqConfirmEvent;
import jp.co.ricoh.dsdk.function.scan.event.ScanJobReqConfirmListener;

public class DocScanJob {
	private static final int CONTINUE = 1, END = 2, CANCEL = 3, STOP = 4;
	private static final long SIDE_MS = 150, FINISH_MS = 300;

	private final DeviceScanner scanner;
	private final List<ScanJobListener> listeners = new CopyOnWriteArrayList<ScanJobListener>();
	private final Map<ScanJobAttributeListener, Object> attributeListeners = new ConcurrentHashMap<ScanJobAttributeListener, Object>();
	private final HashScanJobAttributeSet attributes = new HashScanJobAttributeSet();
	private final List<File> pages = new ArrayList<File>();
	private SimpleScanDoc doc;
	private ScanRequestAttributeSet request;
	private Thread thread;
	private int command;

	DocScanJob(DeviceScanner scanner) {
		this.scanner = scanner;
	}

	public void addScanJobListener(ScanJobListener l) {
		listeners.add(l);
	}

	public void removeScanJobListener(ScanJobListener l) {
		listeners.remove(l);
	}

	public void addScanJobAttributeListener(ScanJobAttributeListener l, ScanJobAttributeSet categories) {
		attributeListeners.put(l, categories == null ? (Object) this : categories);
	}

	public void removeScanJobAttributeListener(ScanJobAttributeListener l) {
		attributeListeners.remove(l);
	}

	public boolean scan(SimpleScanDoc doc, ScanRequestAttributeSet request) throws ScanException {
		synchronized (this) {
			if (thread != null || !scanner.claim())
				return false;
			this.doc = doc;
			this.request = request;
			thread = new Thread(new Runnable() {
				public void run() {
					work();
				}
			}, "scan job");
		}
		thread.start();
		return true;
	}

	public void cancelScanJob() {
		command(CANCEL);
	}

	public void continueScanJob() {
		command(CONTINUE);
	}

	public void endScanJob() {
		command(END);
	}

	public void stopScanJob() {
		command(STOP);
	}

	public ScanService getScanService() {
		return scanner;
	}

	public ScanJobAttributeSet getAttributes() {
		HashScanJobAttributeSet copy = new HashScanJobAttributeSet();
		copy.addAll(attributes);
		return copy;
	}

	private synchronized void command(int c) {
		if (thread != null && thread.isAlive()) {
			command = c;
			notifyAll();
		}
	}

	private synchronized int take(boolean wait) throws InterruptedException {
		while (wait && command == 0)
			wait();
		int c = command;
		command = 0;
		return c;
	}

	private void work() {
		Object mode = request.get(ScanSourceMode.class);
		Object sides = request.get(ScanSides.class);
		int c = 0;
		try {
			while (true) {
				int read = 0;
				while ((c = take(false)) == 0 && (mode == ScanSourceMode.MANUAL_MODE ? read == 0 : scanner.takeOriginal())) {
					for (int side = 0; side < (sides == ScanSides.DUPLEX || sides == ScanSides.TUMBLE ? 2 : 1); side++) {
						Thread.sleep(SIDE_MS);
						File f = PageWriter.write(doc.getFlavor(), doc.getOutputFiles(), pages.size() + 1, request);
						synchronized (pages) {
							pages.add(f);
						}
					}
					read++;
					attributes.add(new ScanJobImpressionsCompleted(pages.size()));
					attributeChanged(ScanJobImpressionsCompleted.class);
				}
				if (c == STOP || (c == 0 && (mode == ScanSourceMode.MANUAL_MODE || mode == ScanSourceMode.SADF_MODE || pages.isEmpty()))) {
					scanner.setState(ScannerState.STOPPED, true);
					fire(3, null);
					c = take(true);
					scanner.setState(ScannerState.PROCESSING, false);
				}
				if (c != CONTINUE)
					break;
			}
			if (c != CANCEL && request.get(ScanReqConfirm.class) == ScanReqConfirm.PAUSE_ON) {
				scanner.setState(ScannerState.STOPPED, true);
				fire(6, new ThumbnailSource(pages, doc.getOutputFiles().getName()));
				while ((c = take(true)) == STOP)
					;
			}
			Thread.sleep(FINISH_MS);
			scanner.setState(ScannerState.IDLE, false);
			fire(4, null);
			fire(c == CANCEL ? 0 : 1, null);
		} catch (Exception e) {
			e.printStackTrace();
			scanner.setState(ScannerState.IDLE, false);
			fire(2, null);
		}
		fire(5, null);
	}

	private void attributeChanged(Class category) {
		ScanJobAttributeEvent ev = new ScanJobAttributeEvent(this);
		for (Map.Entry<ScanJobAttributeListener, Object> e : attributeListeners.entrySet())
			if (e.getValue() == this || ((AttributeSet) e.getValue()).containsKey(category))
				e.getKey().attributeUpdate(ev);
	}

	private void fire(int kind, ThumbnailSource source) {
		ScanJobEvent ev = source == null ? new ScanJobEvent(this) : new ScanJobReqConfirmEvent(this, source);
		for (ScanJobListener l : listeners) {
			try {
				switch (kind) {
				case 0: l.scanJobCanceled(ev); break;
				case 1: l.scanJobCompleted(ev); break;
				case 2: l.scanJobFailed(ev); break;
				case 3: l.scanJobRequiresAttention(ev); break;
				case 4: l.scanJobScanEnd(ev); break;
				case 5: l.scanJobNoMoreEvents(ev); break;
				case 6: if (l instanceof ScanJobReqConfirmListener) ((ScanJobReqConfirmListener) l).scanJobReqConfirmPaused((ScanJobReqConfirmEvent) ev); break;
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
