package fi.braretec.utils;

/**
 * A width and height in pixels: the game's design size, the screen's size or the computed game size.
 */
public final class Resolution {

	/**
	 * Nothing here rejects zero or negative sizes.
	 */
	public final int width;
	public final int height;

	public Resolution(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
