/*
 * Holds a text in several locales as a list of LocaleString entries, with at most one entry per
 * locale because setText overwrites a matching entry before it would append. load reads each child
 * reached from the parent's first child, using the element name as the locale and its text as the
 * value, and save writes the entries back as children.
 */
package fi.braretec.framework.library;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.utils.XmlNode;

public final class LocalizedText implements DataSerializer {
	
	private Array<LocaleString> entries;
	
	public LocalizedText() {
		entries = new Array<LocaleString>();
	}
	
	public LocalizedText(String value, Locale locale) {
		this.entries = new Array<LocaleString>();
		
		setText(locale, value);
	}
	
	private void setText(Locale locale, String value) {
		LocaleString entry = findEntry(locale);
		
		if (entry != null) {
			entry.text = value;
		} else {
			entry = new LocaleString(this, locale, value);
			this.entries.add(entry);
		}
	}
	
	/**
	 * Null when this locale has no entry; no fallback to another locale happens here.
	 */
	public final String getText(Locale locale) {
		LocaleString entry = findEntry(locale);
		String result = null;
		if (entry != null) {
			result = entry.text;
		}
		return result;
	}
	
	public final String getCurrentText() {
		return getText(Game.getLocale());
	}
	
	/**
	 * Linear scan that compares locales by identity.
	 */
	private LocaleString findEntry(Locale locale) {
		LocaleString result = null;
		
		for (LocaleString entry : this.entries) {
			if (entry.locale == locale) {
				return entry;
			}
		}
		
		return result;
	}
	
	// Serialization
	@Override
	public final void save(XmlNode parent) {
		for (LocaleString e : this.entries) {
			e.save(parent);
		}
	}
	
	@Override
	public final void load(XmlNode parent) {
		if (parent.hasChildren()) {
			for (XmlNode child : parent.getFirstChild()) {
				setText(Locale.valueOf(child.getName()), child.getText());
			}
		}
	}
	
}
