package fi.braretec.jump.data;

/**
 * A text id of the library's strings.
 */
public class Holders$TextHolder {
	/**
	 * Only the id is kept, not the text it names.
	 */
	public String id;
}
