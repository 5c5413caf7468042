/*
 * Holds an absolute deadline fixed at construction and reports how many milliseconds are left
 * before it.
 */
package fi.braretec.shared;

public final class Expiry {

	private final Long expiresAt;

	private Expiry(final long millis) {

		this.expiresAt = System.currentTimeMillis() + millis;
	}

	/**
	 * Goes negative once the deadline has passed.
	 */
	public final long remainingMillis() {
		final long currentMillis = System.currentTimeMillis();
		final long left = expiresAt - currentMillis;
		return left;
	}

	public static Expiry fromSeconds(final int seconds) {
		// For example 90 seconds becomes a deadline 90000 ms from now.
		final int millis = seconds * 1000;
		return new Expiry(millis);
	}
}
