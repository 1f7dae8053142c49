/* Part of the device host, a stand-in for the copier that runs the xlet: placing originals on the scanner's
   feeder. Not the real device. */
package host;

import jp.co.ricoh.dsdk.function.scan.DeviceScanner;

/** originals N: places N pages on the feeder. */
class ScanCommands implements Command {
	public String run(String[] words) throws Exception {
		int n = Integer.parseInt(words[1]);
		if (n < 1)
			throw new IllegalArgumentException("originals N, N at least 1");
		return "originals on the feeder: " + DeviceScanner.getInstance().placeOriginals(n);
	}
}
