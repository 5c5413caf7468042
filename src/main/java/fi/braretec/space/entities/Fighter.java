/*
 * Drives a small ship that leaves a hangar, fights, and returns to dock. The status field sets the
 * path: launch moves InHangar to Launched, updateBehaviour grows the ship over its first second
 * and then sets Flying, recall switches to Recalled and pulls the ship onto its hangar until it
 * docks, and resume goes back to Launched. equipItem must run before drawing or updating, because
 * those methods use the equipped weapon. The equipped weapon and the point-defense turret share
 * one mount. Their bullet targets are kept in step through onBullet, and every 0.3 s a targeting
 * pass reconciles them. The explosion and loot are produced in updateShields unless destroy has
 * already been called.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.gen.Group;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.graphics.sprites.GeneratedAssetPool;
import fi.braretec.jump.AngleUtils;
import fi.braretec.jump.GameState;
import fi.braretec.jump.data.JumpItemData$HangarType;
import fi.braretec.jump.data.JumpItemData$ItemData;
import fi.braretec.space.SceneNode;
import fi.braretec.space.items.BaseWeapon;
import fi.braretec.space.items.BaseWeapon$WeaponClass;
import fi.braretec.space.items.BulletListener;
import fi.braretec.space.items.BurstListener;
import fi.braretec.space.items.BurstWeapon;
import fi.braretec.space.items.Hangar;
import fi.braretec.space.items.Hangar$Piloting;
import fi.braretec.space.items.HealBeam;
import fi.braretec.space.items.ItemFloatingInSpace;
import fi.braretec.space.items.ItemFloatingInSpace.Type;
import fi.braretec.space.items.PointDefenseWeapon;
import fi.braretec.space.items.Shield;
import fi.braretec.space.managers.Bullet;
import fi.braretec.space.managers.CollidableEffects;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.utils.XmlNode;

/**
 * Registers as a bullet and burst listener so that its weapons report bullet choices and bursts
 * back to it.
 */
public final class Fighter extends SpaceShip implements BulletListener, BurstListener {

	protected Fighter$Status status;
	protected Hangar hangar;
	/**
	 * One counter with two uses: in Launched it times the one-second scale-up; otherwise it spaces
	 * out the targeting passes and is reset each time it passes 0.3 s.
	 */
	private float launchTimer;
	/**
	 * Distance from the hangar's target point used while recalled; recall sets it to 33, and
	 * docking needs it below 2.
	 */
	private float orbitRadius;
	private boolean defensive;
	protected BaseWeapon weapon;
	/**
	 * Mover speed recorded at recall; the approach speeds are fractions of it, and resume restores
	 * it.
	 */
	private int savedSpeed;
	/**
	 * Set to the full animation duration in setAnimation; a stun ends once elapsed goes past it.
	 */
	private float stunTime;
	/**
	 * Rotation at the moment a new bullet began to be tracked; if the fighter turns more than 90°
	 * away from it, tracking is dropped.
	 */
	private float targetAngle;
	protected PointDefenseWeapon turret;
	private boolean stunned;
	private boolean destroyed;
	private Bullet trackedBullet;
	/**
	 * Grows while the tracked bullet is not aimed at the owner's faction; past 2 the bullet is
	 * handed to the turret.
	 */
	private float targetTimer;
	/**
	 * -1 means no slot, both here and as the load default; saved as "sh".
	 */
	private int hangarSlot;
	private Formation formation;
	private GeneratedAssetPool explosionEffect;
	/**
	 * -1 means no slot; saved as "ss".
	 */
	private int slotIndex;
	private Hangar recallHangar;
	private String hangarId;
	private JumpItemData$HangarType hangarType;
	/**
	 * The single part that owns the turret, the equipped weapon and any added shield.
	 */
	private final ShipPart shipPart;

	/**
	 * Starts in the hangar with updates switched off and speed 70. The turret hits hulls only,
	 * sweeps, and reports bullet choices to onBullet.
	 */
	public Fighter(SceneNode parent) {
		super(parent);
		this.shipPart = new ShipPart(this);
		setName("Fighter");
		setSpeed(70);
		status = Fighter$Status.InHangar;
		turret = new PointDefenseWeapon(shipPart);
		turret.setHullOnly(true);
		turret.setListener(this);
		turret.setSweeping(true);
		this.addItem(turret);
		this.setPendingAi(new WeaponAimAi(this));
		setUpdatesEnabled(false);
		slotIndex = -1;
		hangarSlot = -1;
	}

	public final void setFormation(Formation formation) {
		this.formation = formation;
	}

	public final Formation getFormation() {
		return formation;
	}

	public final JumpItemData$HangarType getHangarType() {
		return hangarType;
	}

	public final void setHangarType(JumpItemData$HangarType hangarType) {
		this.hangarType = hangarType;
	}

	/**
	 * Flips the animation and derives the collision box from the first frame; for example, a 32x16
	 * frame gives Rectangle(0, 0, 32, 16).
	 */
	@Override
	public final void setAnimation(FrameAnimation animation) {
		super.setAnimation(animation);
		animation.setFlipped(true);
		float x = animation.getFrameWidth(0);
		float y = animation.getFrameHeight(0);
		setShape(new Rectangle(0, 0, x, y));
		stunTime = animation.getDuration();
	}

	/**
	 * Requires weapon to be set; equipItem calls this only after it builds the weapon.
	 */
	public final void setStrategy(TargetStrategy strategy) {
		weapon.setTargetStrategy(strategy);
		turret.setTargetStrategy(strategy);
	}

	public final Fighter$Status getStatus() {
		return status;
	}

	/**
	 * Ignored unless the fighter is in its hangar, so a second launch does nothing.
	 */
	public final void launch(float x, float y) {
		if (status == Fighter$Status.InHangar) {
			setPosition(x, y);
			status = Fighter$Status.Launched;
		}
	}

	@Override
	public final void draw(Renderer renderer) {
		// Nothing is drawn while dead, docked, or at zero health; the weapon's under-layer is
		// drawn before the hull.
		if (status == Fighter$Status.Dead || status == Fighter$Status.InHangar || getHealth() <= 0)
			return;
		weapon.renderUnder(renderer);
		super.draw(renderer);
	}

	@Override
	protected final void updateBehaviour(float delta) {
		super.updateBehaviour(delta);
		weapon.update(delta);
		launchTimer += delta;
		// When not stunned, elapsed is cleared every frame; when stunned, it is cleared once it
		// passes stunTime, which ends the stun.
		if (stunned) {
			if (elapsed > stunTime) {
				elapsed = 0;
				stunned = false;
			}
		} else
			elapsed = 0;

		if (status == Fighter$Status.Launched) {
			// Each frame closes 3·delta of the gap to full scale; at delta 0.016 that is about
			// 4.8% of the remaining gap.
			if (launchTimer < 1f) {
				// Scale up after launch
				setSpritesHidden(true);
				scaleX = scaleY += (1f - scaleY) * delta * 3f;
			} else {
				scaleY = scaleX = 1f;
				setSpritesHidden(false);
				status = Fighter$Status.Flying;
			}
		} else if (status == Fighter$Status.Recalled) {
			// The approach point lies on a circle of radius orbitRadius around the hangar, at the
			// hangar's rotation; for example, rotation 90 with radius 33 puts it 33 units along
			// +y.
			Vector2 hPos = recallHangar.getTargetVector();
			float hangarRotation = recallHangar.getRotation();

			float nTargetX = hPos.x + MathUtils.cosDeg(hangarRotation) * orbitRadius;
			float nTargetY = hPos.y + MathUtils.sinDeg(hangarRotation) * orbitRadius;
			shipMover.setTarget(nTargetX, nTargetY);
			// The squared thresholds below, 20000, 8000, 1000 and 500, correspond to about 141,
			// 89, 32 and 22 units.
			float dist2 = position.dst2(nTargetX, nTargetY);
			// The speed is reset to savedSpeed every frame, so the nearest tier that applies is
			// set last and wins.
			shipMover.setSpeed(savedSpeed);

			int targetShipSpeed = (int) recallHangar.getPart().getShip().getShipMover().getVelocity().len();

			// slow down while closing in on the hangar
			if (dist2 < 20000) {
				shipMover.setSpeed((int) (savedSpeed * 0.7f));
			}
			if (dist2 < 8000) {
				// The fighter stays at least 12 faster than the carrier so it can catch up; with
				// savedSpeed 70 and a carrier moving at 30, max(42, 17) gives 42.
				int shipSpeed = Math.max(targetShipSpeed + 12, (int) (savedSpeed * 0.25f));
				if (recallHangar.getPart().getShip() instanceof ScriptedShip)
					shipSpeed = Math.max(shipSpeed, 40);
				shipMover.setSpeed(shipSpeed);
			}
			if (dist2 < 1000 && !(recallHangar.getPart().getShip() instanceof ScriptedShip)) {
				int shipSpeed = Math.max(targetShipSpeed + 12, (int) (savedSpeed * 0.1f));
				shipMover.setSpeed(shipSpeed);
			}
			// Within about 22 units the mover halts and the fighter is eased by hand: rotation,
			// position, orbit and scale.
			if (dist2 < 500) {
				if (!(recallHangar.getPart().getShip() instanceof ScriptedShip)) {
					int shipSpeed = Math.max(targetShipSpeed + 12, (int) (savedSpeed * 0.051f));
					shipMover.setSpeed(shipSpeed);
				}
				shipMover.halt();
				this.setMirrored(false);

				// Slowly rotate towards the docking angle
				float desiredAngle = ((180 + hangarRotation) % 360);
				if (desiredAngle < 0)
					desiredAngle += 360;
				float currAngle = rotation % 360;
				if (currAngle < 0)
					currAngle += 360;
				// Picks the wrap-around form of the target angle when it is closer, so the turn
				// takes the short way.
				if (Math.abs((desiredAngle + 360) - currAngle) < Math.abs(desiredAngle - currAngle))
					desiredAngle += 360;
				float ang = desiredAngle - currAngle;
				if (ang > 350)
					ang = desiredAngle - (currAngle + 360);
				else if (ang < -350)
					ang = desiredAngle - (currAngle - 360);
				// Each frame turns 5·delta of the remaining angle.
				rotation += ang * delta * 5f;
				// shrink orbit radius to zero
				float orbitalDelta = (0 - orbitRadius) * delta * 2.1f;
				if (orbitalDelta < -3f)
					orbitalDelta = -3f;
				setSpritesHidden(true);
				orbitRadius += orbitalDelta;
				// Moves 2·delta of the gap toward the approach point.
				float ax = (nTargetX - position.x) * delta * 2f;
				float ay = (nTargetY - position.y) * delta * 2f;
				setPosition(ax + position.x, ay + position.y);
				if (this.scaleX > 0.5f) {
					float scaling = scaleY + (0 - scaleY) * delta * 0.6f;
					scaleY = scaleX = scaling;
				}

				// Docks only after the fighter has both pulled in and shrunk, and never after
				// destroy.
				if (!destroyed && orbitRadius < 2f && scaleX < 0.6f) {
					recallHangar.dock(this);
				}
			} else if (dist2 < 100 && orbitRadius > 5f) {
				orbitRadius -= 2f;
			}
		} else if (launchTimer > 0.3f) {
			launchTimer = 0;
			if (turret.targetsShipsFlag() || turret.targetsShields()) {
				if (turret.targetsShipsFlag()) {
					turret.dropDeadTarget();
				} else {
					turret.dropInvalidShield();
				}
			}
			targetTimer += 0.3f;
			// A ship target on the weapon takes precedence. Otherwise, when weapon and turret hold
			// different bullets, the weapon's bullet is preferred and pushed to both through
			// onBullet.
			if (weapon.getTargetShip() != null)
				turret.setTargetShip(weapon.getTargetShip());
			else {
				Bullet b1 = weapon.getTargetBullet();
				Bullet b2 = turret.getTargetBullet();
				if (b1 != b2) {
					if (b1 != null)
						onBullet(b1);
					else if (b2 != null)
						onBullet(b2);
				}

				if (trackedBullet != null) {
					if (Math.abs(AngleUtils.angleDelta(targetAngle, rotation)) > 90f) {
						turret.clearTargets();
						weapon.clearTargets();
						trackedBullet = null;
					} else {
						Bullet target = trackedBullet;
						// A bullet aimed at the owner's faction leaves the timer flat for this
						// pass (+0.3 − 0.3). Any other bullet adds 0.8 per pass, so from 0 it
						// exceeds 2 on the third pass: 0.8, 1.6, 2.4.
						if (GameState.instance.entityManager.aimAtFaction(target.posX, target.posY, target.rotation, 2000, owner).active) {
							targetTimer -= 0.3f;
						} else {
							targetTimer += 0.5f;
						}
						if (!target.alive || targetTimer > 2f) {
							// The bullet is handed to the turret's own tracking, and the fighter
							// stops following it.
							turret.trackBullet(trackedBullet);
							trackedBullet = null;
							turret.clearTargets();
							weapon.clearTargets();
						}
					}
				}
			}
		}
	}

	/**
	 * Runs the explosion effect and the loot drop; destroy suppresses both.
	 */
	@Override
	protected final void updateShields() {
		// Explosion effect and dropped items
		if (destroyed)
			return;

		if (explosionEffect != null) {
			// obtain may give null, and then no explosion is spawned; the pool is passed on as the
			// handler.
			Group tmp = explosionEffect.obtain();
			if (tmp != null) {
				tmp.reset();
				CollidableEffects.effects.spawnGeneratedWithHandler(tmp, position.x, position.y, 5f, explosionEffect);
			}
		}
		if (visible) {
			ItemFloatingInSpace item;
			// 80% chance of scrap, 20% chance of 2 upgrade points; with maxHealth 100, the scrap
			// amount is nextInt(10) + 2, which is 2 to 11.
			if (Game.random.nextFloat() > 0.20f) {
				item = new ItemFloatingInSpace(ItemFloatingInSpace.Type.Scrap, Game.random.nextInt((int) (this.maxHealth * 0.1f)) + 2);
			} else item =  new ItemFloatingInSpace(ItemFloatingInSpace.Type.UpgradePoints, 2);
			
			
			item.setPosition(position.x, position.y);
			EntityManager.instance.addItem(item);

		} else {
			// When not visible, the only drop is any heal pool left in a heal-beam mount, dropped
			// as scrap.
			if (weapon.getMount() instanceof HealBeam) {
				int heal = ((HealBeam) weapon.getMount()).getHealPool();
				if (heal > 0) {
					ItemFloatingInSpace item = new ItemFloatingInSpace(ItemFloatingInSpace.Type.Scrap, heal);
					item.setPosition(position.x, position.y);
					EntityManager.instance.addItem(item);
				}
			}
		}

	}

	@Override
	public final int getTypeId() {
		return 50;
	}

	public final void setHangar(Hangar hangar) {
		this.hangar = hangar;
	}

	@Override
	public final void reset() {
		super.reset();
		// A defensive fighter resumes following its carrier, but only while the carrier has
		// health; hangar must be set for this.
		if (defensive && hangar.getPart().getShip().getHealth() > 0) {
			follow(hangar.getPart().getShip());
		}
	}

	/**
	 * Builds the weapon from item data in slot 0 with its angle reset to 20, then gives the turret
	 * the same mount and targeting type, a squared range of 640000 (800 units), the listeners, and
	 * a default strategy of random attack priority on the closest ship.
	 */
	public final void equipItem(JumpItemData$ItemData data) {
		ShipSlot slot = new ShipSlot(0);
		slot.resetAngle(20);
		weapon = (BaseWeapon) data.toFacility(shipPart, slot, this, 0f, 0f, 0f);
		weapon.setHullOnly(true);
		weapon.initialize();
		// Lasers switch sweeping off on both the weapon and the turret; any other class sweeps.
		if (weapon.getMount().getWeaponClass() == BaseWeapon$WeaponClass.Laser) {
			weapon.setSweeping(false);
			turret.setSweeping(false);
		} else {
			weapon.setSweeping(true);
		}

		turret.setMaxRangeSquared(800 * 800);
		turret.setMount(weapon.getMount());
		turret.setTargetingType(weapon.getTargetingType());

		if (weapon instanceof BurstWeapon)
			((BurstWeapon) weapon).setBurstListener(this);
		weapon.setListener(this);

		TargetStrategy strategy = new TargetStrategy();
		strategy.attackPriority = TargetStrategy$AttackPriority.Random;
		strategy.shipPriority = TargetStrategy.ShipPriority.Closest;
		setStrategy(strategy);
	}

	protected final void renderSprites(Renderer renderer) {
		// Intentionally blank
	}

	@Override
	public final void renderItems(Renderer renderer) {
		// Only the weapon's over-layer is drawn here; the turret has no separate draw call.
		weapon.renderOver(renderer);
	}

	public final void addShield() {
		Shield shield = new Shield(shipPart, 15);
		shield.weaken(0.3f);
		shield.setMaxShield(50);
		addItem(shield);
	}

	@Override
	public final BaseWeapon getWeapon() {
		// Returns the turret, not the equipped weapon; getWeapon2 returns the equipped one.
		return turret;
	}

	/**
	 * Aggressive and Evasive replace the pending AI, Defensive follows the hangar's ship, and any
	 * other mode leaves things unchanged.
	 */
	public final void applyPiloting(Hangar$Piloting mode, Hangar hangar) {
		switch (mode) {
		case Aggressive:
			setPendingAi(new AggressiveAi());
			break;
		case Defensive:
			follow(hangar.getPart().getShip());
			break;
		case Evasive:
			WeaponAimAi aimAi = new WeaponAimAi(this);
			aimAi.setTargetWeapon(weapon);
			setPendingAi(aimAi);
			break;
		default:
			break;
		}
	}

	public final void recall(Hangar hangar) {
		// Accepted only from Launched or Flying, and only with a hangar; the AI is disabled for
		// the approach.
		if ((status == Fighter$Status.Launched || status == Fighter$Status.Flying) && hangar != null) {
			status = Fighter$Status.Recalled;
			ai.setEnabled(false);
			this.recallHangar = hangar;
			orbitRadius = 33f;
			savedSpeed = shipMover.getSpeed();
		}
	}

	public final void resume() {
		if (status == Fighter$Status.Recalled) {
			// Returns to Launched rather than Flying. If launchTimer has already reached 1, the
			// next update shows the sprites at full scale and sets Flying straight away.
			status = Fighter$Status.Launched;
			ai.setEnabled(true);
			shipMover.setSpeed(savedSpeed);
			elapsed = 0;
		}
	}

	public final void destroy() {
		// The destroyed flag blocks both docking and the explosion/loot step; a heal-beam mount
		// passes on its heal.
		health = -1;
		this.destroyed = true;
		if (weapon.getMount() instanceof HealBeam)
			((HealBeam) weapon.getMount()).transferHeal();
	}

	/** Turns the fighter's behaviour toward a target: it attacks it. */
	public final void updateBehaviour(SpaceShip target) {
		attack(target);
	}

	/** The fighter's target timer (targetTimer) counted in whole seconds; an order that uses one count takes a second off it. */
	public final class TargetTimer {
		public int getCount() {
			return (int) targetTimer;
		}

		public void consume() {
			targetTimer -= 1f;
		}
	}

	/**
	 * Each call returns a new view, and every view reads the live field.
	 */
	public final TargetTimer getTargetTimer() {
		return new TargetTimer();
	}

	public final Hangar getHangar() {
		return hangar;
	}

	@Override
	public final void onBurst() {
		stunned = true;
		// Starts elapsed just past one frame duration; updateBehaviour clears the stun once
		// elapsed passes stunTime.
		elapsed = animation.frameDuration + 0.0001f;
	}

	public final void setExplosionEffect(GeneratedAssetPool generatedAssetPool) {
		this.explosionEffect = generatedAssetPool;
	}

	@Override
	public final void update() {
		weapon.getMount().reload();
	}

	public final BaseWeapon getWeapon2() {
		return weapon;
	}

	public final void setHangarId(String id) {
		this.hangarId = id;
	}

	@Override
	public final void save(XmlNode node) {
		super.save(node);
		// "f" = 1 marks the node as a fighter; hid, ss, sh and sd hold the hangar id, the two slot
		// indices and the ammo.
		node.setAttribute("f", "1");
		node.setAttribute("hid", hangarId);
		node.setAttribute("ss", slotIndex);
		node.setAttribute("sh", hangarSlot);
		node.setAttribute("sd", getAmmo());
	}

	@Override
	public final void load(XmlNode node) {
		// Missing attributes fall back to -1 for the slots and 0 for ammo.
		slotIndex = node.getInt("ss", -1);
		hangarSlot = node.getInt("sh", -1);
		setAmmo(node.getInt("sd", 0));
	}

	public final void setSlot(int slot, int shipSlot) {
		this.slotIndex = slot;
		this.hangarSlot = shipSlot;
	}

	public final int getSlotIndex() {
		return slotIndex;
	}

	public final int getHangarSlot() {
		return hangarSlot;
	}

	@Override
	public final void onBullet(Bullet bullet) {
		// Only a different bullet resets the timer and records the current rotation; reporting the
		// same bullet again keeps its accumulated time.
		if (this.trackedBullet != bullet) {
			targetTimer = 0;
			targetAngle = rotation;
		}
		this.trackedBullet = bullet;
		// Each weapon is set only if it does not already hold the bullet.
		if (turret.getTargetBullet() != bullet)
			turret.setTargetBullet(bullet);
		if (weapon.getTargetBullet() != bullet)
			weapon.setTargetBullet(bullet);
	}

	public final void clearSlot(int slotIndex) {
		// Clears slotIndex only; hangarSlot is left as it is.
		this.slotIndex = -1;
	}
}
