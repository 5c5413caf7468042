/*
 * Drives a BasicShip's movement and, as an Updatable, its turret targeting. Every two seconds,
 * update picks a point in one of four modes. Escaping flees the active ship and jumps when a
 * countdown runs out. With no owner, the ship flanks its weapon's target. When pursuing, it keeps
 * a formation slot beside owner, computed by updateTarget. Otherwise it re-sends the steering's
 * own target. The point goes to steering via jumpTo, and GeometryUtils.tmp serves as shared
 * scratch throughout.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.Game;
import fi.braretec.framework.ai.State;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.jump.GameState;
import fi.braretec.jump.GameState$EventNoteType;
import fi.braretec.jump.ai.ShipAiState;
import fi.braretec.space.entities.TargetStrategy$AttackPriority;
import fi.braretec.space.entities.TargetStrategy.ShipPriority;
import fi.braretec.space.items.Hangar;
import fi.braretec.space.items.Motor;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.items.Turret;
import fi.braretec.space.items.Turret$TurretType;

public final class PursuitAi implements State, Updatable {	
	
	public float targetX;
	public float targetY;
	private float timer;
	private float turnOffset;
	private int retargetTicks;
	private boolean hasOwner;
	private boolean pursuing;
	private boolean escaping;
	private float heading;
	private float offsetY;
	private float offsetX;
	private float ownerX;
	private float ownerY;
	private SpaceShip owner;
	private int evadeStep;
	private float escapeTimer;
	private float pointX;
	private float pointY;
	private BasicShip ship;
	

	@Override
	public final void enter(Object entity) {
		SpaceShip ship = (SpaceShip) entity;		
		// A random side of plus or minus 90 degrees fixes which flank the ownerless mode moves
		// toward.
		if (Game.random.nextBoolean()) {
			turnOffset = -90f;
		} else {
			turnOffset = 90f;
		}
		if (ship.getWeapon() != null) {
			ship.getWeapon().getTargetStrategy().shipPriority = ShipPriority.Strongest;
		}
		update();
		this.targetX = Game.random.nextFloat() * 400;
		this.targetY = Game.random.nextFloat() * 400;
	}

	@Override
	public final void update(Object entity, float delta) {
		SpaceShip ship = (SpaceShip) entity;
		timer += delta;
		if (timer > 2) {
			// A missing weapon (or, below, a missing target) returns without resetting timer, so
			// the check repeats on every call until it can proceed.
			if (ship.getWeapon() == null) {
				return;
			}
			SpaceShip target = ship.getWeapon().getTargetShip();
			if (escaping) {
				// The countdown drops by the whole accumulated interval, about two seconds per
				// pass.
				escapeTimer -= timer;
				float a = GeometryUtils.angleBetweenPoints(
						GameState.getActiveShip().getX(),
						GameState.getActiveShip().getY(), ship.getX(), ship
								.getY());
				// evadeStep cycles 15, 30, 45, 60, 75, then 90, which resets to 0, swinging the
				// flee direction.
				evadeStep += 15;
				if (evadeStep > 80) {
					evadeStep -= evadeStep;
				}

				GeometryUtils.tmp.x = 400f;
				GeometryUtils.tmp.y = 0f;
				GeometryUtils.tmp.rotate(a + evadeStep);
				targetX = ship.getX() + GeometryUtils.tmp.x;
				targetY = ship.getY() + GeometryUtils.tmp.y;
				// Each axis is clamped against the AiFactory bounds shrunk by 200, with the lower
				// edge checked first.
				if (targetX < AiFactory.minX + 200) {
					targetX = AiFactory.minX + 200;
				} else if (targetX > AiFactory.maxX - 200) {
					targetX = AiFactory.maxX - 200;
				}
				if (targetY < AiFactory.minY + 200) {
					targetY = AiFactory.minY + 200;
				} else if (targetY > AiFactory.maxY - 200) {
					targetY = AiFactory.maxY - 200;
				}
				if (escapeTimer < 0) {
					// do jump
					BasicShip bship = (BasicShip) ship;
					Motor mot = bship.getMotor();
					// An EMP'd motor ends the escape with no jump. An uncharged motor leaves
					// escaping set, so the jump is retried on each later pass while the countdown
					// stays negative.
					if (mot.isEmpd()) {
						escaping = false;
						return;
					}
					if (mot.isCharged() == true) {
						escaping = false;
						ship.launch(true);
						for (Targetable t : ship.getItems()) {
							if (t instanceof Hangar) {
								((Hangar) t).finish();
							}
						}

						bship.setRotation(Game.random.nextFloat() * 360f);
						GameState.instance.aiManager.assignTarget(bship);
						GameState.queueEventNote(GameState$EventNoteType.escape,
								bship.getPosition());
					}
				}
			} else if (this.hasOwner == false) {
				if (target == null) {
					return;
				}
				// The flank point is the target position moved 500 to 799 units along the
				// ship-to-target angle plus turnOffset.
				retargetTicks = 500 + Game.random.nextInt(300);
				GeometryUtils.tmp.x = target.getX();
				GeometryUtils.tmp.y = target.getY();
				float angle = GeometryUtils.angleBetweenVectors(
						ship.getPosition(), target.getPosition())
						+ turnOffset;
				GeometryUtils.moveInDirection(GeometryUtils.tmp, angle, false,
						retargetTicks);
				targetX = GeometryUtils.tmp.x;
				targetY = GeometryUtils.tmp.y;
				if (targetX < AiFactory.minX + 200) {
					targetX = AiFactory.minX + 200;
				} else if (targetX > AiFactory.maxX - 200) {
					targetX = AiFactory.maxX - 200;
				}
				if (targetY < AiFactory.minY + 200) {
					targetY = AiFactory.minY + 200;
				} else if (targetY > AiFactory.maxY - 200) {
					targetY = AiFactory.maxY - 200;
				}
			} else if (pursuing) {
				updateTarget();
				Vector2 pos = ship.getPosition();
				// A squared distance under 250 means about 15.8 units: the ship stops 100 units
				// past the point along owner's heading, and the timer restarts.
				if (pos.dst2(targetX, targetY) < 250) {
					// close enough, stop near the target point
					float x = targetX + MathUtils.cosDeg(heading) * 100f;
					float y = targetY + MathUtils.sinDeg(heading) * 100f;
					ship.getShipMover().stopAt(x, y);
					timer = 0;
					return;
				}
			} else {
				ShipSteering mover = ship.getShipMover();
				if (mover.hasTargetSet() == false) {
					timer = 0;
					return;
				}
				targetX = mover.getTargetX();
				targetY = mover.getTargetY();
				if (ship.getPosition().dst2(targetX, targetY) < 150) {
					timer = 0;
					return;
				}
			}
			ship.getShipMover().jumpTo(targetX, targetY);
			timer = 0;
			// Formation followers wait only 0.1 seconds before the next pass, instead of two.
			if (pursuing && owner != null) {
				timer = 1.9f;
			}
		}
	}

	public PursuitAi(BasicShip ship) {
		this.ship = ship;
	}

	@Override
	public final String getName() {
		return "b";
	}

	/**
	 * While its ship jumps the AI stops keeping formation; pursue sets a new owner to follow.
	 */
	public final void setJumping(boolean jumping) {
		pursuing = !jumping;
	}

	public final void setPursuing(boolean b) {
		pursuing = b;
	}

	public final boolean isPursuing() {
		return pursuing;
	}

	/**
	 * The offset is owner position minus (ox, oy): owner at (300, 400) with (250, 450) gives (50,
	 * -50). The patrol point goes on the ship's AI script, which is created if absent.
	 */
	public final void pursue(SpaceShip o, float oX, float oY, float ox, float oy) {
		owner = o;
		hasOwner = owner != null;
		offsetX = oX - ox;
		offsetY = oY - oy;
		ownerX = oX;
		ownerY = oY;
		pursuing = true;
		ShipAiState aiState = ship.getAiScript();
		if(aiState == null)
		{
			aiState = new ShipAiState(ship);
			aiState.completeMission(true, 0);
			ship.setAiScript(aiState);
		}
		aiState.setPatrolPoint(ownerX, ownerY);
	}

	public final float getOwnerX() {
		return ownerX;
	}

	public final float getOwnerY() {
		return ownerY;
	}

	public final SpaceShip getOwner() {
		return owner;
	}

	@Override
	public final void update() {
		if (this.ship != null) {
			// Hangars are left alone; every non-PD turret is set to attack the hull and prefer the
			// strongest ship.
			for (Targetable t : this.ship.getItems()) {
				if (t instanceof Hangar) {
				} else if (t instanceof Turret) {
					Turret tur = (Turret) t;
					if (tur.getTurretType() != Turret$TurretType.PD) {
						tur.getTargetStrategy().attackPriority = TargetStrategy$AttackPriority.Hull;
						tur.getTargetStrategy().shipPriority = ShipPriority.Strongest;
					}
				}
			}
		}

	}

	/**
	 * The slot is the offset rotated by (heading - 90) degrees and added to owner's position, so
	 * at heading 90 the offset applies unrotated. When owner's steering has a target, the slot at
	 * that target becomes pointX/pointY, and speeds are matched to hold the formation.
	 */
	public final void updateTarget() {
		if (pursuing) {
			// A large timer makes the next update pass the two-second check at once; inside
			// update, it is overwritten afterwards.
			timer = 1100;
			if (owner != null) {
				heading = owner.getRotation();
				float hd = heading - 90;
				float h1 = MathUtils.sinDeg(hd);
				float h2 = MathUtils.cosDeg(hd);
				float ownerX = owner.getX();
				float ownerY = owner.getY();
				ShipSteering mover = owner.getShipMover();
				if (ship != null) {
					float ourX = ownerX + (offsetX * h2 - offsetY * h1);
					float ourY = ownerY + (offsetX * h1 + offsetY * h2);
					if (mover.hasTargetSet()) {
						float targetX = mover.getTargetX();
						float targetY = mover.getTargetY();
						float dO = distanceTo(owner, targetX, targetY);
						pointX = targetX + (offsetX * h2 - offsetY * h1);
						pointY = targetY + (offsetX * h1 + offsetY * h2);
						GeometryUtils.tmp.set(ourX, ourY);
						float d1 = GeometryUtils.tmp.dst(pointX, pointY);
						float dShip = distanceTo(ship, pointX, pointY);
						int speed = mover.getSpeed();
						int spMax = ship.getShipMover().getMaxSpeed();
						// Owner is held just below this ship's top speed so the follower can keep
						// up.
						if (speed > spMax) {
							mover.setSlowdownSpeed(spMax - 1);
						}
						// Within 100 units (compared squared), the follower takes the slot
						// directly and matches owner's speed.
						if (dShip < 100 * 100) {
							this.targetX = pointX;
							this.targetY = pointY;
							if (spMax > speed) {
								ship.getShipMover()
										.setSlowdownSpeed(speed);
							}
						} else {
							// This is a ratio of squared distances. Below 1, the follower is
							// nearer its slot than owner is to its target, so the follower slows
							// to owner's speed minus one. Otherwise, with owner over 200 units
							// from its target and moving at or above the follower's top speed,
							// owner slows to spMax / (1.5 × ratio); for example, a ratio of 2
							// gives spMax / 3.
							float diff = dShip / dO;
							float a = GeometryUtils.angleBetweenPoints(ourX,
									ourY, pointX, pointY);
							if (diff < 1f) {
								if (spMax > speed) {
									ship.getShipMover().setSlowdownSpeed(
											speed - 1);
								}
							} else {
								float d2 = 0.2f * d1;
								if (d2 > 40f && spMax < ++speed) {
									diff *= 1.5f;
									mover.setSlowdownSpeed((int) (spMax / (diff < 1f ? 1f
											: diff)));
								}
							}
							// The step toward the slot is a fifth of d1, at least 100 (or d1 if
							// shorter), and never beyond it: a d1 of 300 gives 100, 1000 gives 200
							// and 50 gives 50.
							float d3 = 0.2f * d1;
							if (d3 < 100f) {
								d3 = Math.min(100f, d1);
							}
							if (d3 > d1) {
								d3 = d1;
							}
							this.targetX = ourX + d3 * MathUtils.cosDeg(a);
							this.targetY = ourY + d3 * MathUtils.sinDeg(a);
						}
					} else {
						// With owner's steering idle, the target is the slot at owner's current
						// position.
						this.targetX = ownerX + (offsetX * h2 - offsetY * h1);
						this.targetY = ownerY + (offsetX * h1 + offsetY * h2);
					}
				}
			}
		}
	}

	/**
	 * This is squared distance, so callers compare it against squared thresholds such as 100 *
	 * 100.
	 */
	private static float distanceTo(SpaceShip obj, float x, float y) {
		return obj.getPosition().dst2(x, y);
	}

	/**
	 * Returns the shared GeometryUtils.tmp, which later geometry work here overwrites, so callers
	 * should copy it; without an owner it is (0, 0).
	 */
	public final Vector2 getTargetPoint() {
		GeometryUtils.tmp.x = 0f;
		GeometryUtils.tmp.y = 0f;
		if (owner != null) {
			float ownerX = owner.getX();
			float ownerY = owner.getY();
			heading = owner.getRotation();
			float hd = heading - 90;
			float h1 = MathUtils.sinDeg(hd);
			float h2 = MathUtils.cosDeg(hd);
			GeometryUtils.tmp.x = ownerX + (offsetX * h2 - offsetY * h1);
			GeometryUtils.tmp.y = ownerY + (offsetX * h1 + offsetY * h2);
		}
		return GeometryUtils.tmp;
	}

	public final void startEscape(boolean b) {
		// The countdown runs 5 to 15 seconds; at about two seconds per pass, the jump check comes
		// after roughly 3 to 8 passes.
		escaping = true;
		escapeTimer = Game.random.nextFloat() * 10f + 5f;
	}

	public final boolean isEscaping() {
		return escaping;
	}

	public final void setOwner(BasicShip ownerToPursue) {
		this.owner = ownerToPursue;
		hasOwner = owner != null;
	}
}
