/*
 * Converts between strings and UTF-8 bytes, falling back to the platform default charset if the
 * UTF-8 charset name is rejected.
 */
package fi.braretec.shared;

import java.io.UnsupportedEncodingException;

public final class Utf8 {

	public static String fromUtf8(final byte[] data) {

		String s = null;

		try {
			s = new String(data, "utf8");
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
			s = new String(data);
		}

		return s;
	}

	public static byte[] toUtf8Bytes(final String string) {

		// The empty array is always replaced by one of the two branches.
		byte[] data = {};
		try {
			data = string.getBytes("utf8");
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
			data = string.getBytes();
		}
		return data;
	}
}
