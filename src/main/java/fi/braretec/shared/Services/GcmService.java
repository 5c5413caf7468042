package fi.braretec.shared.Services;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import fi.braretec.shared.Monitor;
import fi.braretec.shared.Response;

/**
 * Registers and unregisters push tokens and acknowledges messages; each call blocks.
 */
public final class GcmService {
	
	private final String appKey;
	private final String userKey;

	/**
	 * This will not do a http request.
	 */
	public GcmService(String appKey, String userKey) {
		this.appKey = appKey;
		this.userKey = userKey;
	}

	/**
	 * Registers the token, will do blocking http request.
	 */
	public boolean register(String token) {
		Response r = Monitor.callSimple("service/gcm", "&reg=true&t="+enc(token), appKey, userKey);
		// Only a body of exactly "ok" counts as success, so a failed call gives false.
		return "ok".equals(r.body);
	}
	
	/**
	 * Unregisters the token, will do blocking http request.
	 */
	public String unregister(String token) {
		Response r = Monitor.callSimple("service/gcm", "&reg=false&t="+enc(token), appKey, userKey);
		// The raw body is returned for the caller to interpret.
		return r.body;
	}
	
	/**
	 * Marks gcm message as received. Will do blocking http request.
	 */
	public void acknowledgeMessage(String messageId) {
		// The reply is ignored, so a failed acknowledgement is silent.
		Monitor.callSimple("service/gcmReceived", "&m="+enc(messageId), appKey, userKey);
	}
	
	private static String enc(String value) {
		if(value == null) return null;
		try {
			return URLEncoder.encode(value, "UTF-8");
		}
		catch(UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
