/* Part of the device host, a stand-in for the copier that runs the xlet: it starts AbacusTracking in its
   root Frame and reads panel commands from standard input, one a line. `press LABEL #N` presses the N-th
   shown button so labelled, topmost window first; a button showing only an icon is pressed by the icon's
   file name. Not the real device. */
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.co.ricoh.dsdk.panel.Button;
import jp.co.ricoh.dsdk.panel.Component;
import jp.co.ricoh.dsdk.panel.Container;
import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.Label;
import jp.co.ricoh.dsdk.panel.LabelArea;
import jp.co.ricoh.dsdk.panel.OperationPanel;
import jp.co.ricoh.dsdk.panel.SoftKeyboard;
import jp.co.ricoh.dsdk.panel.Window;
import jp.co.ricoh.dsdk.panel.event.ActionEvent;
import jp.co.ricoh.dsdk.panel.event.ActionListener;
import jp.co.ricoh.dsdk.panel.event.KeyEvent;
import jp.co.ricoh.dsdk.panel.event.KeyListener;
import jp.co.ricoh.dsdk.xlet.Xlet;
import jp.co.ricoh.dsdk.xlet.XletContext;

public class DeviceHost {
	static final Map<String, Command> commands = new TreeMap<String, Command>();

	static {
		Command panel = new PanelCommands();
		register("screen", panel);
		register("press", panel);
		register("type", panel);
		register("key", panel);
		register("quit", panel);
		register("originals", new ScanCommands());
		register("copy", new DeviceJobs());
		register("print", new DeviceJobs());
		register("scan", new DeviceJobs());
		register("faxsend", new DeviceJobs());
		register("faxreceive", new DeviceJobs());
		register("card", new CardCommands());
		register("pause", new LifecycleCommands());
		register("resume", new LifecycleCommands());
		register("sleep", new LifecycleCommands());
		register("wake", new LifecycleCommands());
		register("state", new LifecycleCommands());
	}

	static Frame frame;
	static Context context;
	static Xlet xlet;

	public static void register(String name, Command c) {
		commands.put(name, c);
	}

	public static void main(String[] args) throws Exception {
		start(args, new File(System.getProperty("device.home", "device/home")),
				new File(System.getProperty("device.install", "device/install")),
				new File(System.getProperty("device.meters", "device/meters")));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !"quit".equals(line.trim())) {
			if (line.trim().length() > 0)
				System.out.println(command(line));
		}
		System.out.println(command("quit"));
		System.exit(0);
	}

	/** Starts the xlet; meters is the file that keeps the device's counters across starts. */
	public static void start(String[] xletArgs, File home, File install, File meters) throws Exception {
		home.mkdirs();
		install.mkdirs();
		DeviceJobs.load(meters);
		setDefault("dsdk.dsdk.version", "12.5");
		setDefault("dsdk.vas.version", "12.5");
		setDefault("dsdk.function", "MFP");
		setDefault("dsdk.function.scan.color", "FC");
		setDefault("dsdk.function.scan.searchablepdf.support", "true");
		setDefault("dsdk.machine.model.name", "5f0003");
		setDefault("dsdk.machine.serialcode", "T0000000001");
		frame = new Frame();
		frame.setBounds(0, 0, 800, 272);
		frame.show();
		context = new Context(xletArgs, home.getAbsolutePath(), install.getAbsolutePath());
		xlet = (Xlet) Class.forName("AbacusTracking", true, new XletLoader()).getDeclaredConstructor().newInstance();
		xlet.initXlet(context);
		context.state = "paused";
		xlet.startXlet();
		context.state = "active";
	}

	static void setDefault(String key, String value) {
		if (System.getProperty(key) == null)
			System.setProperty(key, value);
	}

	public static String command(String line) {
		String[] words = line.trim().split("\\s+");
		Command c = commands.get(words[0]);
		if (c == null)
			return "error: unknown command " + words[0];
		try {
			return c.run(words);
		} catch (Exception e) {
			return "error: " + e;
		}
	}

	static String rest(String[] words) {
		StringBuffer s = new StringBuffer();
		for (int i = 1; i < words.length; i++)
			s.append(i > 1 ? " " : "").append(words[i]);
		return s.toString();
	}

	static class Context implements XletContext {
		final String[] args;
		final String home, install;
		final ThreadGroup threadGroup = new ThreadGroup("xlet");
		volatile String state = "loaded";

		Context(String[] args, String home, String install) {
			this.args = args;
			this.home = home;
			this.install = install;
		}

		public Object getXletProperty(String key) {
			if ("jp.co.ricoh.dsdk.xlet.args".equals(key))
				return args;
			if ("jp.co.ricoh.dsdk.xlet.installedPath".equals(key))
				return install;
			if ("jp.co.ricoh.dsdk.xlet.home".equals(key))
				return home;
			if ("jp.co.ricoh.dsdk.xlet.productID".equals(key))
				return "34086656";
			if ("jp.co.ricoh.dsdk.xlet.state".equals(key))
				return state;
			if ("jp.co.ricoh.dsdk.xlet.threadGroup".equals(key))
				return threadGroup;
			return null;
		}

		public void notifyPaused() {
			state = "paused";
		}

		public void notifyDestroyed() {
			state = "destroyed";
		}

		public Container getContainer() {
			return frame;
		}
	}

	static class PanelCommands implements Command {
		public String run(String[] words) throws Exception {
			String cmd = words[0];
			if ("screen".equals(cmd)) {
				StringBuffer out = new StringBuffer();
				Window[] w = Window.getShownWindows();
				for (int i = 0; i < w.length; i++) {
					out.append(describe(w[i])).append('\n');
					list(w[i], "  ", out);
				}
				return out.toString().trim();
			}
			if ("press".equals(cmd)) {
				String label = rest(words);
				int n = 1, h = label.lastIndexOf(" #");
				if (h > 0 && label.substring(h + 2).matches("[0-9]+")) {
					n = Integer.parseInt(label.substring(h + 2));
					label = label.substring(0, h);
				}
				List<Button> found = new ArrayList<Button>();
				Window[] w = Window.getShownWindows();
				for (int i = w.length - 1; i >= 0; i--)
					find(w[i], label, found);
				if (found.size() < n)
					return "error: no button " + rest(words);
				Button b = found.get(n - 1);
				ActionListener[] l = b.getActionListeners();
				for (int j = 0; j < l.length; j++)
					l[j].actionPerformed(new ActionEvent(b));
				return "pressed " + rest(words);
			}
			if ("type".equals(cmd)) {
				Window[] w = Window.getShownWindows();
				for (int i = w.length - 1; i >= 0; i--) {
					if (w[i] instanceof SoftKeyboard) {
						((SoftKeyboard) w[i]).type(rest(words));
						return "typed";
					}
				}
				return "error: no soft keyboard";
			}
			if ("key".equals(cmd)) {
				int code = Integer.parseInt(words[1]);
				Window[] w = Window.getShownWindows();
				if (w.length > 0)
					send(w[w.length - 1].getKeyListeners(), new KeyEvent(w[w.length - 1], code));
				send(OperationPanel.getInstance().getKeyListeners(), new KeyEvent(OperationPanel.getInstance(), code));
				return "key " + code;
			}
			xlet.destroyXlet(true);
			context.state = "destroyed";
			return "destroyed";
		}

		static void send(KeyListener[] l, KeyEvent e) {
			for (int i = 0; i < l.length; i++)
				l[i].keyPressed(e);
			for (int i = 0; i < l.length; i++)
				l[i].keyReleased(e);
		}

		static void find(Container c, String label, List<Button> found) {
			if (!c.isVisible() || !c.isEnabled())
				return;
			Component[] cs = c.getComponents();
			for (int i = 0; i < cs.length; i++) {
				if (cs[i] instanceof Button && cs[i].isVisible() && cs[i].isEnabled()) {
					Button b = (Button) cs[i];
					if (label.equals(b.getLabel()) || (b.getIcon() != null && label.equals(b.getIcon().toString())))
						found.add(b);
				} else if (cs[i] instanceof Container)
					find((Container) cs[i], label, found);
			}
		}

		static void list(Container c, String indent, StringBuffer out) {
			Component[] cs = c.getComponents();
			for (int i = 0; i < cs.length; i++) {
				out.append(indent).append(describe(cs[i])).append('\n');
				if (cs[i] instanceof Container)
					list((Container) cs[i], indent + "  ", out);
			}
		}

		static String describe(Component c) {
			Class k = c.getClass();
			while (!k.getName().startsWith("jp.co.ricoh.dsdk."))
				k = k.getSuperclass();
			StringBuffer s = new StringBuffer(k.getSimpleName());
			if (k != c.getClass())
				s.append(" (").append(c.getClass().getName()).append(')');
			String text = null;
			if (c instanceof SoftKeyboard) {
				SoftKeyboard kb = (SoftKeyboard) c;
				s.append(" \"").append(kb.getTitle()).append('"');
				text = kb.isPassword() ? kb.getStrdata().replaceAll(".", "*") : kb.getStrdata();
			} else if (c instanceof Button) {
				text = ((Button) c).getLabel();
				if (((Button) c).getIcon() != null)
					s.append(" icon=").append(((Button) c).getIcon());
			} else if (c instanceof Label)
				text = ((Label) c).getText();
			else if (c instanceof LabelArea) {
				String[] lines = ((LabelArea) c).getLines();
				text = "";
				for (int i = 0; i < lines.length; i++)
					text += (i > 0 ? " | " : "") + lines[i];
			}
			if (text != null)
				s.append(" \"").append(text).append('"');
			if (c.getName().length() > 0)
				s.append(" name=").append(c.getName());
			s.append(c.isEnabled() ? " enabled" : " disabled");
			s.append(c.isVisible() ? " visible" : " hidden");
			return s.toString();
		}
	}
}
