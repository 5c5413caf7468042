/*
 * Flees from the active ship and then jumps out of the sector. Every three seconds it replaces the
 * ship's waypoints with one point 400 units away, along the direction from the active ship and
 * turned by a rotating offset. After five seconds of fleeing within 400 units of a bounds edge, it
 * moves the ship to its jump sector and shows a note whose callback focuses the map there.
 */
package fi.braretec.space.entities;

import fi.braretec.framework.Game;
import fi.braretec.framework.ai.State;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.jump.GameState;
import fi.braretec.jump.ai.ShipAiState;
import fi.braretec.space.items.Motor;

public final class EscapeAi implements State {
	private float timer;
	private float escapeTimer;
	private int angle;	

	@Override
	public final void enter(Object obj) {
		// Starting at 3 makes the first update with a positive delta pick a point at once.
		timer = 3;
	}

	@Override
	public final void update(Object obj, float delta) {
		SpaceShip ship = (SpaceShip) obj;
		timer += delta;
		escapeTimer += delta;
		if (timer > 3) {
			timer = 0;
			float a = GeometryUtils.angleBetweenPoints(GameState
					.getActiveShip().getX(), GameState.getActiveShip().getY(),
					ship.getX(), ship.getY());
			// The offset cycles 35, then 70, then 105, which resets to 0.
			angle += 35;
			if (angle > 80) {
				angle -= angle;
			}
			GeometryUtils.tmp.x = 400f;
			GeometryUtils.tmp.y = 0f;
			GeometryUtils.tmp.rotate(a + angle);
			float x = ship.getX() + GeometryUtils.tmp.x;
			float y = ship.getY() + GeometryUtils.tmp.y;
			// A point past an edge is pulled 100 units inside that edge, not onto it.
			if (x > AiFactory.maxX) {
				x = AiFactory.maxX - 100;
			} else if (x < AiFactory.minX) {
				x = AiFactory.minX + 100;
			}
			if (y > AiFactory.maxY) {
				y = AiFactory.maxY - 100;
			} else if (y < AiFactory.minY) {
				y = AiFactory.minY + 100;
			}
			WaypointSteering wm = (WaypointSteering) ship.getShipMover();
			wm.clearWaypoints();
			wm.addWaypoint(x, y);
			wm.advanceWaypoint();
			if (escapeTimer > 5
					&& (ship.getX() < AiFactory.minX + 400
							|| ship.getX() + 400 > AiFactory.maxX
							|| ship.getY() + 400 > AiFactory.maxY || ship
							.getY() < AiFactory.minY + 400)) {
				BasicShip bship = (BasicShip) ship;
				Motor mot = bship.getMotor();
				// An EMP'd motor blocks the jump: the ship heads for (0, 0) and the five-second
				// wait restarts.
				if (mot.isEmpd()) {
					wm.clearWaypoints();
					wm.addWaypoint(0, 0);
					wm.advanceWaypoint();
					escapeTimer = 0;
					return;
				}
				ship.launch(true);
				escapeTimer = 0;
				ShipAiState aiState = bship.getAiScript();
				bship.setRotation(Game.random.nextFloat() * 360f);
				if (aiState != null && aiState.target == null) {
					aiState.target = aiState.sector;
				}
				GameState.instance.aiManager.moveShipTo(bship.getJumpSector(),
						bship);

				// show jump effect
				float px = bship.getX();
				float py = bship.getY();
				GameState.showTextNote(799, new EscapeCallback(this, px, py));
			}
		}
	}

	@Override
	public final String getName() {
		return "esc";
	}
}
