/*
 * Keeps a map of named settings fetched from a remote settings service with the app and user keys.
 * refresh, which the constructor runs once, blocks on the call, decodes each row's hex value as
 * UTF-8 text and swaps the result into a concurrent map. getValue, getBoolean and getInt read from
 * that map, and a failed call leaves the previous settings in place.
 */
package fi.braretec.shared.Services;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import fi.braretec.shared.Monitor;
import fi.braretec.shared.Response;
import fi.braretec.shared.Utf8;

public final class RemoteConfig {
	
	private final String appKey;
	private final String userKey;
	private long lastUpdated;
	private final ConcurrentHashMap<String, SettingValue> entries;
	
	public RemoteConfig(String appKey, String userKey) {
		this.appKey = appKey;
		this.userKey = userKey;
		entries = new ConcurrentHashMap<String, SettingValue>();
		refresh();
	}

	// Blocking http.
	public void refresh() {
		Response r = Monitor.callSimple("service/settings", "", appKey, userKey);
		// Parsed into a separate map first, so a failed call keeps the current settings and
		// readers on other threads never see an empty map during refresh.
		Map<String, SettingValue> fresh = new HashMap<String, SettingValue>();
		if(r.ok) {
			// Rows are split on ; and fields on , with fields after the third ignored. Example:
			// the row lives,int,33 decodes byte 0x33 to the text 3, so getInt("lives", 0) returns
			// 3.
			for(String row : r.body.split(";")) {
				// Each row must have at least three fields, key, type and hex value, or it is
				// skipped.
				String[] split = row.split(",");
				if(split.length < 3) continue;
				String key = split[0];
				String type = split[1];
				String hex = split[2];
				ByteArrayOutputStream bos = new ByteArrayOutputStream(hex.length() / 2);
				int len = hex.length();
				char[] chars = hex.toCharArray();
				StringBuilder temp = new StringBuilder();
				// Two hex digits per byte, e.g. "6869" gives bytes 0x68 0x69; an odd-length string
				// throws on the last pair.
				for (int i = 0; i < len; i+=2) {
					char f = chars[i];
					char s = chars[i + 1];
					temp.append(f).append(s);
					bos.write(Integer.parseInt(temp.toString(), 16));
					temp.delete(0, 2);
				}
				byte[] outloc = bos.toByteArray();
				String value = Utf8.fromUtf8(outloc);
				SettingValue entry = new SettingValue(type, value);
				fresh.put(key, entry);
			}
			entries.putAll(fresh);
			// Together with putAll this drops keys that the new reply no longer has: old {a, b}
			// and fresh {b, c} end as {b, c}.
			entries.keySet().retainAll(fresh.keySet());
		}
		// Set after parsing, so a parse exception leaves the old timestamp.
		lastUpdated = System.currentTimeMillis();
	}
	
	/**
	 * A live view of the map, not a copy.
	 */
	public Set<Map.Entry<String, SettingValue>> getEntries() {
		return entries.entrySet();
	}
	
	public Object getValue(String name) {
		SettingValue entry = entries.get(name);
		// Only the decoded text is returned; the stored type is not consulted.
		return (entry != null ? entry.value : null);
	}
	
	public boolean getBoolean(String name, boolean defaultValue) {
		try {
			String v = (String) getValue(name);
			// Missing or non-string values give defaultValue.
			if(v == null) return defaultValue;
			// Any text other than true, in any letter case, gives false rather than defaultValue.
			return Boolean.parseBoolean(v);
		}
		catch(Exception e) {
			// ignore
		}
		return defaultValue;
	}
	
	public int getInt(String name, int defaultValue) {
		try {
			String v = (String) getValue(name);
			// Missing, unparsable or non-string values give defaultValue.
			if(v == null) return defaultValue;
			return Integer.parseInt(v);
		}
		catch(Exception e) {
			// ignore
		}
		return defaultValue;
	}

}
