/*
 * Holds one locale's text inside a LocalizedText. save adds a child element named by the locale's
 * string form that contains the text, and skips null or empty text; load does nothing because
 * LocalizedText.load creates these entries.
 */
package fi.braretec.framework.library;

import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.utils.XmlNode;

final class LocaleString implements DataSerializer {
	
	final LocalizedText owner;
	final Locale locale;
	String text;
	
	public LocaleString(LocalizedText owner, Locale locale, String text) {
		this.owner = owner;
		this.locale = locale;
		this.text = text;
	}
	
	@Override
	public final void save(XmlNode parent) {
		if (this.text != null && this.text.length() > 0) {
			XmlNode child = parent.createChild(this.locale.toString());
			
			child.setText(this.text);
		}
	}	
	
	@Override
	public final void load(XmlNode parent) {
		// loading is handled by LocalizedText.load
	}
}
