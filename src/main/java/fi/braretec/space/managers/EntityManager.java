/*
 * Keeps every ship of the space world in per-owner groups and in light and heavy lists, along with
 * tractor beams, floating items, explosions and pulses, and updates, draws and queries them each
 * frame. update advances every object and drops those that have expired or finished, telling
 * listeners when a ship leaves, and drawLayer paints them in a fixed order. The finder methods
 * pick allied or hostile ships for weapons by shield, damage, size, strength or distance. The aim
 * methods cast a ray from a point and record the nearest qualifying hit in one shared
 * TargetCandidate. Most queries reuse member arrays as result buffers, so a returned array holds
 * only until the next call that fills the same buffer.
 */
package fi.braretec.space.managers;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.PooledList;
import fi.braretec.framework.animation.gen.Group;
import fi.braretec.framework.collision.CompositeShape;
import fi.braretec.framework.collision.Circle;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.collision.Shape;
import fi.braretec.framework.entity.EntityWorld;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.graphics.ShapeRenderer;
import fi.braretec.space.SceneNode;
import fi.braretec.space.TractorBeam;
import fi.braretec.space.effects.ShipExplosion;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ScriptedShip;
import fi.braretec.space.entities.ShipSteering;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.entities.TargetStrategy$AttackPriority;
import fi.braretec.space.entities.TargetStrategy;
import fi.braretec.space.items.BaseWeapon;
import fi.braretec.space.items.ItemFloatingInSpace;
import fi.braretec.space.items.PositionedItem;
import fi.braretec.space.items.Shield;
import fi.braretec.space.items.Targetable;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Manages entities in the space world
 */
public final class EntityManager extends EntityWorld {
	/**
	 * Set by each constructor call to the newest manager, giving other code static access to it.
	 */
	public static EntityManager instance;
	private static final Comparator<SpaceShip> distanceComparator = new EntityPriorityComparator();
	/**
	 * Running explosions; addShipExplosion inserts at the front and update drops those that report
	 * isDone.
	 */
	private final Array<ShipExplosion> explosions;

	/**
	 * Temporary vector for calculations.
	 */
	private Vector2 tmpVector = new Vector2();

	/**
	 * Membership is decided by getMaxHealth() below 150, read when the ship is added and again
	 * when it is removed; drawLayer draws these after heavyEntities.
	 */
	private final Array<SpaceShip> lightEntities = new Array<SpaceShip>(); // ships with size less than 150
	private final Array<SpaceShip> heavyEntities = new Array<SpaceShip>(); // ships with size of 150 or more
	private final Array<TractorBeam> clouds = new Array<TractorBeam>();
	/**
	 * Ships passed to markDead, each at most once; unmarkDead takes one out again. Only onReset
	 * clears it, clearTransient leaves it.
	 */
	private final Array<SpaceShip> deadEntities = new Array<SpaceShip>();
	/**
	 * Result buffer of findEnemies, cleared and refilled on each call.
	 */
	private final Array<SpaceShip> enemyBuffer = new Array<SpaceShip>();
	/**
	 * Shared by findEntitiesAt and findEntitiesInRect, so a result from one is overwritten by the
	 * next call of either.
	 */
	private final Array<SpaceShip> nearbyEntities = new Array<SpaceShip>();
	/**
	 * Scratch list for findNearestTarget and findDamagedTarget.
	 */
	private final Array<SpaceShip> weaponCandidates = new Array<SpaceShip>(100);
	/**
	 * Holds the ships tied on max health inside findTargetByPriority.
	 */
	private final Array<SpaceShip> tieCandidates = new Array<SpaceShip>(100);
	/**
	 * Filled by findTargetCandidates and by aimAtEntity; findClosestLargeTarget and
	 * findClosestSmallTarget filter it in place.
	 */
	private final Array<SpaceShip> targetCandidates = new Array<SpaceShip>(100);
	/**
	 * Maps each owner node to its ship group; entityGroups lists the same arrays, so a ship added
	 * through the map is seen through the list. addEntity fills each group with ships of one
	 * owner, which lets the searches below skip a whole group with break after testing its first
	 * ship.
	 */
	private final Map<SceneNode, Array<SpaceShip>> entitiesByFaction = new HashMap<SceneNode, Array<SpaceShip>>();
	private final Array<Array<SpaceShip>> entityGroups = new Array<Array<SpaceShip>>();
	/**
	 * Items drifting in space; addItem refuses expired items and duplicates, and update drops null
	 * and expired entries.
	 */
	private final Array<ItemFloatingInSpace> floatingItems = new Array<ItemFloatingInSpace>();
	/**
	 * Result buffer of findItemsNear.
	 */
	private final Array<ItemFloatingInSpace> nearbyItems = new Array<ItemFloatingInSpace>();
	/**
	 * Animation groups from addPulse, each created with a duration of 15 and dropped by update
	 * once expired.
	 */
	private final Array<TimedAnimationGroup> pulses;
	/**
	 * Told of ships added, marked dead and removed; addListenerOnce keeps identity duplicates out.
	 */
	private final Array<EntityListener> listeners;
	/**
	 * Registers itself as instance, creates an empty group for each child of SceneNode so those
	 * owners have a group before any ship arrives, and creates the first aim result. Groups for
	 * other owners are added later by addEntity.
	 */
	public EntityManager() {
		instance = this;
		this.explosions = new Array<ShipExplosion>();
		this.pulses = new Array<TimedAnimationGroup>();
		for (SceneNode faction : SceneNode.children) {
			Array<SpaceShip> entityGroup = new Array<SpaceShip>(100);
			entitiesByFaction.put(faction, entityGroup);
			entityGroups.add(entityGroup);
		}
		listeners = new Array<EntityListener>();
		resetAim();
	}

	/**
	 * Removes by identity; a listener that is not registered is ignored.
	 */
	public void removeListener(EntityListener listener) {
		listeners.removeValue(listener, true);
	}

	public void addListenerOnce(EntityListener listener) {
		boolean contains = listeners.contains(listener, true);
		if (!contains) {
			listeners.add(listener);
		}
	}

	/**
	 * Calls staticHook on every ship, then empties the groups but keeps them and their map keys,
	 * so owners keep their slot order after a reset. Listeners stay registered and aimResult is
	 * replaced with a new instance.
	 */
	@Override
	protected void onReset() {
		for (Iterator<Array<SpaceShip>> groupIterator = entitiesByFaction.values().iterator(); groupIterator.hasNext();) {
			Array<SpaceShip> group = groupIterator.next();
			for (SpaceShip current : group) {
				current.staticHook();
			}
			group.clear();
		}
		lightEntities.clear();
		heavyEntities.clear();
		clouds.clear();
		deadEntities.clear();
		floatingItems.clear();
		explosions.clear();
		pulses.clear();
		resetAim();
	}

	/**
	 * Replaces the shared result rather than clearing it, so a reference a caller still holds is
	 * no longer updated by later aims.
	 */
	private void resetAim() {
		aimResult = new TargetCandidate();
	}

	/**
	 * Adds a ship to its owner's group, creating and registering the group on first use, and files
	 * it as light or heavy. The identity check makes a second add of the same ship a no-op, so
	 * onAdded fires once per ship.
	 */
	public void addEntity(SpaceShip entity) {
		Array<SpaceShip> factionGroup = entitiesByFaction.get(entity.owner);
		if (factionGroup == null) {
			factionGroup = new Array<SpaceShip>(10);
			entitiesByFaction.put(entity.owner, factionGroup);
			entityGroups.add(factionGroup);
		}
		boolean present = factionGroup.contains(entity, true);
		if (!present) {
			factionGroup.add(entity);
			// Example: max health 149 goes to lightEntities and 150 to heavyEntities; removal
			// reads the value again to find the ship in the matching list.
			if (entity.getMaxHealth() < 150) {
				lightEntities.add(entity);
			} else {
				heavyEntities.add(entity);
			}
			for (EntityListener e : listeners) {
				e.onAdded(entity);
			}
		}
	}

	/**
	 * Paints tractor beams, floating items, heavy hulls, light hulls, then the mounted items of
	 * heavy and light ships, explosions and pulses. All hulls are drawn before any ship's items,
	 * so every item is drawn over every hull.
	 */
	@Override
	protected void drawLayer(Renderer r) {
		for (TractorBeam cloud : clouds) {
			cloud.render(r);
		}
		for (ItemFloatingInSpace item : floatingItems) {
			item.draw(r);
		}
		for (SpaceShip current : heavyEntities) {
			current.draw(r);
		}
		for (SpaceShip current : lightEntities) {
			current.draw(r);
		}
		for (SpaceShip current : heavyEntities) {
			current.renderItems(r);
		}
		for (SpaceShip current : lightEntities) {
			current.renderItems(r);
		}
		for (ShipExplosion explosion : explosions) {
			explosion.render(r);
		}
		for (TimedAnimationGroup pulse : pulses) {
			pulse.draw(r);
		}
	}

	@Override
	protected void drawDebugShapes(ShapeRenderer r) {
		// Threshold for an early flush, 500 vertices short of the renderer's maximum.
		final int max = r.renderer.getMaxVertices() - 500;
		for (Array<SpaceShip> group : entityGroups) {
			for (SpaceShip entity : group) {
				entity.renderOverlay(r);
				// restart the batch before it runs out of vertices
				if (r.renderer.getNumVertices() > max) {
					r.end();
				}
			}
		}

		// Flushes whatever the last overlays queued.
		r.end();
	}
	/**
	 * Runs the base world update first, then advances each ship group, tractor beams, floating
	 * items, explosions and pulses in that order, dropping each one that reports it is done.
	 */
	@Override
	public void update(float dtSec) {
		super.update(dtSec);
		// n is cached, so a group created while ships update is first updated on the next call.
		for (int i = 0, n = entityGroups.size; i < n; i++) {
			Array<SpaceShip> group = entityGroups.get(i);
			// group.size is read on every pass because expired ships are removed inside the loop.
			for (int j = 0; j < group.size; j++) { // LOOP OVER SHIPS AND UPDATE THEM
				SpaceShip entity = group.get(j);
				entity.update(dtSec);

				// remove entities that died during their update
				if (entity.isExpired()) {
					group.removeValue(entity, true);
					// Steps back so the ship shifted into slot j is not skipped; example: removing
					// index 2 of 5 moves the old index 3 to 2, and j-- followed by j++ visits
					// index 2 again.
					j--;
					// Same max-health rule as addEntity picks which list to remove from.
					if (entity.getMaxHealth() < 150) {
						lightEntities.removeValue(entity, true);
					} else {
						heavyEntities.removeValue(entity, true);
					}
					// listeners hear of the death (the star map's onDeath trigger) before the removal
					markDead(entity);
					for (EntityListener e : listeners) {
						e.onRemoved(entity);
					}
				}
			}
		}

		// Iterator removal drops finished beams while stepping through the array.
		for (Iterator<TractorBeam> iter = clouds.iterator(); iter.hasNext();) {
			TractorBeam cloud = iter.next();
			cloud.update(dtSec);
			if (cloud.isFinished()) {
				iter.remove();
			}
		}
		for (Iterator<ItemFloatingInSpace> floatingItemsItr = floatingItems.iterator(); floatingItemsItr.hasNext();) {
			ItemFloatingInSpace item = floatingItemsItr.next();
			// Null entries are dropped here instead of being updated.
			if (item == null) {
				floatingItemsItr.remove();
				continue;
			}
			item.update(dtSec);
			if (item.isExpired()) {
				floatingItemsItr.remove();
			}
		}
		for (Iterator<ShipExplosion> shipExplosionsItr = explosions.iterator(); shipExplosionsItr.hasNext();) {
			ShipExplosion e = shipExplosionsItr.next();
			e.update(dtSec);
			if (e.isDone()) shipExplosionsItr.remove();
		}

		for (Iterator<TimedAnimationGroup> pulseItr = pulses.iterator(); pulseItr.hasNext();) {
			TimedAnimationGroup c = pulseItr.next();
			c.update(dtSec);
			if (c.isExpired()) {
				pulseItr.remove();
			}
		}
	}

	/**
	 * Wraps the given groups in a TimedAnimationGroup with a fixed duration of 15; update drops it
	 * once it reports expired.
	 */
	public void addPulse(final PooledList<Group> p, float power) {
		float duration = 15;
		pulses.add(new TimedAnimationGroup(p, duration));
	}

	/**
	 * Picks, from the faction's own group, a ship with at least one shield that is not full,
	 * nearest by squared distance to the weapon's target vector; a tie keeps the earlier ship.
	 * With includeOwnShip false the weapon's own ship is skipped. Ships whose getShields() is null
	 * never qualify, and null is returned when nothing does.
	 */
	public SpaceShip findNearestTarget(BaseWeapon weapon, SceneNode faction, boolean includeOwnShip) {
		weaponCandidates.clear();
		SpaceShip skipEntity = weapon.getPart().getShip();
		for (int i = 0, n = entityGroups.size; i < n; i++) {
			Array<SpaceShip> group = entityGroups.get(i);
			for (int j = 0, m = group.size; j < m; j++) {
				SpaceShip entity = group.get(j);
				// A ship of any other owner ends its group, so only the group owned by faction is
				// searched.
				if (entity.owner != faction) {
					break;
				}
				if (!includeOwnShip && entity == skipEntity) {
					continue;
				}
				if (entity.getShields() != null) {
					// a ship qualifies when any of its shields is not full
					for (Shield shield : entity.getShields()) {
						if (!shield.isFull()) {
							weaponCandidates.add(entity);
							break;
						}
					}
				}
			}
		}

		int buffer = weaponCandidates.size;
		if (buffer > 0) {
			SpaceShip target = weaponCandidates.first();
			Vector2 position = weapon.getTargetVector();
			// Squared distances order the same as real ones without a square root; example:
			// distances 3 and 4 compare as 9 and 16.
			float minDistance = position.dst2(target.getPosition());
			for (int i = 1; i < buffer; i++) {
				SpaceShip entity = weaponCandidates.get(i);
				float newDistance = position.dst2(entity.getPosition());
				if (newDistance < minDistance) {
					minDistance = newDistance;
					target = entity;
				}

			}
			return target;
		}
		return null;
	}

	/**
	 * Collects ships of the faction whose hull is below max health, or whose hull is full but some
	 * item other than this weapon is damaged, then measures each against the weapon's target
	 * vector. The nearest BasicShip candidate wins over any nearer ship of another type; the
	 * overall nearest is returned only when no candidate is a BasicShip. Null when nothing
	 * qualifies.
	 */
	public SpaceShip findDamagedTarget(BaseWeapon weapon, SceneNode faction, boolean includeOwnShip) {
		weaponCandidates.clear();
		SpaceShip skipEntity = weapon.getPart().getShip();
		for (int i = 0, n = entityGroups.size; i < n; i++) {
			Array<SpaceShip> group = entityGroups.get(i);
			for (int j = 0, m = group.size; j < m; j++) {
				SpaceShip entity = group.get(j);
				if (entity.owner != faction) {
					break;
				}
				if (!includeOwnShip && entity == skipEntity) {
					continue;
				} else if (entity.getHealth() >= entity.getMaxHealth()) {
					// hull is intact, look for a damaged module
					Array<Targetable> c = entity.getItems();
					for (int m1 = 0, n1 = c.size; m1 < n1; m1++) {
						Targetable item = c.get(m1);
						// The reference comparison keeps the weapon itself from counting as a
						// damaged item.
						if (item != weapon && item.getHealth() < item.getMaxHealth()) {
							weaponCandidates.add(entity);
							break;
						}
					}
				} else {
					weaponCandidates.add(entity);
				}
			}
		}

		int buffer = weaponCandidates.size;
		if (buffer > 0) {
			SpaceShip target = weaponCandidates.first();
			BasicShip t = null;
			if (target instanceof BasicShip) {
				t = (BasicShip) target;
			}
			Vector2 position = weapon.getTargetVector();
			float minDistance = position.dst2(target.getPosition());
			// Float.MAX_VALUE lets the first BasicShip met in the loop take shipDistance when the
			// first candidate is not one.
			float shipDistance = t != null ? minDistance : Float.MAX_VALUE;
			for (int i = 1; i < buffer; i++) {
				SpaceShip entity = weaponCandidates.get(i);
				float newDistance = position.dst2(entity.getPosition());
				// The nearest BasicShip candidate is kept in t and is returned ahead of the
				// nearest candidate overall.
				if (entity instanceof BasicShip && newDistance < shipDistance) {
					shipDistance = newDistance;
					t = (BasicShip) entity;
				}
				if (newDistance < minDistance) {
					minDistance = newDistance;
					target = entity;
				}

			}
			if (t != null) {
				return t;
			}
			return target;
		}
		return null;
	}

	/**
	 * Narrows the hostile candidates seen by actor to ships with max health of 150 or more and
	 * returns the one nearest entity's position, not the actor's. The filter removes from the
	 * shared targetCandidates array, so the dropped ships are gone from it until the next fill.
	 */
	public SpaceShip findClosestLargeTarget(final SpaceShip entity, PositionedItem actor) {
		Array<SpaceShip> buffer = findTargetCandidates(entity.owner, actor);
		if (buffer.size == 0) {
			return null;
		}
		for (Iterator<SpaceShip> iterator = buffer.iterator(); iterator.hasNext();) {
			SpaceShip e = iterator.next();
			if (e.getMaxHealth() < 150) {
				iterator.remove();
			}
		}
		if (buffer.size == 0) {
			return null;
		}
		return closestTo(entity, buffer);
	}

	/**
	 * Same as findClosestLargeTarget but keeps only ships under 150 max health.
	 */
	public SpaceShip findClosestSmallTarget(final SpaceShip entity, PositionedItem actor) {
		Array<SpaceShip> buffer = findTargetCandidates(entity.owner, actor);
		if (buffer.size == 0) {
			return null;
		}
		for (Iterator<SpaceShip> iterator = buffer.iterator(); iterator.hasNext();) {
			SpaceShip e = iterator.next();
			if (e.getMaxHealth() >= 150) {
				iterator.remove();
			}
		}
		if (buffer.size == 0) {
			return null;
		}
		return closestTo(entity, buffer);
	}

	/**
	 * Chooses among the actor's candidates by the weapon strategy's ship priority; returns null
	 * when there are no candidates.
	 */
	public SpaceShip findTargetByPriority(final SpaceShip entity, PositionedItem weapon) {
		TargetStrategy.ShipPriority priority = weapon.getTargetStrategy().shipPriority;
		SpaceShip target = null;

		Array<SpaceShip> buffer = findTargetCandidates(entity.owner, weapon);
		if (buffer.size == 0) {
			return target;
		}

		switch (priority) {
			case Closest:
				target = closestTo(entity, buffer);
				break;
			// Example: max healths 200, 300 and 300 give strength 300 and two tied ships, of which
			// the one nearer entity is returned.
			case Strongest:
				int max = buffer.size;
				int strength = buffer.first().getMaxHealth();
				for (int i = 1; i < max; i++) {
					SpaceShip current = buffer.get(i);
					int hp = current.getMaxHealth();
					if (hp > strength) {
						strength = hp;
					}
				}
				tieCandidates.clear();
				for (SpaceShip current : buffer) {
					if (current.getMaxHealth() == strength) {
						tieCandidates.add(current);
					}
				}
				if (tieCandidates.size == 1) {
					target = tieCandidates.first();
				} else {
					target = closestTo(entity, tieCandidates);
				}
				break;
			// Mirror of Strongest using the lowest max health; ties again go to the ship nearest
			// entity.
			case Weakest:
				max = buffer.size;
				strength = buffer.first().getMaxHealth();
				for (int i = 1; i < max; i++) {
					SpaceShip current = buffer.get(i);
					int hp = current.getMaxHealth();
					if (hp < strength) {
						strength = hp;
					}
				}
				tieCandidates.clear();
				for (SpaceShip current : buffer) {
					if (current.getMaxHealth() == strength) {
						tieCandidates.add(current);
					}
				}
				if (tieCandidates.size == 1) {
					target = tieCandidates.first();
				} else {
					target = closestTo(entity, tieCandidates);
				}
				break;
			case Random:
				// nextInt(buffer.size) yields an index below buffer.size, so any candidate can be
				// picked.
				target = buffer.get(Game.random.nextInt(buffer.size));
				break;
		}
		return target;
	}

	/**
	 * Linear scan by squared distance from source; the earlier ship wins a tie. targets must not
	 * be empty, because Array.first() throws on an empty array.
	 */
	private static SpaceShip closestTo(final SpaceShip source, final Array<SpaceShip> targets) {
		int max = targets.size;
		SpaceShip nearest = targets.first();
		Vector2 position = source.getPosition();
		float best = position.dst2(nearest.getPosition());
		for (int i = 1; i < max; i++) {
			SpaceShip current = targets.get(i);
			float distance = position.dst2(current.getPosition());
			if (distance < best) {
				best = distance;
				nearest = current;
			}
		}
		return nearest;
	}

	/**
	 * Passes every ship of every group, friend or foe, to effects.hitTarget; any filtering is up
	 * to the effect.
	 */
	public void applyEffects(final CollidableEffects effects) {
		for (Array<SpaceShip> group : entityGroups) {
			for (SpaceShip ship : group) {
				effects.hitTarget(ship);
			}
		}
	}

	/**
	 * Gathers hostile ships inside actor's targeting cone and range into the shared
	 * targetCandidates. Groups whose owner is faction itself, or is not a child of faction, are
	 * skipped on their first ship.
	 */
	private Array<SpaceShip> findTargetCandidates(SceneNode faction, PositionedItem actor) {
		float rotation = actor.getRotation();
		// Normalises rotation into [0, 360) as angleDiff expects; example: -30 % 360 is -30, plus
		// 360 gives 330.
		rotation %= 360;
		if (rotation < 0) {
			rotation += 360;
		}
		// getOffsetX serves as the cone's half-width in degrees and getOffsetY as the range; the
		// cone apex and range centre are the actor's target vector.
		float solidAngle = actor.getOffsetX();
		float angle = rotation;
		float w = actor.getTargetVector().x;
		float h = actor.getTargetVector().y;
		targetCandidates.clear();

		float range = actor.getOffsetY();
		Vector2 center = actor.getTargetVector();

		for (Array<SpaceShip> group : entityGroups) {
			for (SpaceShip entity : group) {
				if (entity.owner != faction && faction.containsChild(entity.owner)) {
					boolean outsideLob = angleDiff(w, h, entity.getPosition(), angle) > solidAngle;
					if (outsideLob) {
						continue;
					}
					// The range is compared with a squared distance, so a range value of 10000
					// admits ships up to 100 units away.
					if (entity.getPosition().dst2(center) > range) {
						continue;
					}

					// An inactive ship stays a candidate only when one of its enabled items can
					// target turrets or hangars, and the first such item decides; active ships
					// pass as they are.
					if (!entity.isActive()) {
						boolean turretFound = false;
						boolean hangarFound = false;
						for (Targetable item : entity.getItems()) {
							if (item.isDisabled()) {
								continue;
							}
							if (item.canTarget(TargetStrategy$AttackPriority.Turrets)) {
								turretFound = true;
								break;
							}
							if (item.canTarget(TargetStrategy$AttackPriority.Hangars)) {
								hangarFound = true;
								break;
							}
						}
						if (turretFound || hangarFound) {
							targetCandidates.add(entity);
						}
					} else {
						targetCandidates.add(entity);
					}
				} else {
					break;
				}
			}
		}
		return targetCandidates;
	}

	/**
	 * Single result object returned by all four aim methods.
	 */
	private TargetCandidate aimResult;

	/**
	 * @param tx x of the ray origin
	 * @param ty y of the ray origin
	 * @param angle ray angle in degrees
	 * @param range ray length
	 * @return the shared aim result
	 */
	public TargetCandidate aimBullet(float tx, float ty, float angle, int range, Bullet bullet) {
		// aimResult is shared by every aim call and overwritten each time, so callers must read it
		// before the next aim; it is made with the manager and reset() replaces it.
		aimResult.active = false;
		aimResult.target = null;
		aimResult.originX = tx;
		aimResult.originY = ty;
		// GeometryUtils.tmp holds the ray origin; intersectShape later measures bestDistance from
		// this shared static vector.
		GeometryUtils.tmp.x = tx;
		GeometryUtils.tmp.y = ty;
		// End of the ray, range units from the origin along angle; example: origin (0,0), angle
		// 90, range 100 gives (0,100).
		float rx = MathUtils.cosDeg(angle) * range + tx;
		float ry = MathUtils.sinDeg(angle) * range + ty;
		float dx = rx - tx;
		float dy = ry - ty;
		float distance = (float) Math.sqrt(dx * dx + dy * dy);

		aimResult.dirX = dx;
		aimResult.dirY = dy;
		// With dirX, dirY and length this forms the line equation of the intersect methods:
		// (dirY*x - dirX*y + lineOffset) / length is a point's signed distance from the line
		// through origin and ray end. Example: origin (0,0), end (10,0) and point (5,3) give (0*5
		// - 10*3 + 0)/10 = -3.
		aimResult.lineOffset = rx * ty + ry * -tx;
		aimResult.length = distance;
		// Reset to 1.0E7 for each aim; intersectShape overwrites it on a hit and intersectEntity
		// overwrites it on its first hit, since it ignores the old value while target is null.
		aimResult.bestDistance = 1.0E7F;
		// Direction perpendicular to the ray, used to move a shape's centre onto the ray line when
		// a hit is recorded.
		aimResult.normalAngle = 90.0F + angle;

		tmpVector.x = bullet.posX;
		tmpVector.y = bullet.posY;
		Shape s = bullet.bounds;
		// The bullet's bounds are moved to the bullet's position, so the centre tested by
		// intersectShape is the bullet itself.
		s.setPosition(tmpVector);
		Vector2 position = tmpVector;
		float rotation = angle;
		rotation %= 360;
		if (rotation < 0) {
			rotation += 360;
		}
		angle = rotation;
		// Squared range plus a margin of 500; example: range 100 gives 10500, about 102.5 units.
		float maxDistanceToTarget = range * range + 500;
		float distanceToTarget = position.dst2(tx, ty);
		if (distanceToTarget > maxDistanceToTarget) {
			return aimResult;
		}
		// Beyond 50 units (2500 squared) the point must lie within 20 degrees of the ray's
		// heading; nearer points are tested whatever their bearing.
		if (distanceToTarget > 2500 && angleDiff(tx, ty, position, angle) > 20) {
			return aimResult;
		}
		// Offset 2 shrinks the hit size by two units; target stays null because intersectShape
		// never sets it.
		intersectShape(s, position, aimResult, 2);
		return aimResult;
	}

	/**
	 * @param tx x of the ray origin
	 * @param ty y of the ray origin
	 * @param angle ray angle in degrees
	 * @param range ray length
	 * @return the shared aim result
	 */
	public TargetCandidate aimByPriority(float tx, float ty, float angle, int range, SpaceShip target, Shape s) {
		// Same ray setup as aimBullet.
		aimResult.active = false;
		aimResult.target = null;
		aimResult.originX = tx;
		aimResult.originY = ty;
		GeometryUtils.tmp.x = tx;
		GeometryUtils.tmp.y = ty;
		float rx = MathUtils.cosDeg(angle) * range + tx;
		float ry = MathUtils.sinDeg(angle) * range + ty;
		float dx = rx - tx;
		float dy = ry - ty;
		float distance = (float) Math.sqrt(dx * dx + dy * dy);

		aimResult.dirX = dx;
		aimResult.dirY = dy;
		aimResult.lineOffset = rx * ty + ry * -tx;
		aimResult.length = distance;
		aimResult.bestDistance = 1.0E7F;
		aimResult.normalAngle = 90.0F + angle;

		// Without a target the result is returned inactive but with the ray fields filled.
		if (target == null) {
			return aimResult;
		}
		float rotation = angle;
		rotation %= 360;
		if (rotation < 0) {
			rotation += 360;
		}
		angle = rotation;
		float maxDistanceToTarget = range * range + 500;
		float distanceToTarget;

		// The gates below use the centre of shape s, not target's position.
		float entityX = s.getX();
		float entityY = s.getY();
		// tmp now holds the shape's centre instead of the ray origin, and intersectEntity measures
		// bestDistance from it.
		GeometryUtils.tmp.x = entityX;
		GeometryUtils.tmp.y = entityY;
		distanceToTarget = GeometryUtils.tmp.dst2(tx, ty);

		if (distanceToTarget > maxDistanceToTarget) {
			return aimResult;
		}
		if (distanceToTarget > 2500 && angleDiff(tx, ty, GeometryUtils.tmp, angle) > 20) {
			return aimResult;
		}
		intersectEntity(s, target, aimResult, 2);
		return aimResult;
	}

	/**
	 * Casts a 2000-unit ray from (tx, ty) against ships owned by faction, testing each one's
	 * non-depleted shields before its hull, and keeps the nearest hit in aimResult. A new buffer
	 * is allocated on each call.
	 */
	public TargetCandidate aimAtFaction(float tx, float ty, float angle, int range, SceneNode faction) {
		Array<SpaceShip> buffer = new Array<SpaceShip>();
		for (Array<SpaceShip> group : entityGroups) {
			for (SpaceShip entity : group) {
				if (entity.owner == faction) {
					buffer.add(entity);
				} else {
					break;
				}
			}
		}

		aimResult.active = false;
		aimResult.target = null;
		aimResult.originX = tx;
		aimResult.originY = ty;
		GeometryUtils.tmp.x = tx;
		GeometryUtils.tmp.y = ty;
		// Fixed length 2000; maxDistanceToTarget below is its square plus 500.
		float rx = MathUtils.cosDeg(angle) * 2000 + tx;
		float ry = MathUtils.sinDeg(angle) * 2000 + ty;
		float dx = rx - tx;
		float dy = ry - ty;
		float distance = (float) Math.sqrt(dx * dx + dy * dy);

		aimResult.dirX = dx;
		aimResult.dirY = dy;
		aimResult.lineOffset = rx * ty + ry * -tx;
		aimResult.length = distance;
		aimResult.bestDistance = 1.0E7F;
		aimResult.normalAngle = 90.0F + angle;

		float rotation = angle;
		rotation %= 360;
		if (rotation < 0) {
			rotation += 360;
		}
		angle = rotation;
		float maxDistanceToTarget = 2000 * 2000 + 500;
		float distanceToTarget;
		for (SpaceShip entity : buffer) {
			distanceToTarget = entity.getPosition().dst2(tx, ty);

			if (distanceToTarget > maxDistanceToTarget) {
				continue;
			} else if (distanceToTarget > 2500) {
				if (angleDiff(tx, ty, entity.getPosition(), angle) > 20) {
					continue;
				}
			}

			// The two-step test keeps size from being read on a null array.
			boolean shouldHitShipShields = entity.getShields() != null;
			shouldHitShipShields = shouldHitShipShields && entity.getShields().size > 0;

			boolean hitShields = false;
			if (shouldHitShipShields) {
				for (Shield shield : entity.getShields()) {
					if (shield.isDepleted()) {
						continue;
					}
					// Shields use offset 0, so their full size counts, while the hull test below
					// shrinks by 2.
					if (intersectEntity(shield.getShape(), entity, aimResult, 0)) {
						hitShields = true;
						break;
					}
				}
			}

			// the hull is only tested when no shield was hit
			if (!hitShields) {
				intersectEntity(entity.getShape(), entity, aimResult, 2);
			}
		}
		return aimResult;
	}

	/**
	 * Aims at ships of any owner other than self's, skipping a group once it reaches a ship of
	 * self's owner; shields are tested first, then the hull or the enabled modules depending on
	 * priority.
	 */
	public TargetCandidate aimAtEntity(float tx, float ty, float angle, int range, SpaceShip self, TargetStrategy$AttackPriority priority) {
		SceneNode faction = self.owner;
		// Reuses targetCandidates, so a buffer returned earlier by findTargetCandidates is
		// overwritten.
		targetCandidates.clear();
		for (Array<SpaceShip> group : entityGroups) {
			for (SpaceShip entity : group) {
				if (entity.owner != faction) {
					targetCandidates.add(entity);
				} else {
					break;
				}
			}
		}
		Array<SpaceShip> buffer = targetCandidates;
		aimResult.active = false;
		aimResult.target = null;
		aimResult.originX = tx;
		aimResult.originY = ty;
		GeometryUtils.tmp.x = tx;
		GeometryUtils.tmp.y = ty;
		float rx = MathUtils.cosDeg(angle) * range + tx;
		float ry = MathUtils.sinDeg(angle) * range + ty;
		float dx = rx - tx;
		float dy = ry - ty;
		float distance = (float) Math.sqrt(dx * dx + dy * dy);

		aimResult.dirX = dx;
		aimResult.dirY = dy;
		aimResult.lineOffset = rx * ty + ry * -tx;
		aimResult.length = distance;
		aimResult.bestDistance = 1.0E7F;
		aimResult.normalAngle = 90.0F + angle;

		float rotation = angle;
		rotation %= 360;
		if (rotation < 0) {
			rotation += 360;
		}
		angle = rotation;
		float maxDistanceToTarget = range * range + 500;
		float distanceToTarget;
		for (SpaceShip entity : buffer) {
			distanceToTarget = entity.getPosition().dst2(tx, ty);

			if (distanceToTarget > maxDistanceToTarget) {
				continue;
			} else if (distanceToTarget > 2500) {
				if (angleDiff(tx, ty, entity.getPosition(), angle) > 20) {
					continue;
				}
			}

			boolean shouldHitShipShields = entity.getShields() != null;
			shouldHitShipShields = shouldHitShipShields && entity.getShields().size > 0;
			boolean shouldHitModules = entity.getItems().size != 0;

			boolean hitShields = false;
			if (shouldHitShipShields) {
				for (Shield shield : entity.getShields()) {
					if (shield.isDepleted()) {
						continue;
					}
					if (intersectEntity(shield.getShape(), entity, aimResult, 0)) {
						hitShields = true;
						break;
					}
				}
			}

			// hull or modules are only tested when no shield was hit
			if (!hitShields) {
				// Hull priority, or a ship without items, tests the whole hull; otherwise modules
				// are tried in order and the loop stops at the first one recorded as the best hit.
				if (priority == TargetStrategy$AttackPriority.Hull || !shouldHitModules) {
					intersectEntity(entity.getShape(), entity, aimResult, 2);
				} else {
					for (Targetable weapon : entity.getItems()) {
						if (weapon.isDisabled()) {
							continue;
						}
						if (intersectEntity(weapon.getShape(), entity, aimResult, 2)) {
							break;
						}
					}
				}
			}
		}
		return aimResult;
	}

	/**
	 * Line test used by aimBullet that records hit fields on aimResult without tracking a target;
	 * on a hit bestDistance becomes the squared distance from source to the ray origin in
	 * GeometryUtils.tmp.
	 */
	private boolean intersectShape(Shape s, Vector2 source, TargetCandidate aim, float offset) {
		// Size 30 applies to any shape type other than rectangle, circle or composite.
		float size = 30;

		if (s.type == 0) { // rectangle
			// Rectangles use half their width whatever their height or rotation.
			size = ((Rectangle) s).width / 2;
		} else if (s.type == 1) { // circle
			size = ((Circle) s).radius;
		} else if (s.type == 2) { // composite
			Array<Shape> items = ((CompositeShape) s).getShapes();
			for (Shape p : items) {
				// The first child that hits ends the search; later children are not tested.
				if (intersectShape(p, source, aim, offset)) return true;
			}
			return false;
		}

		float tx = s.getX();
		float ty = s.getY();
		// Signed perpendicular distance of the shape's centre from the ray line set up by the aim
		// methods.
		float distance = (aim.dirY * tx - aim.dirX * ty + aim.lineOffset) / aim.length;
		size -= offset;
		// Example: a circle of radius 20 with offset 2 hits when its centre is less than 18 units
		// from the line. The test is against the whole line; direction and reach are gated by the
		// callers.
		boolean hitShield = Math.abs(distance) < size;
		if (hitShield) {
			aim.bestDistance = source.dst2(GeometryUtils.tmp);
		}
		if (hitShield) {
			aimResult.active = true;
			float angle = aim.normalAngle;
			aimResult.hitSize = size;
			aimResult.hitOffset = distance;
			// Moves from the centre along the normal by the signed distance, landing on the ray
			// line; centre (5,3), distance -3 and normal 90 give (5,0).
			aimResult.hitX = tx + MathUtils.cosDeg(angle) * distance;
			aimResult.hitY = ty + MathUtils.sinDeg(angle) * distance;
		}
		return hitShield;
	}

	/**
	 * Same line test as intersectShape but records which ship was hit and keeps only the nearest:
	 * the first hit claims target, and a later one replaces it only when its ship is strictly
	 * nearer to GeometryUtils.tmp. A losing hit is reported as false, so the hit fields stay those
	 * of the winner.
	 */
	private boolean intersectEntity(Shape s, SpaceShip source, TargetCandidate aim, float offset) {
		float size = 30;

		if (s.type == 0) { // rectangle
			size = ((Rectangle) s).width / 2;
		} else if (s.type == 1) { // circle
			size = ((Circle) s).radius;
		} else if (s.type == 2) { // composite
			Array<Shape> items = ((CompositeShape) s).getShapes();
			for (Shape p : items) {
				if (intersectEntity(p, source, aim, offset)) return true;
			}
			return false;
		}

		float tx = s.getX();
		float ty = s.getY();
		float distance = (aim.dirY * tx - aim.dirX * ty + aim.lineOffset) / aim.length;
		size -= offset;
		boolean hitShield = Math.abs(distance) < size;
		if (hitShield) {
			if (aim.target == null) {
				aim.target = source;
				aim.bestDistance = source.getPosition().dst2(GeometryUtils.tmp);
			} else {
				float newDistance = source.getPosition().dst2(GeometryUtils.tmp);
				if (aim.bestDistance > newDistance) {
					aim.target = source;
					aim.bestDistance = newDistance;
				} else {
					hitShield = false;
				}
			}
		}

		if (hitShield) {
			// Writes to the aimResult field rather than aim; every caller here passes aimResult,
			// so they are the same object.
			aimResult.active = true;
			float angle = aim.normalAngle;
			aimResult.hitSize = size;
			aimResult.hitOffset = distance;
			aimResult.hitX = tx + MathUtils.cosDeg(angle) * distance;
			aimResult.hitY = ty + MathUtils.sinDeg(angle) * distance;
		}
		return hitShield;
	}

	/**
	 * Smallest angle in degrees, 0 to 180, between the bearing from (x1, y1) to p2 and angle,
	 * which must already be in [0, 360). Example: bearing 350 and angle 10 give a = 340, b = 20,
	 * result 20.
	 */
	public static float angleDiff(float x1, float y1, Vector2 p2, float angle) {
		float output = GeometryUtils.angleBetweenPoints(x1, y1, p2.x, p2.y);
		output %= 360;
		if (output < 0) {
			output += 360;
		}
		float a = Math.abs(output - angle);
		float b = 360 - a;
		return Math.min(a, b);
	}

	/**
	 * Ships whose shape contains the point, or whose position lies within 20 units of it, so a
	 * ship is found even when the point just misses its shape; returns the shared nearbyEntities
	 * buffer.
	 */
	public Array<SpaceShip> findEntitiesAt(float x, float y) {
		nearbyEntities.clear();
		for (Array<SpaceShip> group : entityGroups) {
			for (SpaceShip entity : group) {
				if (entity.getShape().contains(x, y)) {
					nearbyEntities.add(entity);
				} else if (entity.getPosition().dst2(x, y) < 20 * 20) {
					nearbyEntities.add(entity);
				}
			}
		}
		return nearbyEntities;
	}

	/**
	 * The caller's rectangle is changed in place: a width or height under 5 becomes 5 before the
	 * overlap tests.
	 */
	public Array<SpaceShip> findEntitiesInRect(Rectangle s) {
		if (s.width < 5) s.width = 5;
		if (s.height < 5) s.height = 5;
		nearbyEntities.clear();
		for (Array<SpaceShip> group : entityGroups) {
			for (SpaceShip entity : group) {
				if (entity.getShape().overlaps(s)) {
					nearbyEntities.add(entity);
				}
			}
		}
		return nearbyEntities;
	}

	/**
	 * Items within 25 units, compared as squared distance 625.
	 */
	public Array<ItemFloatingInSpace> findItemsNear(float x, float y) {
		nearbyItems.clear();
		for (ItemFloatingInSpace item : floatingItems) {
			float distanceSq = item.getPosition().dst2(x, y);
			if (distanceSq < 25 * 25) {
				nearbyItems.add(item);
			}
		}
		return nearbyItems;
	}

	/**
	 * Ships whose owner differs from faction and is a child of faction, with the same group
	 * skipping as findTargetCandidates; returns the shared enemyBuffer.
	 */
	public Array<SpaceShip> findEnemies(SceneNode faction) {
		enemyBuffer.clear();
		for (Array<SpaceShip> group : entityGroups) {
			for (SpaceShip entity : group) {
				if (entity.owner != faction && faction.containsChild(entity.owner)) {
					enemyBuffer.add(entity);
				} else {
					break;
				}
			}
		}
		return enemyBuffer;
	}

	/**
	 * Places a new tractor beam at (x, y) or, while any existing beam reports isNear, steps
	 * outward on a spiral: each step turns 45 to 50 degrees in a randomly chosen but fixed
	 * direction and lengthens by 5 from a start of 30 to 35. Each move restarts the scan over all
	 * beams, so the final spot is near none of them.
	 */
	public TractorBeam spawnCloud(float x, float y) {
		// Start angle in [-180, 180).
		float angle = Game.random.nextFloat() * 360 - 180;
		float cloudSpacing = 45 + Game.random.nextFloat() * 5;
		if (Game.random.nextBoolean()) {
			cloudSpacing = -cloudSpacing;
		}
		float distance = 30 + Game.random.nextFloat() * 5;

		boolean tooClose = true;
		while (tooClose) {
			tooClose = false;
			for (TractorBeam cloud : clouds) {
				if (cloud.isNear(x, y)) {
					tooClose = true;
					angle += cloudSpacing;
					distance += 5;
					x += MathUtils.cosDeg(angle) * distance;
					y += MathUtils.sinDeg(angle) * distance;
					break;
				}
			}
		}

		TractorBeam cloud = new TractorBeam(x, y);
		clouds.add(cloud);
		return cloud;
	}

	/**
	 * Removes without telling listeners or marking dead, unlike the expiry path in update. A ship
	 * not found in its owner's group leaves every list unchanged.
	 */
	public void removeEntity(SpaceShip entity) {
		Array<SpaceShip> group = entitiesByFaction.get(entity.owner);
		for (Iterator<SpaceShip> groupIterator = group.iterator(); groupIterator.hasNext();) {
			SpaceShip current = groupIterator.next();
			if (current == entity) {
				groupIterator.remove();
				if (entity.getMaxHealth() < 150) {
					lightEntities.removeValue(entity, true);
				} else {
					heavyEntities.removeValue(entity, true);
				}
				break;
			}
		}
	}

	public void unmarkDead(SpaceShip entity) {
		deadEntities.removeValue(entity, true);
	}

	/**
	 * Adds once by identity and fires onChanged only on that first mark; after unmarkDead the next
	 * mark fires again.
	 */
	public void markDead(SpaceShip entity) {
		boolean contains = deadEntities.contains(entity, true);
		if (!contains) {
			deadEntities.add(entity);
			for (EntityListener e : listeners) {
				e.onChanged(entity);
			}
		}
	}

	/**
	 * Expired items and items already present by identity are ignored.
	 */
	public void addItem(ItemFloatingInSpace item) {
		if (!item.isExpired() && !floatingItems.contains(item, true)) {
			floatingItems.add(item);
		}
	}

	/**
	 * The getters hand out the live arrays, so changes callers make affect the manager.
	 */
	public Array<ItemFloatingInSpace> getItems() {
		return floatingItems;
	}

	public Array<TractorBeam> getClouds() {
		return clouds;
	}

	public Array<Array<SpaceShip>> getEntityGroups() {
		return entityGroups;
	}

	/**
	 * Clears short-lived visuals and floating items only; ships, tractor beams and dead marks
	 * stay.
	 */
	public void clearTransient() {
		explosions.clear();
		floatingItems.clear();
		pulses.clear();
	}

	/**
	 * Linear search by getTargetIndex across groups in order; the first match wins, null if none.
	 */
	public SpaceShip findEntityById(int id) {
		for (Array<SpaceShip> group : entityGroups) {
			for (SpaceShip current : group) {
				if (current.getTargetIndex() == id) {
					return current;
				}
			}
		}
		return null;
	}

	/**
	 * Positions and starts an explosion for the given ship and adds it to the
	 * front of the explosion list.
	 */
	public void addShipExplosion(BasicShip entity, ShipExplosion explosion) {
		explosion.setCenter(entity.getPosition());
		explosion.applyRotation(entity.getRotation());
		ShipSteering navigation = entity.getShipMover();
		// The explosion gets the ship's current velocity.
		explosion.setVelocity(navigation.getVelocity().x, navigation.getVelocity().y);
		// Scripted ships supply their own explosion style; the cast relies on isScripted being
		// true only for a ScriptedShip.
		if (entity.isScripted()) explosion.setStyle(((ScriptedShip) entity).getExplosionStyle());
		explosion.start();
		// Inserting at 0 makes the newest explosion draw first in drawLayer, beneath the older
		// ones.
		explosions.insert(0, explosion);
	}
}
