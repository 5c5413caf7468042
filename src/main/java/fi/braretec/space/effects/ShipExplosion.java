/*
 * Breaks a destroyed ship into pieces, animates them drifting apart, then plays a core animation
 * and drops loot. Callers add pieces and set the origin, center, sprite names, turrets and motion,
 * then call start(). start() prepares one source animation per piece and one core animation, taken
 * from asset pools in game or freshly generated otherwise. Every half second, update detaches one
 * attached piece; once none are left, it sets finished, centers the core on the pieces and spawns
 * items, scrap, upgrade points, repair and blueprints. isDone turns true two seconds later and
 * returns the pooled animations.
 */
package fi.braretec.space.effects;

import fi.braretec.space.items.Turret$TurretType;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.animation.gen.GenData;
import fi.braretec.framework.animation.gen.GeneratedAssetData;
import fi.braretec.framework.animation.gen.Group;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.graphics.sprites.GeneratedAssetPool;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.items.EnergyCore;
import fi.braretec.space.items.EnergyModule;
import fi.braretec.space.items.ItemFloatingInSpace;
import fi.braretec.space.items.Motor;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.items.Turret;
import fi.braretec.space.managers.EntityManager;

public final class ShipExplosion {

	private final Array<ExplosionPiece> pieces = new Array<ExplosionPiece>();

	/**
	 * Passed unchanged as the third argument of every piece draw in render.
	 */
	private float renderScale = PartGroup.WHITE_BITS;

	/**
	 * Both clocks advance only once finished is set; timer ends the effect in isDone, and coreTime
	 * hides the piece sprites after 0.5 s.
	 */
	private float timer, coreTime;

	private Array<Targetable> turrets;

	private float originX, originY;

	/**
	 * Null when the effect pool or data is missing; every use checks for null.
	 */
	private volatile Group core;
	private String sourceName, effectName;

	private float spawnTimer;
	private Array<Group> animations;
	private float offsetX, offsetY;

	private boolean finished;

	private float velocityX, velocityY, angularVelocity;
	private float angle;
	/**
	 * Next unused entry of animations, handed out to pieces in the order they detach.
	 */
	private int nextAnimIndex;

	/**
	 * 0 means no blueprint can drop.
	 */
	private int blueprintId;

	public final void update(float dt) {
		spawnTimer += dt;

		// Each of the spin and drift components below moves toward zero by its own value times dt.
		// For example, with velocityX 10 and dt 0.1, the offset grows by 1 and the velocity drops
		// to 9.
		float FRICTION = 1;
		angularVelocity += (0 - angularVelocity) * FRICTION * dt;
		offsetX += velocityX * dt;
		offsetY += velocityY * dt;

		velocityX += (0 - velocityX) * FRICTION * dt;
		velocityY += (0 - velocityY) * FRICTION * dt;

		angle += angularVelocity * dt;
		// Re-places every still-attached piece around the origin at the new angle, so attached
		// pieces turn with the wreck while detached ones move on their own.
		applyRotation(angle);
		for (ExplosionPiece piece : pieces) {
			if (!piece.detached) {
				continue;
			}
			// Detached pieces keep constant velocity and spin; only the wreck's own motion decays.
			piece.x += piece.velocityX * dt;
			piece.y += piece.velocityY * dt;
			piece.rotation += piece.spin * dt;
			if (piece.animation != null) {
				piece.animation.update(dt);
			}
		}

		if (finished) {
			coreTime += dt;
			timer += dt;
			if (core != null) {
				core.update(dt);
			}
		} else if (spawnTimer > 0.5f) {
			spawnTimer = 0;
			// Assumed true and cleared by the loop if any attached piece remains, so it stays true
			// only when every piece was already detached at the start of this pass.
			finished = true;

			// detach one piece per tick
			boolean detachChild = false;
			for (ExplosionPiece piece : pieces) {
				if (piece.detached) {
					continue;
				}

				if (animations == null) {
					piece.detached = true;
					detachChild = true;
				} else {
					// start() always sets animations, so after start() at most one attached piece,
					// the first found, detaches per pass.
					if (!detachChild) {
						piece.detached = true;
						detachChild = true;
						// Spin gains a value in [-25, 25) and each velocity axis gains one in
						// [-15, 15).
						piece.spin += Game.random.nextFloat() * 50 - 25;

						piece.velocityX += Game.random
								.nextFloat()
								* 30
								- 15;
						piece.velocityY += Game.random
								.nextFloat()
								* 30
								- 15;
						// Pieces beyond the number of prepared animations detach without one; with
						// an empty source pool, no piece gets an animation.
						if (animations.size > nextAnimIndex) {
							piece.animation = animations
									.get(nextAnimIndex);
							++nextAnimIndex;
							// Places the animation at the piece's world position, which is its
							// local position plus the explosion center.
							piece.animation.transform(piece.x
									+ offsetX, piece.y
									+ offsetY, 1, 1, 0);
						}
					}
				}
				finished = false;
			}

			if (!finished) {
				return;
			}

			if (core != null) {
				// The core goes to the mean piece position; with no pieces the divisor is 1 and
				// the sums are 0, so the core sits at the center offset.
				float averageX = 0, averageY = 0;
				for (ExplosionPiece piece : pieces) {
					averageX += piece.x;
					averageY += piece.y;
				}
				int amount = pieces.size < 1 ? 1 : pieces.size;
				averageX /= amount;
				averageY /= amount;
				core.transform(averageX + offsetX, averageY + offsetY,
						1, 1, 0);
			}
			// drop items and scrap
			boolean turretDropped = false;
			// setTurrets must have been called before this pass, since every entry is iterated.
			// Each entry gets one roll against a base chance of 10%, or 1% for PD turrets. Energy
			// modules and mission items force the roll to 0 and always drop. Cores, motors and
			// other non-turret types drop only if they are mission items.
			for (Targetable t : turrets) {
				float chance = 0.1f;
				float rand = Game.random.nextFloat();
				boolean check = false;
				Turret turret = null;
				if (t instanceof Turret) {
					check = true;
					Turret turret2 = (Turret) t;
					if (turret2.getTurretType() == Turret$TurretType.PD) {
						chance = 0.01f;
					}

					turret = turret2;
				} else if (t instanceof EnergyCore
						|| t instanceof Motor) {
					// cores and motors do not drop by chance
				} else if (t instanceof EnergyModule) {
					// energy modules always drop
					check = true;
					rand = 0;
				}
				// these items always drop
				if (t.isMissionItem()) {
					check = true;
					rand = 0;
				}
				if (check && rand < chance) {
					ItemFloatingInSpace item = new ItemFloatingInSpace(
							t);
					item.setPosition(t.getTargetVector().x,
							t.getTargetVector().y);
					EntityManager.instance.addItem(item);
					turretDropped = true;
				}
				if (turret != null) {
					// Runs for every turret whether or not it dropped.
					turret.clearEffects();
				}
			}

			// drop scrap..
			float sx = 0, sy = 0;
			// Same mean as the core position, but the center offset is added inside the sum.
			for (ExplosionPiece piece : pieces) {
				sx += piece.x + offsetX;
				sy += piece.y + offsetY;
			}
			final int amount2 = pieces.size < 1 ? 1
					: pieces.size;
			sx /= amount2;
			sy /= amount2;
			// 2 to 4 scrap, plus 0 to 4 more when no item dropped, so 2 to 8 in all; each is worth
			// 20 to 44.
			int scrapAmount = Game.random.nextInt(3) + 2;
			if (!turretDropped) {
				// extra scrap when no item was dropped
				scrapAmount += Game.random.nextInt(5);
			}
			for (; scrapAmount > 0; --scrapAmount) {
				ItemFloatingInSpace item = new ItemFloatingInSpace(
						ItemFloatingInSpace.Type.Scrap,
						Game.random.nextInt(25) + 20);
				item.setPosition(sx, sy);
				EntityManager.instance.addItem(item);
			}

			// drop some upgrade points
			int points = Game.random.nextInt(3);
			for (; points > 0; --points) {
				ItemFloatingInSpace item = new ItemFloatingInSpace(
						ItemFloatingInSpace.Type.UpgradePoints, 1);
				item.setPosition(sx, sy);
				EntityManager.instance.addItem(item);
			}

			// drop health sometimes
			if (Game.random.nextFloat() < 0.3f) {
				ItemFloatingInSpace item = new ItemFloatingInSpace(
						ItemFloatingInSpace.Type.Repair,
						Game.random.nextInt(50) + 30);
				item.setPosition(sx, sy);
				EntityManager.instance.addItem(item);
			}

			// drop blueprints sometimes
			if (blueprintId != 0) {
				// 50% chance, and the drop is skipped if the save already lists the id, as a
				// decimal string, as unlocked.
				if (Game.random.nextFloat() < 0.5f) {
					// first, check that we don't already have it
					if (!JumpGame.saveGame.unlockables
							.isUnlocked(Integer
									.toString(blueprintId))) {
						ItemFloatingInSpace item = new ItemFloatingInSpace(
								ItemFloatingInSpace.Type.BP, blueprintId);
						item.setPosition(sx, sy);
						EntityManager.instance.addItem(item);
					}
				}
			}
		}
	}

	public final void render(Renderer r) {
		// Piece sprites keep drawing until the core has run for 0.5 s after finishing.
		if (!finished || coreTime < 0.5f) {
			for (final ExplosionPiece piece : pieces) {
				r.drawFrameAlpha(piece.sprite, 0,
						renderScale, piece.x + offsetX,
						piece.y + offsetY, 1, 1, piece.rotation);
			}
		}
		for (ExplosionPiece piece : pieces) {
			if (piece.detached) {
				if (piece.animation != null) {
					piece.animation.renderTo(r);
				}
			}
		}
		// The core only shows after the loot pass has set finished.
		if (core != null && finished) {
			core.renderTo(r);
		}
	}

	public final boolean isDone() {
		boolean done = false;
		// timer only runs after finishing, so done means more than 2 s have passed since the loot
		// pass.
		if (timer > 2.0f) {
			done = true;

		}

		// On the first true result, each piece animation is freed to the source pool and nulled,
		// and the core is freed to the effect pool; these are the same pools start() took them
		// from.
		if (done) {
			final GeneratedAssetPool effectPool = Game.audio
					.getFont(effectName);
			final GeneratedAssetPool sourcePool = Game.audio
					.getFont(sourceName);

			for (final ExplosionPiece piece : pieces) {
				if (piece.animation != null && sourcePool != null) {
					sourcePool.free(piece.animation);
					piece.animation.reset();
					piece.animation = null;
				}
			}
			if (core != null && effectPool != null) {
				effectPool.free(core);
				core.reset();
			}
		}
		return done;
	}

	public final void setSpriteNames(String sourceName, String effectName) {
		this.sourceName = sourceName;
		this.effectName = effectName;
	}

	public final void setCenter(Vector2 center) {
		offsetX = center.x;
		offsetY = center.y;
	}

	/**
	 * Each attached piece's base offset plus origin is rotated about the local zero point; the
	 * result stays local, because the center offset is added only when drawing.
	 */
	public final void applyRotation(final float rotation) {
		this.angle = rotation;
		for (final ExplosionPiece piece : pieces) {
			if (piece.detached) {
				continue;
			}
			GeometryUtils.tmp.x = piece.baseX + originX;
			GeometryUtils.tmp.y = piece.baseY + originY;
			GeometryUtils.tmp.rotate(rotation);
			piece.x = GeometryUtils.tmp.x;
			piece.y = GeometryUtils.tmp.y;
			// Piece angles follow the wreck angle; detached pieces keep their own rotation from
			// then on.
			piece.rotation = piece.baseAngle + rotation;
		}
	}

	public final void addPiece(final float x, final float y, float angle,
			final ShipPart p) {
		final ExplosionPiece piece = new ExplosionPiece(this);
		piece.baseX = x;
		piece.baseY = y;
		piece.baseAngle = angle;
		piece.sprite = p.getAnimation();
		if (piece.sprite == null) {
			// Falls back to an animation looked up by the part's name when the part has none.
			piece.sprite = Game.audio.getAnimation(p.getName(), true);
		}
		pieces.add(piece);
	}

	public final void setTurrets(final Array<Targetable> t) {
		this.turrets = t;
	}

	public final void setOrigin(float x, float y) {
		this.originX = x;
		this.originY = y;
	}

	/**
	 * Must follow setSpriteNames and every addPiece call, since it prepares one source animation
	 * per piece that exists at that point.
	 */
	public final void start() {
		if (GameState.instance != null) {
			// in game, take the animations from the pools
			animations = new Array<>();
			GeneratedAssetPool effectPool = Game.audio
					.getFont(effectName);
			GeneratedAssetPool sourcePool = Game.audio
					.getFont(sourceName);
			if (effectPool != null) {
				core = effectPool.obtain();
				// Obtained groups are reset to clear state left from earlier use.
				core.reset();
			}
			if (sourcePool != null) {
				for (int i = 0; i < pieces.size; ++i) {
					final Group g = sourcePool.obtain();
					g.reset();
					animations.add(g);
				}
			}
			// With no pieces, spawnTimer 1 makes the first update take the finishing branch at
			// once.
			if (pieces.size == 0) {
				spawnTimer = 1;
			}
		} else {
			// Without a GameState instance, animations are generated from the active asset data
			// instead of pooled.
			animations = new Array<>();
			// outside the game, generate new animations
			final GenData sourceData = GeneratedAssetData.active
					.getGen(sourceName);
			final GenData effectData = GeneratedAssetData.active
					.getGen(effectName);
			if (effectData != null) {
				core = effectData.generate();
			}
			if (sourceData != null) {
				for (int i = 0; i < pieces.size; ++i) {
					animations.add(sourceData.generate());
				}
			}
		}
	}

	/**
	 * The two arguments become the X and Y components of the wreck's drift, which update then
	 * decays toward zero.
	 */
	public final void setVelocity(float topSpeed, float rndSpeed) {
		velocityX = topSpeed;
		velocityY = rndSpeed;
	}

	/**
	 * The style a scripted ship's explosion takes: the spin its pieces keep turning with.
	 */
	public final void setStyle(float spin) {
		setAngularVelocity(spin);
	}

	public final void setAngularVelocity(float angularVelocity) {
		this.angularVelocity = angularVelocity;
	}

	public final void setRenderScale(float renderScale) {
		this.renderScale = renderScale;
	}

	public final void setBlueprintId(int blueprintId) {
		this.blueprintId = blueprintId;
	}

}
