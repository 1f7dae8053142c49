/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): an HTTP/1.0 client over java.net.Socket. Not the real SDK. */
package jp.co.ricoh.dsdk.net;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * This stub sends one HTTP/1.0 request over a plain socket, with a fixed 8 s connect and 30 s read
 * timeout. connect ignores the user and password it is given, so no credentials are sent. The body
 * is read up to Content-Length, or to the end of the stream when that header is absent.
 */
public class HTTP {
	private Socket socket;
	private StringBuffer request;
	private byte[] body;
	private InputStream in;
	private Map<String, String> responseHeaders;
	private long remaining = -1;

	public HTTP() {
	}

	public void connect(String host, int port, String user, String password) throws IOException {
		Socket s = new Socket();
		s.connect(new InetSocketAddress(host, port), 8000);
		s.setSoTimeout(30000);
		socket = s;
	}

	public void openRequest(String method, String path) throws IOException {
		if (socket == null)
			throw new IOException("not connected");
		request = new StringBuffer(method + " " + path + " HTTP/1.0\r\n");
		body = null;
		responseHeaders = null;
	}

	public void addHeaderToRequest(String name, String value) throws IOException {
		if (request == null)
			throw new IOException("no request open");
		request.append(name).append(": ").append(value).append("\r\n");
	}

	public void setBodyForRequest(String text) throws IOException {
		if (request == null)
			throw new IOException("no request open");
		body = text.getBytes("UTF-8");
	}

	public void sendRequest() throws IOException {
		if (request == null)
			throw new IOException("no request open");
		if (body != null)
			request.append("Content-Length: ").append(body.length).append("\r\n");
		request.append("\r\n");
		OutputStream out = socket.getOutputStream();
		out.write(request.toString().getBytes("ISO-8859-1"));
		if (body != null)
			out.write(body);
		out.flush();
		in = new BufferedInputStream(socket.getInputStream());
		String status = readLine();
		if (status == null || !status.startsWith("HTTP/"))
			throw new IOException("bad response: " + status);
		responseHeaders = new HashMap<String, String>();
		String line;
		while ((line = readLine()) != null && line.length() > 0) {
			int i = line.indexOf(':');
			if (i > 0)
				responseHeaders.put(line.substring(0, i).trim().toLowerCase(), line.substring(i + 1).trim());
		}
		String len = responseHeaders.get("content-length");
		remaining = len == null ? -1 : Long.parseLong(len);
	}

	private String readLine() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			if (c != '\r')
				b.write(c);
		if (c == -1 && b.size() == 0)
			return null;
		return b.toString("ISO-8859-1");
	}

	public String getResponseHeaderValue(String name) throws IOException {
		if (responseHeaders == null)
			throw new IOException("no response");
		return responseHeaders.get(name.toLowerCase());
	}

	public int readResponseBody(byte[] buf, int len) throws IOException {
		if (in == null)
			throw new IOException("no response");
		int n = 0;
		while (n < len && remaining != 0) {
			int max = remaining < 0 ? len - n : (int) Math.min(len - n, remaining);
			int r = in.read(buf, n, max);
			if (r == -1)
				break;
			n += r;
			if (remaining > 0)
				remaining -= r;
		}
		return n == 0 ? -1 : n;
	}

	public void disconnect() throws IOException {
		if (socket != null)
			socket.close();
		socket = null;
		in = null;
	}
}
