package fi.braretec.space.entities;

import fi.braretec.framework.ai.State;

/**
 * Builds AI states by short type code and holds the play-area bounds the AIs clamp to.
 */
public final class AiFactory {

	/**
	 * Shared mutable bounds: x spans 50 to 430, y spans 20 to 780.
	 */
	public static float minX = 50.0f;
	public static float minY = 20.0f;
	public static float maxX = 430.0f;
	public static float maxY = 780.0f;

	/**
	 * Outer sector bounds, beyond the play area; set with the play area when a sector starts.
	 */
	public static float outerMinX;
	public static float outerMinY;
	public static float outerMaxX;
	public static float outerMaxY;

	/**
	 * Returns null for unknown codes, or for "b" when the ship is not a BasicShip.
	 */
	public static State<SpaceShip> createAi(String type, SpaceShip ship) {
		if (type.equals("esc")) {
			return new EscapeAi();
		} else if (type.equals("b") && ship instanceof BasicShip) {
			return new PursuitAi((BasicShip) ship);
		} else {
			return null;
		}
	}

}
