/*
 * Holds one pid index entry: key is a text element name and value is its id.
 */
package fi.braretec.framework.library;

public final class TextEntry {

	public String key;
	public String value;
	
}
