/*
 * Keeps a cloud-storage login session and uses it to upload, list and download slot files and to
 * change account settings, through Monitor.callSimple. login stores the email and password
 * provider, then reads the token and subscription flag from a comma-separated reply that starts
 * with "ok". Each session call first re-logs in when the last login is 55 minutes old. If the
 * reply is not "ok", it refreshes once and retries, then stores the new token from the reply's
 * second field. The fields are volatile so other threads see the latest token.
 */
package fi.braretec.shared.Services;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import fi.braretec.shared.Monitor;
import fi.braretec.shared.Response;

public final class CloudAccount {
	
	/**
	 * Session token sent as nt; replaced by the second field of each successful reply and cleared
	 * by logout.
	 */
	private volatile String token;
	private volatile String email;
	/**
	 * Time in ms of the last successful login or token reply; it is zero after logout, which makes
	 * the session count as expired.
	 */
	private volatile long lastLogin;
	private volatile boolean subscribed;
	/**
	 * Kept so refreshSession can log in again without asking the caller; the password itself is
	 * not stored.
	 */
	private volatile PasswordProvider passwordProvider;

	private final String appKey;
	private final String userKey;
	
	public CloudAccount(String appKey, String userKey) {
		this.appKey = appKey;
		this.userKey = userKey;
	}
	
	public boolean isSubscribed() {
		return subscribed;
	}
	
	/**
	 * Form-encodes a query value as UTF-8; null stays null, which string concatenation then writes
	 * as the text null.
	 */
	private static String enc(String value) {
		if(value == null) return null;
		try {
			return URLEncoder.encode(value, "UTF-8");
		}
		catch(UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	@Deprecated
	public boolean registerAccount(String username, String password) {
		Response r = Monitor.callSimple("service/registerCloudAccount", "&email="+enc(username)+"&p="+enc(password), appKey, userKey);
		if(r.ok) {
			return "ok".equals(r.body);
		}
		return false;
	}
	
	/**
	 * The email and provider are stored before the call, so later re-logins can use them even when
	 * this login fails.
	 */
	public boolean login(String username, PasswordProvider passwordProvider) {
		this.passwordProvider = passwordProvider;
		this.email = username;
		Response r = Monitor.callSimple("service/loginCloudAccount", "&email="+enc(username)+"&p="+enc(passwordProvider.getPassword()), appKey, userKey);
		if(r.ok && r.body.startsWith("ok")) {
			// The reply is ok,token,subscribed, e.g. ok,abc,true sets token abc and subscribed
			// true; a reply with only two fields leaves subscribed unchanged because the index
			// error is caught.
			String[] arr = r.body.split(",");
			this.token = arr[1];
			this.lastLogin = System.currentTimeMillis();
			try {
				this.subscribed = Boolean.parseBoolean(arr[2]);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * First tries to renew the token with the current one. Then, whenever email and provider are
	 * set, it also logs in again with the password, and that result overwrites the token.
	 */
	private void refreshSession() {
		if(token != null) {
			Response r = Monitor.callSimple("service/refreshCloudAccount", "&email="+enc(email)+"&nt="+token, appKey, userKey);
			if(r.ok && r.body != null && r.body.startsWith("ok")) {
				this.token = r.body.split(",")[1];
				this.lastLogin = System.currentTimeMillis();
			}
		}
		if(email != null && passwordProvider != null) {
			login(email, passwordProvider);
		}
	}
	
	private boolean isSessionExpired() {
		// 55 minutes is 1000*60*55 = 3,300,000 ms.
		if(System.currentTimeMillis() - lastLogin >= 1000*60*55) return true;
		return false;
	}
	
	public String forgotPassword(String email) {
		Response r = Monitor.callSimple("service/forgotCloudAccount", "&email="+enc(email), appKey, userKey);
		return r.body;
	}
	
	public boolean uploadFile(StreamHandler handler, int slot, String fileName, int version) throws IOException {
		// Uploading takes two steps: a session call that returns ok,token,url,uploadToken, then a
		// multipart POST to that url.
		if(isSessionExpired()) refreshSession();
		Response r = Monitor.callSimple("service/uploadCloudAccount", "&email="+enc(email)+"&nt="+token, appKey, userKey);
		// One retry after refreshing, for a stale or rejected token.
		if(!r.ok || r.body == null || !r.body.startsWith("ok")) {
			refreshSession();
			r = Monitor.callSimple("service/uploadCloudAccount", "&email="+enc(email)+"&nt="+token, appKey, userKey);
		}
		if(!r.ok || r.body == null || !r.body.startsWith("ok")) {
			return false;
		}
		String[] arr = r.body.split(",");
		token = arr[1];
		lastLogin = System.currentTimeMillis();
		
		String dToken = arr[3];
		String url = arr[2];

		MultipartUpload mu = new MultipartUpload(url, "UTF-8");
		mu.addFormField("cloudFile", "true");
		mu.addFormField("app", appKey);
		mu.addFormField("token", dToken);
		mu.addFormField("account", email);
		// The slot number is sent with a prefix, so slot 2 becomes slot2, the same form
		// downloadFile uses.
		mu.addFormField("slot", "slot" + slot);
		mu.addFormField("ver", Integer.toString(version));
		// The handler writes the file bytes into the part stream; finishFilePart must come before
		// finish reads the server reply.
		handler.writeStream(mu.addFilePart("file", fileName));
		mu.finishFilePart();
		List<String> res = mu.finish();
		// Counts as success only when the upload reply is exactly one line starting with ok.
		boolean uploaded = (res.size() == 1 && res.get(0).startsWith("ok"));
		return uploaded;
	}
	
	public boolean updateSettings(boolean spamOptOut) {
		if(isSessionExpired()) refreshSession();
		Response r = Monitor.callSimple("service/setCloudAccount", "&email="+enc(email)+"&nt="+token+"&spam="+spamOptOut, appKey, userKey);
		if(!r.ok || r.body == null || !r.body.startsWith("ok")) {
			refreshSession();
			r = Monitor.callSimple("service/setCloudAccount", "&email="+enc(email)+"&nt="+token+"&spam="+spamOptOut, appKey, userKey);
		}
		// The reply has the same ok,token,subscribed form as login, so the subscription flag is
		// refreshed too.
		if(r.ok && r.body.startsWith("ok")) {
			String[] arr = r.body.split(",");
			this.token = arr[1];
			this.lastLogin = System.currentTimeMillis();
			try {
				this.subscribed = Boolean.parseBoolean(arr[2]);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Returns an empty list rather than null when the call fails or the reply has fewer than two
	 * fields.
	 */
	public List<CloudItem> listItems() {
		List<CloudItem> items = new ArrayList<CloudItem>();
		if(isSessionExpired()) refreshSession();
		Response r = Monitor.callSimple("service/listCloudAccount", "&email="+enc(email)+"&nt="+token, appKey, userKey);
		if(!r.ok || r.body == null || !r.body.startsWith("ok")) {
			refreshSession();
			r = Monitor.callSimple("service/listCloudAccount", "&email="+enc(email)+"&nt="+token, appKey, userKey);
		}			
		if(r.ok && r.body.startsWith("ok")) {
			String[] arr = r.body.split(",");
			if(arr.length >= 2) {
				token = arr[1];
				lastLogin = System.currentTimeMillis();
				// Items share the comma split with the header, so each field starting with [ is
				// one item and an item cannot contain commas; a malformed item is skipped.
				for(String f : arr) {
					if(f.startsWith("[")) {
						try {
							items.add(new CloudItem(f));
						}
						catch(Exception e) {
							// parsing error
							e.printStackTrace();
						}
					}
				}			
			}
		}
		return items;
	}	
	
	public boolean downloadFile(int slot, StreamHandler handler) {
		if(isSessionExpired()) refreshSession();
		Response r = Monitor.callSimple("service/getDTokenCloudAccount", "&email="+enc(email)+"&nt="+token, appKey, userKey);
		if(!r.ok || r.body == null || !r.body.startsWith("ok")) {
			refreshSession();
			r = Monitor.callSimple("service/getDTokenCloudAccount", "&email="+enc(email)+"&nt="+token, appKey, userKey);
		}
		if(r.ok && r.body != null && r.body.startsWith("ok")) {
			String[] arr = r.body.split(",");
			if(arr.length <= 1) return false;
			token = arr[1];
			lastLogin = System.currentTimeMillis();
			// The third field is a download token, sent as nt in place of the session token.
			String d = arr[2];
			Response r2 = Monitor.callStream("service/getCloudAccount", "email="+enc(email)+"&nt="+d+"&slot=slot"+slot, appKey, userKey);
			
			// The handler receives the stream even if it is null; the stream is closed and the
			// connection dropped only when both are present.
			handler.readStream(r2.stream);
			if(r2.stream != null && r2.connection != null) {
				try {
					r2.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				r2.connection.disconnect();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Clears the session but keeps passwordProvider and the subscribed flag.
	 */
	public void logout() {
		token = null;
		email = null;
		lastLogin = 0;
	}

    public String getEmail() {
        return email;
    }
	
}
