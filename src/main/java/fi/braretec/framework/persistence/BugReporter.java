package fi.braretec.framework.persistence;

import fi.braretec.shared.Monitor;
import fi.braretec.shared.Response;
import fi.braretec.utils.XmlNode;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Sends usage metrics and crash reports as XML to the monitor service. Both calls block until the
 * server answers, so callers run them off the render thread.
 */
public final class BugReporter {

	public static void sendUsageMetrics(String platform, String gameId, String type, XmlNode data) throws IOException {
		// Form-encoded; data is sent as the XML text of the node, so data must not be null.
		send("service/usage", "platform=" + enc(platform) + "&game=" + enc(gameId) + "&type=" + enc(type) + "&data=" + enc(data.toString()));
	}

	public static void sendCrashReport(String game, String os, String platform, XmlNode report) throws IOException {
		send("service/crash", "game=" + enc(game) + "&os=" + enc(os) + "&platform=" + enc(platform) + "&data=" + enc(report.toString()));
	}

	/** A reply other than 200 throws, so the caller sees a report that did not arrive. */
	private static void send(String path, String params) throws IOException {
		Response r = Monitor.callSimple(path, params, Monitor.key, Monitor.secret);
		if (!r.ok) {
			// The message carries the path and the reply code, e.g. "service/crash failed: 500".
			throw new IOException(path + " failed: " + r.code);
		}
	}

	private static String enc(String value) throws UnsupportedEncodingException {
		// A null value sends an empty parameter rather than "null". UTF-8 is always supported, so
		// the encoding exception does not occur in practice.
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}
}
