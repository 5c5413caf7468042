/*
 * Moves a group of ships in formation behind a leader. On each 0.2 s tick, update places an anchor
 * point 60 units ahead of the leader and smooths its heading. Each other member then steers toward
 * the anchor plus an offset from the current pattern, at a speed that grows with its distance.
 * steerLeader turns the leader gradually toward a point and adjusts spacing, which scales the
 * group's speed. Members that are fighters get a back-reference through setFormation.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.jump.AngleUtils;

import java.util.Iterator;

public class Formation {

	protected SpaceShip leader;
	private final Array<SpaceShip> members = new Array<SpaceShip>();
	private final Vector2 position = new Vector2();
	private float lastX, lastY;
	private float heading, facing;
	/**
	 * Maximum speed of the slowest member; the leader moves at minSpeed × spacing.
	 */
	private int minSpeed;
	private float timer;

	private FormationPattern layout;
	private Formation$FormationType formationType;

	/**
	 * Kept between 0.1 and 0.9 by steerLeader: it falls during turns and rises on straight runs.
	 */
	private float spacing = 0.5f;
	/**
	 * The current values ease toward the target values and are fed to the pattern's configure.
	 */
	private float targetX, targetY, currentX, currentY;

	private int offset;

	private boolean autoLeader;

	public Formation() {
		this.setTarget(1, 1);
		this.setType(Formation$FormationType.V);
		// A large starting value, so the first member's maximum speed replaces it.
		minSpeed = 100000;
		this.autoLeader = true;
	}

	public final void setType(Formation$FormationType type) {
		this.formationType = type;
		switch (type) {
		case DoubleLine:
			layout = new DoubleLinePattern();
			break;
		case Line:
			layout = new LinePattern();
			break;
		case V:
			layout = new V2Pattern();
			break;
		case V2:
			layout = new VPattern();
			break;
		default:
			layout = new V2Pattern();
			break;

		}
		layout.configure(1, 1);
	}

	public final void addMember(SpaceShip member) {
		// Duplicates are detected by identity and ignored; the first member added becomes the
		// leader.
		if (!members.contains(member, true)) {
			members.add(member);
			ShipSteering mover = member.getShipMover();

			mover.enable();
			if (mover.getMaxSpeed() < minSpeed) {
				minSpeed = mover.getMaxSpeed();
			}
			if (leader == null)
				this.leader = member;

			if (member instanceof Fighter) {
				((Fighter) member).setFormation(this);
			}
		}

	}

	public void update(float delta) {
		timer += delta;
		if (timer > 0.2f) {
			timer = 0;

			if (!autoLeader) { // remove dead
				for (Iterator<SpaceShip> iterator = members.iterator(); iterator.hasNext();) {
					if (iterator.next().getHealth() <= 0) {
						iterator.remove();
					}
				}
			} else {
				// A missing or dead leader, or a minimum speed of 0, makes the first member the
				// leader and recomputes the minimum speed. With no members the tick ends there.
				boolean rebuild = leader == null || leader.getHealth() <= 0 || this.minSpeed == 0;
				if (rebuild) {
					if (members.size == 0)
						return;
					leader = members.first();
					leader.getShipMover().enable();
					minSpeed = 1000000;
					for (Iterator<SpaceShip> iterator = members.iterator(); iterator.hasNext();) {
						SpaceShip ship = iterator.next();
						ShipSteering mover = ship.getShipMover();

						if (mover.getMaxSpeed() < minSpeed) {
							minSpeed = mover.getMaxSpeed();
						}
					}
				}

				// The anchor is 60 units ahead along the leader's rotation; for example, rotation
				// 0 with the leader at (100, 50) gives (160, 50).
				float leaderX = MathUtils.cosDeg(leader.getRotation()) * 60;
				float leaderY = MathUtils.sinDeg(leader.getRotation()) * 60;
				float x = leader.getX() + leaderX;
				float y = leader.getY() + leaderY;

				position.x = x;
				position.y = y;

				float angle = GeometryUtils.angleBetweenPoints(lastX, lastY, x, y);
				float temp = 0;
				if (angle < 0)
					temp = angle + 360;
				else
					temp = angle - 360;

				// Uses whichever of the angle and its form one full turn away is closer to
				// heading; for example, heading 350 and angle -10 give facing 350.
				if (Math.abs(heading - angle) < Math.abs(heading - temp))
					facing = angle;
				else
					facing = temp;

				members.iterator();
				lastX = leader.getX();
				lastY = leader.getY();
				float x2 = position.x;
				float y2 = position.y;
				// The heading turns at most 60° per tick.
				float delta2 = facing - heading;
				if (delta2 > 60) {
					delta2 = 60;
				} else if (delta2 < -60) {
					delta2 = -60;
				}

				heading += delta2;

				// For example, minSpeed 100 with spacing 0.5 gives the leader a speed of 50.
				int maxSpeed = (int) (minSpeed * spacing);

				layout.start(leader, heading + offset);

				for (Iterator<SpaceShip> iterator = members.iterator(); iterator.hasNext();) {
					SpaceShip member = iterator.next();
					if (member.getHealth() <= 0) {
						iterator.remove();
						continue;
					}
					ShipSteering mover = member.getShipMover();
					if (member != leader) {

						Vector2 offset = layout.getOffset(member);
						float tx = offset.x + x2;
						float ty = offset.y + y2;
						GeometryUtils.tmp.x = member.getX();
						GeometryUtils.tmp.y = member.getY();
						float tmpDist = GeometryUtils.tmp.dst2(tx, ty);

						mover.jumpTo(tx, ty);

						// Speed is squared distance / 1600 × 0.5 × maxSpeed, capped at the
						// member's own maximum; 40 units away gives 0.5 × maxSpeed, and 80 units
						// gives 2 × maxSpeed before the cap.
						int speed = Math.min((int) ((float) (tmpDist / 1600) * 0.5f * maxSpeed), mover.getMaxSpeed());
						if (speed < 0)
							speed = 0;
						mover.setSpeed(speed);

					} else {
						mover.setSpeed(maxSpeed);
					}
				}

				// Eases by 0.1 of the frame delta that triggered this tick.
				float delta3 = delta * 0.1f;
				currentX += (targetX - currentX) * delta3;
				currentY += (targetY - currentY) * delta3;
				layout.configure(currentX, currentY);
			}
		}
	}

	public final void setTarget(float x, float y) {
		currentX = targetX = x;
		currentY = targetY = y;
	}

	public void steerLeader(float x, float y) {
		if (leader == null || !autoLeader)
			return;
		float rot = leader.getRotation() % 360;
		float lx = leader.getX();
		float ly = leader.getY();
		float angle = GeometryUtils.angleBetweenPoints(lx, ly, x, y);

		float delta = AngleUtils.angleDelta(angle, rot);
		float absDelta = Math.abs(delta);
		// Picks the wrapped difference when it is smaller, so the leader turns the short way.
		float temp = Math.abs(rot - (angle + 360));
		if (temp < absDelta)
			delta = temp;

		float deltaAbs = Math.abs(delta);
		if (deltaAbs > 2) {
			spacing = spacing + ((0.1f - spacing) * 0.01f);
		} else
			spacing = spacing + ((0.9f - spacing) * 0.01f);
		float delta2 = delta;
		// Caps the turn per call at 1.5 / spacing degrees; spacing 0.5 allows 3°, and spacing 0.1
		// allows 15°.
		if (deltaAbs > 1.5f) {
			delta2 = delta / deltaAbs * (1.5f / spacing);
		}

		rot += delta2;
		// The leader's target is 100 units ahead along its new rotation.
		x = MathUtils.cosDeg(rot) * 100;
		y = MathUtils.sinDeg(rot) * 100;
		x += lx;
		y += ly;
		leader.getShipMover().enable();
		leader.getShipMover().setTarget(x, y);
	}

	public final SpaceShip getLeader() {
		return leader;
	}

	public final void clear() {
		// Each member gets its mover, speed and AI back before it is removed; fighters lose their
		// formation reference.
		for (Iterator<SpaceShip> iterator = members.iterator(); iterator.hasNext();) {
			SpaceShip member = iterator.next();
			member.getShipMover().enable();
			member.getShipMover().restoreSpeed();
			member.setAiEnabled(true);
			iterator.remove();
			if (member instanceof Fighter) {
				((Fighter) member).setFormation(null);
			}
		}
		leader = null;
	}

	/**
	 * Returns the live array, so changing it changes the formation.
	 */
	public final Array<SpaceShip> getMembers() {
		return members;
	}

	public final boolean contains(SpaceShip object) {
		return members.contains(object, true);
	}

	public final void removeMember(SpaceShip ship) {
		// Clearing the leader here makes the next update pick the first remaining member.
		if (leader == ship)
			leader = null;
		if (members.removeValue(ship, true)) {
			if (ship instanceof Fighter) {
				((Fighter) ship).setFormation(null);
			}
		}
	}

}
