/*
 * Collects the ships whose steering targets can be grabbed and dragged on the map. advanceTimer
 * advances the circle animation's clock and, about once a second, rebuilds waypointShips from the
 * active ship and its BasicShip followers that are not pursuing. drawWaypoints draws a circle at
 * each unparked ship's target. A drag runs selectAt, then moveSelectedTo as the pointer moves,
 * then clearSelection, and selectedTarget and pathTarget carry the grab between these calls.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.ai.State;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.jump.GameState;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.PursuitAi;
import fi.braretec.space.entities.ShipSteering;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.entities.Waypoint;
import fi.braretec.space.entities.WaypointSteering;
import fi.braretec.space.entities.AiFactory;

import java.util.Iterator;

public class WaypointTool {
	protected FrameAnimation waypointCircle = Game.audio.getAnimation("waypointBigCircle1", false);
	/**
	 * Rebuilt from scratch on each refresh, so a ship that stops following or starts pursuing
	 * drops out within about a second.
	 */
	protected Array<SpaceShip> waypointShips = new Array<>();
	protected SpaceShip selectedTarget;
	protected float elapsed;
	/**
	 * Starts at 0, so the first advanceTimer call with a positive delta drops it below zero and
	 * builds the list at once.
	 */
	protected float countdown;
	/**
	 * The single waypoint grabbed by selectAt. It is null when the grab covers the ship's whole
	 * path or a mover that isn't waypoint steering.
	 */
	private Waypoint pathTarget;

	public WaypointTool() {
		waypointCircle.setLooping(true);
	}

	public void drawWaypoints(Renderer renderer) {
		Iterator<SpaceShip> iterator = waypointShips.iterator();
		while (iterator.hasNext()) {
			SpaceShip ship = iterator
					.next();
			if (ship.isParked())
				continue;
			ShipSteering mover = ship.getShipMover();
			if (mover.hasTargetSet())
				renderer.drawFrame(this.waypointCircle, this.elapsed,
						mover.getTargetX(), mover.getTargetY());
		}
	}

	/**
	 * The active ship always comes first in the list, and a null active ship leaves the list
	 * empty.
	 */
	public final void refreshWaypoints() {
		this.waypointShips.clear();
		BasicShip activeShip = GameState.getActiveShip();
		if (activeShip != null) {
			this.waypointShips.add(activeShip);
			Array<SpaceShip> followers = activeShip.getFollowers();
			if (followers != null) {
				Iterator<SpaceShip> iterator = followers.iterator();
				while (iterator.hasNext()) {
					SpaceShip follower = iterator
							.next();
					if (!(follower instanceof BasicShip))
						continue;
					State<SpaceShip> state = follower.getAiController()
							.peekState();
					// ships busy pursuing are left out
					if (((state instanceof PursuitAi))
							&& (((PursuitAi) state).isPursuing()))
						continue;
					this.waypointShips.add((BasicShip) follower);
				}
			}
		}
	}

	public final void resetWaypoints() {
		this.waypointShips.clear();
	}

	public void advanceTimer(float delta) {
		this.elapsed += delta;
		this.countdown -= delta;
		// the list is rebuilt about once a second
		if (this.countdown < 0.0F) {
			this.countdown = 1.0F;
			refreshWaypoints();
		}
	}

	public void drawOverlay(Renderer renderer) {
	}

	public final boolean hasTargetAt(float x, float y) {
		return findTargetAt(x, y) != null;
	}

	/**
	 * A hit needs a squared distance under 900, that is, within 30 units. A point 20 units off on
	 * both axes gives 800 and hits, while 25 on both gives 1250 and misses. The first ship in list
	 * order with a hit is returned.
	 */
	protected SpaceShip findTargetAt(float x, float y) {
		GeometryUtils.tmp.set(x, y);
		SpaceShip ship;
		Iterator<SpaceShip> iterator = this.waypointShips.iterator();
		while (iterator.hasNext()) {
			ship = iterator
					.next();
			ShipSteering mover = ship.getShipMover();
			if (mover.hasTargetSet()) {
				if ((mover instanceof WaypointSteering)) {
					Array<Waypoint> waypoints = ((WaypointSteering) mover).getWaypoints();

					Waypoint current = ((WaypointSteering) mover).getCurrentWaypoint();

					// The current waypoint is tested before the rest of the path, so it is
					// preferred when points overlap.
					if ((current != null)
							&& (GeometryUtils.tmp.dst2(
									current.waypointX, current.waypointY) < 900.0F))
						return ship;

					Iterator<Waypoint> waypointIterator = waypoints
							.iterator();
					while (waypointIterator.hasNext()) {
						Waypoint waypoint = waypointIterator
								.next();

						float distance = GeometryUtils.tmp.dst2(
								waypoint.waypointX, waypoint.waypointY);
						if (distance < 900.0F)
							return ship;
					}
					// For waypoint steering only the path points count, and the mover's plain
					// target is not tested.
					continue;
				}
				float targetX = mover.getTargetX();
				float targetY = mover.getTargetY();

				float distance = GeometryUtils.tmp.dst2(targetX, targetY);
				if (distance < 900.0F)
					return ship;
			}
		}
		return null;
	}

	/**
	 * Relies on findTargetAt leaving the pointer position in the shared GeometryUtils.tmp vector,
	 * which the distance checks below read again. Anything that overwrites tmp in between would
	 * change what they compare against.
	 */
	public final void selectAt(float x, float y) {
		this.selectedTarget = findTargetAt(x, y);

		if (this.selectedTarget != null) {
			ShipSteering mover = this.selectedTarget.getShipMover();
			if ((mover instanceof WaypointSteering)) {
				Array<Waypoint> waypoints = ((WaypointSteering) mover).getWaypoints();

				Waypoint current = ((WaypointSteering) mover).getCurrentWaypoint();

				if ((current != null)
						&& (GeometryUtils.tmp.dst2(current.waypointX,
								current.waypointY) < 900.0F)) {
					this.pathTarget = current;
					return;
				}

				Iterator<Waypoint> iterator = waypoints.iterator();
				while (iterator.hasNext()) {
					Waypoint waypoint = iterator
							.next();
					float distance = GeometryUtils.tmp.dst2(
							waypoint.waypointX, waypoint.waypointY);
					if (!(distance < 900.0F))
						continue;

					this.pathTarget = waypoint;
					return;
				}

				this.pathTarget = null;
				return;
			}
			this.pathTarget = null;
			return;
		}

		this.pathTarget = null;
	}

	public void moveSelectedTo(float x, float y) {
		if (this.selectedTarget != null) {
			// keep the point 100 units inside the map bounds
			if (x < AiFactory.minX + 100.0F)
				x = AiFactory.minX + 100.0F;
			if (x > AiFactory.maxX - 100.0F)
				x = AiFactory.maxX - 100.0F;
			if (y < AiFactory.minY + 100.0F)
				y = AiFactory.minY + 100.0F;
			if (y > AiFactory.maxY - 100.0F)
				y = AiFactory.maxY - 100.0F;

			ShipSteering mover = this.selectedTarget.getShipMover();
			if ((mover instanceof WaypointSteering)) {
				WaypointSteering waypointSteering = (WaypointSteering) mover;
				if (this.pathTarget != null) {
					this.pathTarget.setPosition(x, y);
					// When the dragged point is the one currently steered toward, jumpTo is also
					// called with its new coordinates so the mover's target follows it.
					if (this.pathTarget == waypointSteering
							.getCurrentWaypoint())
						waypointSteering.jumpTo(this.pathTarget.waypointX,
								this.pathTarget.waypointY);
				} else {
					// With no grabbed waypoint, the path is replaced by one point at (x, y), and
					// advanceWaypoint is then called.
					waypointSteering.clearWaypoints();
					waypointSteering.addWaypoint(x, y);
					waypointSteering.advanceWaypoint();
				}
			} else
				mover.jumpTo(x, y);
		}
	}

	public final void clearSelection() {
		this.selectedTarget = null;
		this.pathTarget = null;
	}
}
