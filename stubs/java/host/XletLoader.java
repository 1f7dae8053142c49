/* Part of the device host, a stand-in for the copier that runs the xlet: as the device does, each start loads
   the xlet's own classes (default package, Abacus, security, usb) afresh, so a started-again xlet begins with
   its static state new; the SDK, the host and the libraries stay shared. Not the real device. */
package host;

import java.io.InputStream;

class XletLoader extends ClassLoader {
	XletLoader() {
		super(XletLoader.class.getClassLoader());
	}

	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		synchronized (getClassLoadingLock(name)) {
			Class<?> c = findLoadedClass(name);
			if (c == null && (name.indexOf('.') < 0 || name.startsWith("Abacus.") || name.startsWith("security.") || name.startsWith("usb."))) {
				try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
					if (in != null) {
						byte[] b = in.readAllBytes();
						c = defineClass(name, b, 0, b.length);
					}
				} catch (java.io.IOException e) {
					throw new ClassNotFoundException(name, e);
				}
			}
			return c != null ? c : super.loadClass(name, resolve);
		}
	}
}
