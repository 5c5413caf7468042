/*
 * Asks the promo code service about a code and turns the text reply into a PromoCodeResult,
 * choosing the status from the reply's leading word.
 */
package fi.braretec.shared.Services;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import fi.braretec.shared.Monitor;
import fi.braretec.shared.Response;

public final class PromoCodes {
	
	public enum Type {
		NotStarted,
		Ended,
		Redeemed,
		Valid,
		NotFound,
	}
	
	private final String appKey;
	private final String userKey;
	
	/**
	 * This will not do a http request.
	 */
	public PromoCodes(String appKey, String userKey) {
		this.appKey = appKey;
		this.userKey = userKey;
	}
	
	/**
	 * Blocking http call.
	 */
	public PromoCodeResult checkPromoCode(String code) {
		Response r = Monitor.callSimple("service/promocode", "&c="+enc(code), appKey, userKey);
		if(r.ok) {
			String body = r.body;
			String reward = "";
			int added = 0;
			Type status = Type.NotFound;
			// Prefixes are checked in this order, and any other reply means NotFound. A reply such
			// as valid,gems,50 gives reward gems and bonus 50; with any other field count the
			// reward stays empty and the bonus 0.
			if(body.startsWith("not started")) status = Type.NotStarted;
			else if(body.startsWith("ended")) status = Type.Ended;
			else if(body.startsWith("redeemed")) status = Type.Redeemed;
			else if(body.startsWith("valid")) {
				status = Type.Valid;
				String[] split = body.split(",");
				if(split.length == 3) {
					reward = split[1];
					added = Integer.parseInt(split[2]);
				}
			}
			return new PromoCodeResult(this, code, reward, added, status);
		}
		else {
			// A failed call gives null, not a NotFound result.
			return null;
		}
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
