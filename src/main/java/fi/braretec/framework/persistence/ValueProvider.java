package fi.braretec.framework.persistence;

/**
 * Gives the service value of an entry, such as the id of a leaderboard.
 */
public interface ValueProvider {

	/**
	 * Playlist.insert and add read this to name the leaderboard.
	 */
	String getValue();
}
