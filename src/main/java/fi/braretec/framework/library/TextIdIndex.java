/*
 * Groups text entries by pid: addEntry creates the list for a new pid and appends to it, so
 * duplicates are kept in insertion order, and getEntries returns null for a pid never added.
 */
package fi.braretec.framework.library;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

final class TextIdIndex {

	private final Map<Integer, Array<TextEntry>> entries;
	
	public TextIdIndex() {
		this.entries = new HashMap<Integer, Array<TextEntry>>();
	}
	
	public final Array<TextEntry> getEntries(int pid) {
		return this.entries.get(pid);
	}
	
	public final void addEntry(int pid, String key, String value) {
		Array<TextEntry> groups = this.entries.get(pid);
		
		if (groups == null) {
			groups = new Array<TextEntry>();
			this.entries.put(pid, groups);
		}
		
		TextEntry entry = new TextEntry();
		entry.key = key;
		entry.value = value;
		
		groups.add(entry);
	}

}
