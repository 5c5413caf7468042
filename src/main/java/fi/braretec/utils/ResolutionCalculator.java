package fi.braretec.utils;

/**
 * Computes the game's size in game units for a screen: the design size stretched along one side to
 * the screen's aspect ratio, within the limit of the screen's orientation.
 */
public final class ResolutionCalculator {

	private ResolutionCalculator() {
	}

	public static Resolution calculate(RotationMeta landscape, RotationMeta portrait, Resolution design, Resolution screen) {
		// Math.max keeps a zero screen height from dividing by zero.
		float aspect = screen.width / (float) Math.max(1, screen.height);
		if (screen.width >= screen.height) {
			// Example with a 640x360 design: a 2400x1080 screen has an aspect of about 2.22, so
			// the width becomes 800, capped at the landscape width.
			if (aspect >= design.width / (float) design.height) {
				return new Resolution(Math.min(landscape.width, Math.round(design.height * aspect)), design.height);
			}
			// Screens narrower than the design keep the design width and grow in height, capped at
			// the landscape height.
			return new Resolution(design.width, Math.min(landscape.height, Math.round(design.width / aspect)));
		}
		// Portrait screens ignore the design size and always use the portrait width.
		return new Resolution(portrait.width, Math.min(portrait.height, Math.round(portrait.width / aspect)));
	}
}
