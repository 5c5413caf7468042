package fi.braretec.framework.persistence;

/**
 * The achievements and leaderboards service of the platform (Play games services on Android).
 */
public interface Playlist {

	/** Unlocks the achievement; true when it was sent to a signed-in service. */
	boolean remove(KeyProvider achievement);

	/** Signs in, connecting the service first when needed. */
	void clear();

	/** Signs out. */
	void next();

	/** True while signed in. */
	boolean isEmpty();

	/** Shows the achievements. */
	void shuffle();

	/** Submits the score to the leaderboard. */
	void insert(int score, ValueProvider leaderboard);

	/** Shows the leaderboard. */
	void add(ValueProvider leaderboard);
}
