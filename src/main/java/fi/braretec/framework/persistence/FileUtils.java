/*
 * Copies one file to another through a byte buffer of BUFFER_SIZE bytes, which is 16 KB unless
 * changed.
 */
package fi.braretec.framework.persistence;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {

	/**
	 * Each copy reads this once when it allocates its buffer, so a change affects only later
	 * copies.
	 */
	public static volatile int BUFFER_SIZE = 1024 * 16;

	public static void copy(File src, File dst) throws IOException {
		final FileInputStream in = new FileInputStream(src);
		final FileOutputStream out = new FileOutputStream(dst);

		final byte[] buffer = new byte[BUFFER_SIZE];
		int count = 0;

		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}

		out.flush();
		in.close();
		out.close();
	}
}
