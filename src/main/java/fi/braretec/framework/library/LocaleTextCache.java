/*
 * Holds one locale's parsed texts: values maps id to text and keys maps element name to id. Every
 * lookup returns a new LocalizedText whose text is null for an unknown id or name, and charCount
 * sums the lengths of the non-null texts.
 */
package fi.braretec.framework.library;

import java.util.HashMap;
import java.util.Map;

final class LocaleTextCache {
	final Locale locale;
	final Map<String, String> values;
	final Map<String, String> keys;
	
	public LocaleTextCache(Locale locale) {
		this.locale = locale;
		this.values = new HashMap<String, String>();	
		this.keys = new HashMap<String, String>();	
	}
	
	public final LocalizedText getText(String id) {
		String value = this.values.get(id);
		return new LocalizedText(value, this.locale);
	}
	
	public final LocalizedText getTextByKey(String name) {
		String id = this.keys.get(name);
		LocalizedText result = getText(id);
		return result;
	}
	
	public final int charCount() {
		int result = 0;
		
		for (Map.Entry<String, String> entry : this.values.entrySet()) {
			String val = entry.getValue();
			if (val != null) {
				result += val.toCharArray().length;
			}
		}
		
		return result;
	}
	
}
