/* Part of the device host, a stand-in for the copier that runs the xlet: its job counters (kept in a meters file),
   job table and the SNMP agent's view of them, and the copy/print/scan/fax commands. Not the real device. */
package host;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import jp.co.ricoh.dsdk.auth.CopyPermission;
import jp.co.ricoh.dsdk.auth.FaxPermission;
import jp.co.ricoh.dsdk.auth.FunctionPermission;
import jp.co.ricoh.dsdk.auth.PrintPermission;
import jp.co.ricoh.dsdk.auth.ScanPermission;
import jp.co.ricoh.dsdk.auth.external.ColorModeName;
import jp.co.ricoh.dsdk.auth.external.DetectionCopyEvent;
import jp.co.ricoh.dsdk.auth.external.DetectionEvent;
import jp.co.ricoh.dsdk.auth.external.DetectionFaxReceiveEvent;
import jp.co.ricoh.dsdk.auth.external.DetectionFaxSendEvent;
import jp.co.ricoh.dsdk.auth.external.DetectionPrinterEvent;
import jp.co.ricoh.dsdk.auth.external.DetectionScannerEvent;
import jp.co.ricoh.dsdk.auth.external.DetectionSystem;
import jp.co.ricoh.dsdk.auth.external.DuplexModeName;
import jp.co.ricoh.dsdk.auth.external.ExternalAuthManager;

/** copy|print|scan|faxsend|faxreceive N [color] [duplex] [a3|a4|a6|b4|b5|letter|legal|ledger] [plain|recycled|special] [user=ID] */
public class DeviceJobs implements Command {
	static final String COUNTER = "1.3.6.1.4.1.367.3.2.1.2.19.5.1.";
	static final String JOBS = "1.3.6.1.4.1.367.3.2.1.3.2.1.";
	/** Counter table rows 1..12 (column 5 names them, column 9 holds the count). */
	static final String[] ROWS = { "Total", "Copier: Total", "Copier: Black & White Total", "Counter:Print:Total",
			"Copier: Color", "Copier: Black & White", "Counter: A3/DLT Large", "Printer: Color", "Printer: Black & White",
			"Scanner: Total", "Fax: Transmission", "Fax: Print" };
	/** Counter options (row 2, column 3): 0x20 = large sheets counted once, on their own counter. */
	static final int OPTIONS = 0x20;
	static final String[] SIZES = { "a3", "4", "a4", "5", "a6", "7", "b4", "13", "b5", "14", "letter", "17", "legal", "36", "ledger", "32" };
	static final String[] KINDS = { "plain", "recycled", "special" };

	static long copyBw, copyColor, printBw, printColor, large, scans, faxSent, faxPrinted;
	static List<String[]> jobs = new ArrayList<String[]>();
	/** Keeps the counters across starts, as a copier's meters: one line of them, in the order above. */
	static File meters;

	/** Reads the counters from f, or starts them at the device's first values when f is not there yet. */
	static synchronized void load(File f) throws IOException {
		meters = f;
		f.getAbsoluteFile().getParentFile().mkdirs();
		String kept = f.exists() ? new String(Files.readAllBytes(f.toPath()), "US-ASCII") : "1000 200 500 100 0 0 0 0";
		long[] v = new long[8];
		String[] w = kept.trim().split("\\s+");
		for (int i = 0; i < v.length; i++)
			v[i] = Long.parseLong(w[i]);
		copyBw = v[0]; copyColor = v[1]; printBw = v[2]; printColor = v[3];
		large = v[4]; scans = v[5]; faxSent = v[6]; faxPrinted = v[7];
	}

	static void save() throws IOException {
		Files.write(meters.toPath(), (copyBw + " " + copyColor + " " + printBw + " " + printColor + " " + large + " " + scans
				+ " " + faxSent + " " + faxPrinted + "\n").getBytes("US-ASCII"));
	}

	public String run(String[] w) throws Exception {
		String fn = w[0];
		int n = Integer.parseInt(w[1]);
		boolean color = false, duplex = false;
		int size = 17, kind = 1;
		String user = fn.equals("faxreceive") ? "" : ExternalAuthManager.userId();
		for (int i = 2; i < w.length; i++) {
			for (int k = 0; k < SIZES.length; k += 2)
				if (SIZES[k].equalsIgnoreCase(w[i]))
					size = Integer.parseInt(SIZES[k + 1]);
			for (int k = 0; k < KINDS.length; k++)
				if (KINDS[k].equalsIgnoreCase(w[i]))
					kind = k + 1;
			if (w[i].equalsIgnoreCase("color"))
				color = true;
			else if (w[i].equalsIgnoreCase("duplex"))
				duplex = true;
			else if (w[i].startsWith("user="))
				user = w[i].substring(5);
		}
		FunctionPermission p = null;
		if (fn.equals("copy"))
			p = color ? new CopyPermission() : new CopyPermission("MONOCHRO_COPY");
		else if (fn.equals("print"))
			p = color ? new PrintPermission() : new PrintPermission("MONOCHRO_PRINT");
		else if (fn.equals("scan"))
			p = new ScanPermission();
		else if (fn.equals("faxsend"))
			p = new FaxPermission();
		if (p != null && !ExternalAuthManager.permits(p))
			return fn + " refused: not permitted for " + (user.length() == 0 ? "no logged-in user" : user);

		ColorModeName cm = color ? ColorModeName.CHARGE_FULL_COLOR : ColorModeName.CHARGE_BLACK;
		// ExDetectionEventListenerImpl takes CHARGE_FACE_1 as the duplex mode
		DuplexModeName dm = duplex ? DuplexModeName.CHARGE_FACE_1 : DuplexModeName.CHARGE_FACE_2;
		DetectionEvent e;
		synchronized (DeviceJobs.class) {
			if (fn.equals("copy")) {
				if (color)
					copyColor += n;
				else
					copyBw += n;
				e = new DetectionCopyEvent(n, user, cm, dm, kind, size);
			} else if (fn.equals("print")) {
				if (color)
					printColor += n;
				else
					printBw += n;
				e = new DetectionPrinterEvent(n, user, cm, dm, kind, size);
			} else if (fn.equals("scan")) {
				scans += n;
				e = new DetectionScannerEvent(n, user, cm, size);
			} else if (fn.equals("faxsend")) {
				faxSent += n;
				e = new DetectionFaxSendEvent(n, user);
			} else if (fn.equals("faxreceive")) {
				faxPrinted += n;
				e = new DetectionFaxReceiveEvent(n, user, cm, dm, kind, size);
			} else
				return "unknown job " + fn;
			if ((size == 4 || size == 32) && !fn.equals("scan") && !fn.equals("faxsend"))
				large += n;
			jobs.add(new String[] { fn, user, fn + " " + n, "Completed", sizeName(size),
					String.valueOf(jobs.size() + 1), new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()), user,
					KINDS[kind - 1], color ? "Color" : "Black & White", String.valueOf(n), duplex ? "2 Sided" : "1 Sided" });
			save();
		}
		DetectionSystem.deliver(e);
		return fn + " " + n + " done";
	}

	static String sizeName(int size) {
		for (int k = 1; k < SIZES.length; k += 2)
			if (Integer.parseInt(SIZES[k]) == size)
				return SIZES[k - 1];
		return "letter";
	}

	/** The agent's MIB as it stands now, in OID order. */
	public static synchronized SortedMap<String, Object> mib() {
		SortedMap<String, Object> m = new TreeMap<String, Object>(new Comparator<String>() {
			public int compare(String a, String b) {
				String[] x = a.split("\\."), y = b.split("\\.");
				for (int i = 0; i < x.length && i < y.length; i++)
					if (Long.parseLong(x[i]) != Long.parseLong(y[i]))
						return Long.parseLong(x[i]) < Long.parseLong(y[i]) ? -1 : 1;
				return x.length - y.length;
			}
		});
		String model = System.getProperty("dsdk.machine.model.name"), serial = System.getProperty("dsdk.machine.serialcode");
		if (model != null)
			m.put("1.3.6.1.4.1.367.3.2.1.1.1.1.0", model);
		if (serial != null)
			m.put("1.3.6.1.4.1.367.3.2.1.2.1.4.0", serial);
		m.put("1.3.6.1.2.1.43.10.2.1.6.1.1", Integer.valueOf(4));
		m.put("1.3.6.1.4.1.367.3.2.1.7.2.1.17.0", InetAddress.getLoopbackAddress().getAddress());
		long[] v = { copyBw + copyColor + printBw + printColor + faxPrinted, copyBw + copyColor, copyBw, printBw + printColor,
				copyColor, copyBw, large, printColor, printBw, scans, faxSent, faxPrinted };
		m.put(COUNTER + "3.2", Integer.valueOf(OPTIONS));
		for (int r = 0; r < ROWS.length; r++) {
			m.put(COUNTER + "5." + (r + 1), ROWS[r]);
			m.put(COUNTER + "9." + (r + 1), Long.valueOf(v[r]));
		}
		m.put(JOBS + "3.0", Integer.valueOf(jobs.size()));
		for (int j = 0; j < jobs.size(); j++)
			for (int c = 0; c < 12; c++)
				m.put(JOBS + "1.1." + (c + 2) + "." + (j + 1), jobs.get(j)[c]);
		return m;
	}
}
