/* Stand-in for the tracking server: a plain HTTP server on 127.0.0.1 answering the client's web service calls
 * (/AbacusWebServices/AbacusWebServicesExt.dll?Method) from the data files of its data folder. Not the real server. */
package trackingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TrackingServer implements HttpHandler {
	static final String PATH = "/AbacusWebServices/AbacusWebServicesExt.dll";
	static final String OK = "<reply status=\"success\" error=\"\"></reply>";
	final File data, out;

	TrackingServer(File data, File out) {
		this.data = data;
		this.out = out;
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("trackingserver.port", "18080"));
		File data = new File(args.length > 1 ? args[1] : System.getProperty("trackingserver.data", "stubs/server-data"));
		File out = new File(args.length > 2 ? args[2] : System.getProperty("trackingserver.out", "target/server-out"));
		HttpServer s = start(port, data, out);
		System.out.println("tracking server listening on 127.0.0.1:" + s.getAddress().getPort() + " data " + data + " out " + out);
	}

	/** Starts the server; the mutable data (users' cards, held jobs) begins again from the data folder and is written to out. */
	public static HttpServer start(int port, File data, File out) throws IOException {
		out.mkdirs();
		new File(out, "users.xml").delete();
		new File(out, "jobs.xml").delete();
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.createContext(PATH, new TrackingServer(data, out));
		s.start();
		return s;
	}

	public void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String reply;
		try {
			String q = ex.getRequestURI().getRawQuery();
			Map<String, String> p = new HashMap<String, String>();
			String[] words = q == null ? new String[] {""} : q.split("&");
			for (int i = 1; i < words.length; i++) {
				int e = words[i].indexOf('=');
				if (e > 0)
					p.put(words[i].substring(0, e), URLDecoder.decode(words[i].substring(e + 1), "UTF-8"));
			}
			reply = answer(words[0], p, read(ex.getRequestBody()), ex);
			if (reply == null) {
				code = 404;
				reply = "unknown method " + words[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			reply = "<reply status=\"failed\" error=\"" + esc(e.toString()) + "\"></reply>";
		}
		StringBuffer a = new StringBuffer();
		for (int i = 0; i < reply.length(); i++) {
			char c = reply.charAt(i);
			a.append(c < 128 ? String.valueOf(c) : "&#" + (int) c + ";");
		}
		byte[] b = a.toString().getBytes("US-ASCII");
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code + " " + b.length + " bytes");
		ex.getResponseHeaders().set("Content-Type", "text/xml");
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	String answer(String method, Map<String, String> p, byte[] body, HttpExchange ex) throws Exception {
		String text = new String(body, "UTF-8");
		if ("AuthenticateUser".equals(method))
			return authenticate(parse(text));
		if ("GetDeviceConfig".equals(method)) {
			Element cfg = load("deviceconfig.xml");
			Element dev = child(cfg, "device");
			if (dev.getAttribute("serialnumber").length() == 0 && p.get("sn") != null)
				dev.setAttribute("serialnumber", p.get("sn"));
			if (dev.getAttribute("ipaddress").length() == 0 && p.get("ip") != null)
				dev.setAttribute("ipaddress", p.get("ip"));
			if (child(cfg, "scandestinations") == null)
				cfg.appendChild(cfg.getOwnerDocument().importNode(load("scandestinations.xml"), true));
			return xml(cfg);
		}
		if ("GetDataCacheFile".equals(method)) {
			String cache = xml(load("users.xml")) + xml(load("projects.xml")) + xml(load("billcodes.xml"))
					+ xml(load("notes.xml")) + xml(load("customfields.xml"));
			String version = Integer.toHexString(cache.hashCode());
			if (version.equals(p.get("version")))
				return "<reply status=\"unchanged\" version=\"" + version + "\"></reply>";
			return "<abacus><datacache version=\"" + version + "\">" + cache + "</datacache></abacus>";
		}
		if ("findresource".equals(method)) {
			Element req = parse(text);
			String expr = child(req, "expr").getAttribute("value").toLowerCase();
			boolean users = "find_users".equals(req.getAttribute("type"));
			Element list = load(users ? "users.xml" : "projects.xml");
			StringBuffer s = new StringBuffer("<reply>" + open(list));
			for (Element e : children(list))
				if (e.getAttribute("name").toLowerCase().contains(expr) || e.getAttribute("number").toLowerCase().contains(expr))
					s.append(xml(e));
			return s + "</" + list.getTagName() + "></reply>";
		}
		if ("GetProjectFavorites".equals(method)) {
			StringBuffer s = new StringBuffer("<Projects>");
			Element fav = child(prefs(p.get("user")), "favorites");
			if (fav != null)
				for (Element f : children(fav))
					for (Element pr : children(load("projects.xml")))
						if (pr.getAttribute("number").equals(f.getAttribute("number")))
							s.append("<Project id=\"" + esc(pr.getAttribute("id")) + "\" number=\"" + esc(pr.getAttribute("number"))
									+ "\" name=\"" + esc(pr.getAttribute("name")) + "\"></Project>");
			return s + "</Projects>";
		}
		if ("DownloadUserPreferences".equals(method)) {
			Element req = parse(text);
			Element user = prefs(child(req, "request_information").getAttribute("username"));
			StringBuffer s = new StringBuffer("<user_preferences>");
			NodeList attrs = req.getElementsByTagName("attribute");
			for (int i = 0; i < attrs.getLength(); i++) {
				String a = attrs.item(i).getTextContent().trim();
				String tag = "userdetails".equals(a) ? "user_details" : "quickselectlist".equals(a) ? "quick_select_list" : a;
				Element e = child(user, tag);
				if (e == null && "scandestinations".equals(tag))
					e = load("scandestinations.xml");
				if (e != null)
					s.append(xml(e));
			}
			return s + "</user_preferences>";
		}
		if ("GetMyDocumentList".equals(method)) {
			String user = parse(text).getAttribute("user");
			Element jobs = load("jobs.xml");
			StringBuffer s = new StringBuffer("<jobstore_list>");
			for (Element j : children(jobs))
				if (j.getAttribute("user").equalsIgnoreCase(user))
					s.append(xml(j));
			return s + "</jobstore_list>";
		}
		if ("DocumentControl".equals(method)) {
			Element jobs = load("jobs.xml");
			String missing = "";
			Matcher m = Pattern.compile("<job storeid=\"([^\"]*)\" operation=\"([^\"]*)\"").matcher(text);
			while (m.find()) {
				Element job = null;
				for (Element j : children(jobs))
					if (j.getAttribute("storeid").equals(m.group(1)))
						job = j;
				if (job == null)
					missing += m.group(1) + " ";
				else if ("release".equals(m.group(2)))
					job.setAttribute("printed", "" + (num(job.getAttribute("printed")) + 1));
				else
					jobs.removeChild(job);
			}
			save("jobs.xml", jobs);
			append("documentcontrol.xml", text);
			return missing.length() == 0 ? OK : "<reply status=\"failed\" error=\"no job " + esc(missing.trim()) + "\"></reply>";
		}
		if ("AddAbacusActivity".equals(method)) {
			if (text.indexOf("<activity ") < 0)
				return "<reply status=\"failed\" error=\"no activity\"></reply>";
			append("activities.xml", text);
			return OK;
		}
		if ("ProcessScan".equals(method))
			return scan(body, ex);
		return null;
	}

	String authenticate(Element root) throws Exception {
		Element req = children(root).get(0);
		Element users = load("users.xml");
		String name = req.getAttribute("user"), pin = req.getAttribute("pin"), type = req.getAttribute("type");
		boolean card = "yes".equals(req.getAttribute("cardauth"));
		if ("register".equals(req.getTagName())) {
			String cardid = req.getAttribute("cardid");
			Element user = null;
			for (Element u : children(users)) {
				if (cardid.length() > 0 && u.getAttribute("cardid").equals(cardid))
					return "<reply status=\"failed\" error=\"card already registered\"></reply>";
				if (u.getAttribute("name").equalsIgnoreCase(name) && pin.equals(u.getAttribute(card ? "pin" : "pwd")))
					user = u;
			}
			if (user == null || cardid.length() == 0)
				return "<reply status=\"failed\" error=\"unknown user or wrong password\"></reply>";
			user.setAttribute("cardid", cardid);
			save("users.xml", users);
			return OK;
		}
		for (Element u : children(users)) {
			boolean named = u.getAttribute("name").equalsIgnoreCase(name);
			boolean secret = pin.length() > 0 && (card && pin.equals(u.getAttribute("cardid"))
					|| pin.equals(u.getAttribute("PIN".equals(type) ? "pin" : "pwd")));
			if ("LST".equals(type) ? named && name.length() > 0 : "PIN".equals(type) ? secret : named && secret)
				return "<abacus><logonuser>" + esc(u.getAttribute("name")) + "</logonuser><users>" + xml(u) + "</users></abacus>";
		}
		return "<abacus><logonuser></logonuser></abacus>";
	}

	String scan(byte[] body, HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String b = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		String s = new String(body, "ISO-8859-1");
		File scans = new File(out, "scans");
		scans.mkdirs();
		File dir = new File(scans, "" + (scans.list().length + 1));
		dir.mkdirs();
		StringBuffer h = new StringBuffer();
		for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet())
			h.append(e.getKey() + ": " + e.getValue().get(0) + "\n");
		write(new File(dir, "headers.txt"), h.toString().getBytes("UTF-8"));
		int files = 0;
		for (int i = s.indexOf(b), next; i >= 0 && (next = s.indexOf("\r\n" + b, i + b.length())) > 0; i = next + 2) {
			String part = s.substring(i + b.length() + 2, next);
			int sep = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, sep));
			if (m.find()) {
				write(new File(dir, new File(m.group(1)).getName()), part.substring(sep + 4).getBytes("ISO-8859-1"));
				files++;
			}
		}
		return files > 0 ? "<reply status=\"success\" files=\"" + files + "\"></reply>" : "<reply status=\"failed\" error=\"no file\"></reply>";
	}

	/** The user's element of prefs.xml (favourites, user details, quick-select list, scan destinations), or an empty one. */
	Element prefs(String user) throws Exception {
		Element all = load("prefs.xml");
		for (Element u : children(all))
			if (u.getAttribute("name").equalsIgnoreCase(user))
				return u;
		return all.getOwnerDocument().createElement("user");
	}

	Element load(String name) throws Exception {
		File f = new File(out, name);
		return parse(new String(read(new java.io.FileInputStream(f.exists() ? f : new File(data, name))), "UTF-8"));
	}

	void append(String name, String text) throws IOException {
		OutputStream o = new FileOutputStream(new File(out, name), true);
		o.write((text + "\n").getBytes("UTF-8"));
		o.close();
	}

	void save(String name, Element e) throws IOException {
		write(new File(out, name), xml(e).getBytes("UTF-8"));
	}

	static Element parse(String text) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement();
	}

	static List<Element> children(Element e) {
		List<Element> l = new java.util.ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				l.add((Element) n);
		return l;
	}

	static Element child(Element e, String tag) {
		for (Element c : children(e))
			if (c.getTagName().equals(tag))
				return c;
		return null;
	}

	static String open(Element e) {
		StringBuffer s = new StringBuffer("<" + e.getTagName());
		NamedNodeMap a = e.getAttributes();
		for (int i = 0; i < a.getLength(); i++)
			s.append(" " + a.item(i).getNodeName() + "=\"" + esc(a.item(i).getNodeValue()) + "\"");
		return s + ">";
	}

	/** Element as text, never self-closing (the client looks for "</user></users>"). */
	static String xml(Element e) {
		StringBuffer s = new StringBuffer(open(e));
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			s.append(n instanceof Element ? xml((Element) n) : n.getNodeType() == Node.TEXT_NODE ? esc(n.getNodeValue().trim()) : "");
		return s + "</" + e.getTagName() + ">";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		in.close();
		return b.toByteArray();
	}

	static void write(File f, byte[] b) throws IOException {
		OutputStream o = new FileOutputStream(f);
		o.write(b);
		o.close();
	}
}
