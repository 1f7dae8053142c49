package security;

/**
 * RC4 over the cache's user fields: the cipher text is written as hex digits, two a byte, and the
 * key and plain text are taken byte for byte as ISO-8859-1.
 */
public class RC4CipherEntity {

	byte[] key;

	public RC4CipherEntity(String key) {
		this.key = bytes(key);
	}

	static byte[] bytes(String s) {
		try {
			return s.getBytes("ISO-8859-1");
		} catch (java.io.UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}

	/**
	 * The state is rebuilt on every call, so calls do not affect each other and the same call both
	 * encrypts and decrypts.
	 */
	byte[] crypt(byte[] data) {
		int[] s = new int[256];
		for (int i = 0; i < 256; i++)
			s[i] = i;
		for (int i = 0, j = 0; i < 256; i++) {
			// An empty key makes i % key.length throw ArithmeticException.
			j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
			int t = s[i]; s[i] = s[j]; s[j] = t;
		}
		byte[] out = new byte[data.length];
		for (int n = 0, i = 0, j = 0; n < data.length; n++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i]; s[i] = s[j]; s[j] = t;
			out[n] = (byte)(data[n] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return out;
	}

	public String decrypt(String hex) {
		if (hex == null)
			return null;
		// An odd-length input drops its last digit: "abc" gives one byte.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		try {
			return new String(crypt(data), "ISO-8859-1");
		} catch (java.io.UnsupportedEncodingException e) {
			return new String(crypt(data));
		}
	}
}
