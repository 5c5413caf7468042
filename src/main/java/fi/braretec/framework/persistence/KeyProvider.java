package fi.braretec.framework.persistence;

/**
 * Gives the service key of an entry, such as the id of an achievement.
 */
public interface KeyProvider {

	/**
	 * Playlist.remove reads this key to unlock the achievement.
	 */
	String getKey();
}
