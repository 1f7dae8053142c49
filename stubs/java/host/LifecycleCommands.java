/* Part of the device host, a stand-in for the copier that runs the xlet: the device's side of the xlet's life
   cycle and energy save. `pause` and `resume` put the xlet in the background and bring it back (pauseXlet,
   startXlet); `sleep [energy|low|night|standby]` and `wake` enter and leave energy save (SaveEnergyMode suspend,
   resumeActive); `state` prints the xlet's state and the machine locks it holds. Not the real device. */
package host;

import jp.co.ricoh.dsdk.system.LockMachineState;
import jp.co.ricoh.dsdk.xlet.SaveEnergyMode;
import jp.co.ricoh.dsdk.xlet.XletSubStateEnum;

public class LifecycleCommands implements Command {
	static final XletSubStateEnum[] SUBSTATES = { XletSubStateEnum.PWD_ENERGY, XletSubStateEnum.PWD_LOW,
			XletSubStateEnum.PWD_NIGHT, XletSubStateEnum.PWD_STANDBY };
	static XletSubStateEnum sleeping;

	public String run(String[] w) throws Exception {
		DeviceHost.Context c = DeviceHost.context;
		if ("pause".equals(w[0])) {
			DeviceHost.xlet.pauseXlet();
			c.state = "paused";
		} else if ("resume".equals(w[0])) {
			DeviceHost.xlet.startXlet();
			c.state = "active";
		} else if ("sleep".equals(w[0])) {
			sleeping = SUBSTATES[0];
			for (int i = 0; i < SUBSTATES.length; i++)
				if (w.length > 1 && SUBSTATES[i].toString().equals(w[1]))
					sleeping = SUBSTATES[i];
			((SaveEnergyMode) DeviceHost.xlet).suspend(sleeping);
		} else if ("wake".equals(w[0])) {
			if (sleeping == null)
				return "error: not sleeping";
			((SaveEnergyMode) DeviceHost.xlet).resumeActive(sleeping);
			sleeping = null;
		}
		LockMachineState l = LockMachineState.getInstance();
		return "xlet " + c.state + (sleeping != null ? ", energy save " + sleeping : "") + ", locks:"
				+ (l.appliChange ? " appli-change" : "") + (l.intShift ? " int-shift" : "")
				+ (l.panelRelease ? " panel-release" : "") + (l.powerOff ? " power-off" : "");
	}
}
