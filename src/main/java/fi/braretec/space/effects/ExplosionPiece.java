/*
 * Per-piece state for a ShipExplosion: base offset and angle used while attached, then position,
 * velocity, spin and an optional animation once detached.
 */
package fi.braretec.space.effects;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.gen.Group;

final class ExplosionPiece {
	FrameAnimation sprite;
	float x, y, velocityX, velocityY;
	public float rotation;

	public float spin;
	public float baseAngle;
	float baseX, baseY;
	boolean detached;
	public Group animation;

	ExplosionPiece(final ShipExplosion o) {
		super();
		this.owner = o;
	}

	private final ShipExplosion owner;

}
