package fi.braretec.jump.data;

/**
 * The identifier of an item placed on the map.
 */
public class Holders$MapItemHolder {
	/**
	 * The id as read from the data; no item is resolved here.
	 */
	public String id;
}
