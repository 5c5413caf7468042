/*
 * Owns the pooled bullets of a space battle and resolves what they hit. The spawn methods take
 * bullets from the pool and also list each one as a player or enemy bullet. update moves every
 * pooled bullet and recentres its rectangle, and checkBulletCollisions lets player bullets destroy
 * enemy ones. hitTarget applies bullet damage to one ship through its shields, turrets and hull
 * and reports it to the damage listeners. The static accessors go through the instance set by the
 * constructor and by reset, so a group must exist before bullets are spawned.
 */
package fi.braretec.space.managers;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.entity.Entity;
import fi.braretec.framework.graphics.sprites.PositionedSprite;
import fi.braretec.framework.graphics.sprites.Sprite;
import fi.braretec.framework.graphics.sprites.SpriteGroup;
import fi.braretec.jump.TimedGameState;
import fi.braretec.jump.GameState;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.entities.TargetStrategy$AttackPriority;
import fi.braretec.space.items.Shield;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.managers.Bullet.BulletType;

import java.util.Iterator;

public final class CollidableEffects extends SpriteGroup
{
	public enum DamageType
	{
		Shield, Hull
	}

	public CollidableEffects()
	{
		super(false, 50, new BulletPool());
		// The static methods reach a group only through instance, so the latest constructed or
		// reset group is the one they use.
		instance = this;
	}

	@Override protected void updateItem(Sprite o)
	{
		((Sprite) o).release();
	}

	public static CollidableEffects instance;
	/** Used for muzzleFlash, etc*/
	public static EffectManager effects;
	private Array<Bullet> enemyBullets = new Array<Bullet>();
	private Array<Bullet> playerBullets = new Array<Bullet>();
	public static BoundedUpdater homingUpdater = new HomingUpdater();
	protected static BoundedUpdater fadeUpdater = new FadeInUpdater();
	private Array<DamageListener> listeners = new Array<DamageListener>();

	static public Array<DamageListener> getListeners()
	{
		// Returns null when no group exists yet, whereas getPlayerBullets has no such check.
		return instance != null ? instance.listeners : null;
	}

	static public Array<Bullet> getPlayerBullets()
	{
		return instance.playerBullets;
	}

	public void addListener(DamageListener listener)
	{
		listeners.add(listener);
	}

	@Override public void update(float delta)
	{
		// Dead sprites leave the pool here, and living ones get their collision rectangle centred
		// on their position; for example, posX 100 with width 10 gives x 95.
		for (Sprite sprite : pooled)
		{
			sprite.update(delta);

			if (!sprite.isAlive())
				pooled.remove();
			else
			{
				PositionedSprite pd = (PositionedSprite) sprite;
				Rectangle rect = pd.getRect();
				rect.position.x = pd.posX - rect.width / 2;
				rect.position.y = pd.posY - rect.height / 2;
			}
		}
	}
	private FrameAnimation muzzleAnimation;

	public void checkBulletCollisions()
	{
		// Dead bullets are released and dropped from the two lists here, not in update.
		Iterator<Bullet> iterator = playerBullets.iterator();
		Iterator<Bullet> iterator2;

		while (iterator.hasNext())
		{
			Bullet next = iterator.next();
			if (!next.alive)
			{
				next.release();
				iterator.remove();
				continue;
			}

			iterator2 = enemyBullets.iterator();
			while (iterator2.hasNext())
			{
				Bullet next2 = iterator2.next();
				if (!next2.alive)
				{
					next2.release();
					iterator2.remove();
					continue;
				}

				// A hit needs different owners and the enemy bullet's centre inside the player
				// bullet's bounds.
				if (next2.owner != next.owner && next.bounds.contains(next2.posX, next2.posY))
				{
					next2.alive = false;
					next2.release();
					iterator2.remove();
					// layer acts as the player bullet's remaining toughness and frameCount as the
					// enemy bullet's damage. Layer 3 hit by frameCount 2 keeps 1, and a second
					// such hit takes it to -1 and destroys it.
					next.layer -= next2.frameCount;

					if (next.layer <= 0)
					{
						next.alive = false;
						next.release();
						iterator.remove();
						// The impact animation is loaded on the first destroying hit and reused
						// after that.
						if (muzzleAnimation == null)
							muzzleAnimation = Game.audio.getAnimation("muzzleProjectileLarge",
									false);
						effects.addEffect(next.posX, next.posY, muzzleAnimation);
						break;
					}
				}
			}
		}
	}

	public static Bullet spawnEnemyBullet(float px, float py, float rotation)
	{
		Bullet bullet = (Bullet) instance.pooled.obtain();
		// The bounds corner starts at the spawn point until the next update recentres it.
		bullet.spawn(px, py, 1, 1, rotation);
		((Rectangle) bullet.bounds).position.x = px;
		((Rectangle) bullet.bounds).position.y = py;
		instance.enemyBullets.add(bullet);
		return bullet;
	}

	static public Bullet spawnPlayerBullet(float px, float py, float rotation)
	{
		Bullet bullet = (Bullet) instance.pooled.obtain();
		bullet.spawn(px, py, 1, 1, rotation);
		((Rectangle) bullet.bounds).position.x = px;
		((Rectangle) bullet.bounds).position.y = py;
		instance.playerBullets.add(bullet);
		// With looping false, HomingUpdater adds its turn to the rotation instead of subtracting
		// it.
		bullet.looping = false;
		return bullet;
	}

	@Override public void reset()
	{
		instance = this;
		// Fresh lists are made without releasing the bullets in the old ones; clear is what
		// releases them.
		playerBullets = new Array<Bullet>();
		enemyBullets = new Array<Bullet>();

		// Reloading makes the bounded updaters cull against the current AiFactory limits.
		BoundedUpdater.loadBounds();
	}

	public void clear()
	{
		pooled.freeAll();
		for (Bullet bullet : enemyBullets)
			bullet.release();
		for (Bullet bullet : playerBullets)
			bullet.release();

		enemyBullets.clear();
		playerBullets.clear();
	}

	public void hitTarget(Entity target)
	{
		for (Sprite sprite2 : pooled)
		{
			Bullet bullet = (Bullet) sprite2;
			// The target must be a SpaceShip, or the cast throws.
			SpaceShip ship = (SpaceShip) target;

			check:
			{
				if (bullet.owner == ship.owner)
					break check;

				if (!target.collidesWithShape(bullet.bounds))
					break check;

				SpaceShip target2 = (SpaceShip) target;
				boolean hitEnemy = bullet.owner != target2.owner;
				// Damage applies only when the target's owner contains the bullet's owner as a
				// child.
				if (hitEnemy)
					hitEnemy = target2.owner.containsChild(bullet.owner);

				if (hitEnemy)
				{
					// Damage is reported when the bullet is the player's, the target is the active
					// ship, or debug mode is on.
					boolean showDmg = bullet.playerOwned;
					if (target2 == GameState.getActiveShip())
						showDmg = true;
					if (!showDmg)
						showDmg = TimedGameState.debugMode;

					Array<Shield> shields = target2.getShields();
					// rawDamage keeps the unscaled frameCount for reporting, while damage may be
					// reduced by shields.
					float rawDamage = bullet.frameCount;
					float damage = rawDamage;
					// Compute damage
					float realDamage = bullet.power;
					float spent = 0;

					// Non-missile bullets pass through each live shield in turn. absorbDamage
					// returns what is left, and the absorbed part, truncated to an int, feeds the
					// pulse effect and spent.
					if (bullet.type != BulletType.Missile && shields != null)
					{
						for (Shield shield : shields)
						{
							if (!shield.isDepleted())
							{
								float before = realDamage;
								realDamage = shield.absorbDamage(bullet.posX, bullet.posY, realDamage);
								int diff = (int) (before - realDamage);
								if (diff > 0 && bullet.showEffects)
									GameState.instance.spaceManager.addPulse(bullet.posX, bullet.posY, diff);
								spent += diff;
							}
							if (realDamage <= 0)
								break;
						}

						// A fully absorbed bullet dies here, and only shield damage is reported.
						if (realDamage <= 0)
						{
							bullet.alive = false;
							if (showDmg)
								for (DamageListener listener : listeners)
									listener.damageDone(target2, DamageType.Shield, spent);
							break check;
						}

						// Amortize effect
						if (spent > 1)
						{
							// Partial absorption scales the bullet down. Power 10 reduced to 6
							// gives ratio 0.6, so frameCount 5 becomes 3, damage drops to 3, and
							// the velocity is cut the same way.
							float ratio = realDamage / bullet.power;
							bullet.frameCount *= ratio;
							bullet.power = realDamage;
							bullet.depth *= ratio;
							bullet.lifetime *= ratio;
							damage *= ratio;
						}
					}

					// processed becomes true as soon as any enabled turret is checked, even one
					// the bullet misses.
					boolean processed = false;
					boolean turret = target2.getTurrets().size > 0;
					// Turrets are tried first unless the bullet aims at the hull
					if (bullet.targetStrategy.attackPriority != TargetStrategy$AttackPriority.Hull && turret)
						for (Targetable turr : target2.getTurrets())
						{
							if (turr.isDisabled())
								continue;

							processed = true;
							if (turr.getShape().contains(bullet.posX, bullet.posY))
							{
								turr.takeDamage(damage);
								if (bullet.showEffects)
									GameState.instance.spaceManager.addSpark(bullet.posX, bullet.posY,
											(int) damage);

								finishBullet(bullet);
								// Missiles meet the shields only after the turret has taken its
								// damage, so the shields soak up whatever power remains.
								if (bullet.type == BulletType.Missile && shields != null)
									for (Shield shield : shields)
									{
										if (!shield.isDepleted())
										{
											if (bullet.showEffects)
												GameState.instance.spaceManager.addPulse(bullet.posX,
														bullet.posY - 20, (int) realDamage);
											realDamage = shield.absorbDamage(bullet.posX, bullet.posY,
													realDamage);
										}
										if (realDamage <= 0)
											break;
									}
								bullet.alive = false;
								if (showDmg)
									for (DamageListener listener : listeners)
									{
										// Before each report, spent is reduced by any power the
										// shields did not absorb.
										if (realDamage > 0)
											spent -= realDamage;
										listener.damageDone(target2, DamageType.Shield, spent);
										listener.damageDone(target2, DamageType.Hull, rawDamage);
									}
								break check;
							}
						}
					// While any turret is alive, bullets aimed at turrets do not reach the hull
					if (processed || !target2.isActive())
						break check;

					// The hull is hit only when no enabled turret took the bullet and the ship is
					// active.
					if (target2.getShape().contains(bullet.posX, bullet.posY))
					{
						// Secondary damage
						if (bullet.secondaryDamage > 0)
						{
							// Secondary damage lands before the main damage and shows its own
							// flare.
							int dmg2 = bullet.secondaryDamage;
							if (bullet.showEffects)
								GameState.instance.spaceManager.addFlare(bullet.posX, bullet.posY, dmg2);
							target2.damage(dmg2);
						}

						bullet.alive = false;
						finishBullet(bullet);
						target.damage(damage);
						if (bullet.showEffects)
							GameState.instance.spaceManager.addSpark(bullet.posX, bullet.posY,
									(int) damage);
						if (showDmg)
							for (DamageListener listener : listeners)
								listener.damageDone(target2, DamageType.Hull, rawDamage);

						boolean isMissile = bullet.type == BulletType.Missile;
						// As with turrets, missile power is run through the shields after the hull
						// damage.
						if (isMissile)
						{
							if (shields != null)
								for (Shield shield : shields)
								{
									if (!shield.isDepleted())
									{
										if (bullet.showEffects)
											GameState.instance.spaceManager.addPulse(bullet.posX,
													bullet.posY - 20, (int) realDamage);
										realDamage = shield.absorbDamage(bullet.posX, bullet.posY,
												realDamage);
									}
									if (realDamage <= 0)
										break;
								}

							if (showDmg)
								for (DamageListener listener : listeners)
								{
									if (realDamage > 0)
										spent -= realDamage;
									listener.damageDone(target2, DamageType.Shield, spent);
								}
						}
					}
				}
			}

			// Any bullet killed above, including fully absorbed ones, is released and leaves the
			// pool.
			if (!bullet.alive)
			{
				sprite2.release();
				pooled.remove();
			}
		}
	}

	private static void finishBullet(Bullet bullet)
	{
		// Notifies the bullet's own listener and plays its impact animation through the static
		// effects manager, which must already be set.
		if (bullet.listener != null)
			bullet.listener.onRemoved(bullet);

		if (bullet.impactAnimation != null)
		{
			effects.addEffect(bullet.posX, bullet.posY, bullet.impactAnimation);
		}
	}
}
