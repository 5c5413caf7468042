package fi.braretec.framework.persistence;

import fi.braretec.framework.Game;

import java.io.IOException;
import java.io.InputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * Reads a ciphered stream in 1024-byte chunks and hands the decrypted bytes out one at a time.
 */
public final class DecryptInputStream extends InputStream {

	private volatile boolean						closed;
	private int 									remaining;
	private byte[] 									buffer;
	private boolean									finished;

	private final Cipher 							cipher;
	private final InputStream 						input;
	private final byte[] 							chunk;

	public DecryptInputStream(Cipher cipher, InputStream input) {
		super();
		this.cipher = cipher;
		this.input = input;
		chunk = new byte[1024 * 1];
	}

	@Override
	public final int read() throws IOException {
		// Serve from the current decrypted chunk first; buffer.length - remaining is the next
		// unread index.
		if (remaining > 0) {
			return buffer[buffer.length - remaining--] & 0xFF;
		}

		int read = input.read(chunk, 0, chunk.length);
		byte[] temp = null;

		buffer = null;

		if (Game.debug) {
			// debug builds store the data unciphered
			if (read > 0) {
				temp = new byte[read];
				System.arraycopy(chunk, 0, temp, 0, read);

				buffer = temp;
			}
		} else {
			// Any read of data is mid-stream; only the end of the input finishes the cipher.
			if (read > 0) {
				//data read, update cipher
				temp = cipher.update(chunk, 0, read);

				buffer = temp;
				if (buffer == null || buffer.length == 0) {
					// the cipher holds these bytes until more input arrives
					return read();
				}
			} else {
				//end of stream, finish cipher
				if (read < 0 && !finished) {
					finished = true;
					try {
						buffer = cipher.doFinal();
					} catch (IllegalBlockSizeException e) {
						e.printStackTrace();
					} catch (BadPaddingException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// A null buffer (no bytes left to hand out) ends the stream with
		// -1.
		if (buffer != null) {
			remaining = buffer.length;
		} else {
			remaining = 0;
		}

		// With 5 decrypted bytes, remaining goes 5 to 4 and index 0 is returned.
		return (remaining > 0) ? buffer[buffer.length - remaining--] & 0xFF : -1;
	}

	@Override
	public final void close() throws IOException {
		super.close();

		// The closed flag keeps repeated close calls from closing the wrapped stream twice.
		if (!closed) {
			input.close();
			closed = true;
		}
	}
}
