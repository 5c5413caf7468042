package fi.braretec.space.managers;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.sprites.PositionedSprite;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.entities.TargetStrategy;

/**
 * Pooled projectile; fields persist between uses, so whoever spawns a bullet must set every field
 * it relies on.
 */
public final class Bullet extends PositionedSprite
{
	public enum BulletType
	{
		Missile, Plasma, Projectile
	}

	public SceneNode owner;
	/**Used for tracking other targets*/
	public SpaceShip target;

	public boolean showEffects;
	public FrameAnimation impactAnimation;
	public boolean playerOwned;
	/**Extra damage dealt to the ship when the hull is hit*/
	public int secondaryDamage;
	/**
	 * Only attackPriority is read here: anything but Hull makes turrets absorb the hit first.
	 */
	public final TargetStrategy targetStrategy = new TargetStrategy();
	public Vector2 aimPoint;
	public BulletType type;
	public float power;
}
