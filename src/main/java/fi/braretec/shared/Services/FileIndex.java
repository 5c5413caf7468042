/*
 * Fetches the service's file table at construction and on each refresh and keeps it keyed by file
 * name, so getFilePath needs no further call. The reply is rows separated by semicolons, each
 * holding name, tag, type and path separated by commas.
 */
package fi.braretec.shared.Services;

import java.util.HashMap;
import java.util.Map;

import fi.braretec.shared.Monitor;
import fi.braretec.shared.Response;

public final class FileIndex {
	
	private final String appKey;
	private final String userKey;
	private long lastUpdated;
	private final Map<String, FileEntry> entries;
	
	public FileIndex(String appKey, String userKey) {
		this.appKey = appKey;
		this.userKey = userKey;
		entries = new HashMap<String, FileEntry>();
		refresh();
	}
	
	/**
	 * Blocking HTTP call.
	 */
	public void refresh() {
		Response r = Monitor.callSimple("service/files", "", appKey, userKey);
		lastUpdated = System.currentTimeMillis();
		// Cleared before the ok check, so a failed refresh leaves the index empty; lastUpdated
		// still changes.
		entries.clear();
		if(r.ok) {
			String body = r.body;
			for(String row : body.split(";")) {
				int i = 0;
				String name = null;
				String type = null;
				String tag = null;
				String path = null;
				// 0 - name, 1 - tag, 2 - type, 3 - path
				for(String f : row.split(",")) {
					if(i == 0) name = f;
					else if(i == 1) tag = f;
					else if(i == 2) type = f;
					else if(i == 3) path = f;
					i++;
				}
				FileEntry entry = new FileEntry(name, type, tag, path);
				// A repeated name replaces the earlier row; missing trailing fields stay null.
				entries.put(name, entry);
			}
		}
	}
	
	public long getLastUpdated() {
		return lastUpdated;
	}
	
	public String getFilePath(String name) {
		FileEntry entry = entries.get(name);
		return (entry != null ? entry.path : null);
	}

}
