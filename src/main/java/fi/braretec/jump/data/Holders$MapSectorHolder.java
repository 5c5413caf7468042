package fi.braretec.jump.data;

/**
 * A sector id on the map; sector ids are numbers kept as text.
 */
public class Holders$MapSectorHolder {
	public String id;

	/**
	 * Stores the decimal text, so 12 becomes "12".
	 */
	public void setId(int id) {
		this.id = Integer.toString(id);
	}
}
