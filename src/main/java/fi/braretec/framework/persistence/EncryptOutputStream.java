/*
 * Collects single bytes in a 1 KB buffer and passes each full block through the cipher's update to
 * the wrapped stream. close runs doFinal on the remainder, then flushes and closes the wrapped
 * stream. Debug builds pass the bytes through unciphered. The caller must initialise the cipher
 * for encryption.
 */
package fi.braretec.framework.persistence;

import fi.braretec.framework.Game;

import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public final class EncryptOutputStream extends OutputStream {

	private volatile boolean						closed;
	private int 									count;

	private final Cipher 							cipher;
	private final byte[] 							buffer;
	private final OutputStream 						output;

	public EncryptOutputStream(Cipher cipher, OutputStream output) {
		super();
		this.cipher = cipher;
		buffer = new byte[1024 * 1];

		this.output = output;
	}

	@Override
	public final void write(int oneByte) throws IOException {
		byte[] temp = null;

		// A full buffer is only written when the next byte arrives, so a stream of exactly 1024
		// bytes stays buffered until close.
		if (count >= this.buffer.length) {
			// debug builds write the data unciphered
			if (Game.debug) {
				temp = buffer;
			} else {
				temp = cipher.update(buffer, 0, count);
			}
			
			if (temp != null) {
				output.write(temp, 0, temp.length);
				count = 0;
			}
		}

		buffer[count++] = (byte) oneByte;
	}

	@Override
	public final void close() throws IOException {
		super.close();

		// The closed flag makes every close after the first do nothing.
		if (!closed) {
			try {
				byte[] temp = null;

				if (Game.debug) {
					if (count > 0) {
						temp = new byte[count];
						System.arraycopy(buffer, 0, temp, 0, count);
					}
				} else {
					if (count > 0) {
						temp = cipher.doFinal(buffer, 0, count);
					}
				}

				if (temp != null) {
					output.write(temp, 0, temp.length);
					count = 0;
				}
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}

			output.flush();
			output.close();
			closed = true;
		}
	}
}
