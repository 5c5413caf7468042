/*
 * Reads texts through Library.loadLocaleCache: getText resolves an element name through the key
 * map, while getTextLogged looks its argument up as an id and returns an empty LocalizedText when
 * no cache exists.
 */
package fi.braretec.framework.library;

public class TextProvider {
	
	public LocalizedText getText(String name) {
		LocaleTextCache cache = Library.loadLocaleCache();
	
		return cache.getTextByKey(name);
	}
	
	public LocalizedText getTextLogged(String name) {
		LocalizedText result;
		LocaleTextCache cache = Library.loadLocaleCache();
		
		if (cache != null) {
			result = cache.getText(name);			
		} else {
			System.err.println("no cache");
			result = new LocalizedText();
		}
	
		return result;
	}
	
}
