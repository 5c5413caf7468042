/*
 * Sends a multipart/form-data POST over one HttpURLConnection whose body stream is opened in the
 * constructor. Calls must come in order: any form fields, then addFilePart, the caller's file
 * bytes, finishFilePart, and last finish, which closes the body and reads the reply. Every part
 * opens with the same boundary, and finish writes the closing one.
 */
package fi.braretec.shared.Services;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts a multipart/form-data request: form fields, then one file part whose content the caller
 * writes into the returned stream; finish returns the reply's lines.
 */
public final class MultipartUpload {

	private static final String LINE = "\r\n";

	/**
	 * Taken from the clock when the object is built; the Content-Type header and every part use
	 * this one value.
	 */
	private final String boundary = "----upload" + System.currentTimeMillis();
	private final String charset;
	private final HttpURLConnection connection;
	private final OutputStream out;

	public MultipartUpload(String url, String charset) throws IOException {
		this.charset = charset;
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		// The body goes out in 8192-byte chunks as it is written, so no Content-Length is needed
		// up front.
		connection.setChunkedStreamingMode(8192);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// Headers must be set before this line, because getting the output stream starts the
		// request.
		out = connection.getOutputStream();
	}

	private void write(String text) throws IOException {
		out.write(text.getBytes(charset));
	}

	public void addFormField(String name, String value) throws IOException {
		write("--" + boundary + LINE + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE
				+ "Content-Type: text/plain; charset=" + charset + LINE + LINE + value + LINE);
	}

	/**
	 * The returned stream is the request body itself: the caller writes the file and leaves it open.
	 */
	public OutputStream addFilePart(String fieldName, String fileName) throws IOException {
		write("--" + boundary + LINE + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\""
				+ fileName + "\"" + LINE + "Content-Type: application/octet-stream" + LINE + LINE);
		return out;
	}

	public void finishFilePart() throws IOException {
		// Ends the file bytes with CRLF so the next boundary starts on its own line.
		write(LINE);
	}

	public List<String> finish() throws IOException {
		write("--" + boundary + "--" + LINE);
		// This also closes the stream that addFilePart returned, since it is the same object.
		out.close();
		List<String> lines = new ArrayList<String>();
		// Any status other than 200 gives an empty list, and no reply body is read.
		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
			String line;
			while ((line = in.readLine()) != null) {
				lines.add(line);
			}
			in.close();
		}
		connection.disconnect();
		return lines;
	}
}
