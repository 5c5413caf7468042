/*
 * Callback through which CloudAccount hands over download and upload streams.
 */
package fi.braretec.shared.Services;

import java.io.InputStream;
import java.io.OutputStream;

public interface StreamHandler {
	
	public void readStream(InputStream stream);
	
	public void writeStream(OutputStream stream);

}
