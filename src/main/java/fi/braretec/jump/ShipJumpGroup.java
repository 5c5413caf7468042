package fi.braretec.jump;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.ai.State;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.space.entities.ShipSteering;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.Fighter;
import fi.braretec.space.entities.PursuitAi;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.space.map.JumpSector;

/**
 * A leader and its escorts that jump between sectors together, frozen in place until arrive().
 */
final class ShipJumpGroup {
	BasicShip leadShip;

	Array<SpaceShip> ships;

	float offsetX;

	float offsetY;

	/** Moves the leader to its pursuit target and lines the fighters up behind it. */
	static void arrangeFormation(ShipJumpGroup group, BasicShip ship) {
		// The leader is repositioned only when another ship is the reference; it takes that ship's
		// heading and stops.
		if (group.leadShip != ship) {
			State<SpaceShip> behavior = group.leadShip.getPendingAi();
			if (behavior instanceof PursuitAi) {
				PursuitAi pursuit = (PursuitAi) behavior;
				pursuit.updateTarget();
				float targetX = pursuit.targetX;
				float targetY = pursuit.targetY;
				group.leadShip.setPosition(targetX, targetY);
				group.leadShip.setRotation(ship.getRotation());
				group.leadShip.setSpeed(0);
			}
		}
		float angle = ship.getRotation();
		float leaderX = group.leadShip.getX();
		float leaderY = group.leadShip.getY();
		float formationX = group.offsetX;
		float formationY = group.offsetY;
		int i = 0;
		// Only fighters are placed; i counts fighters alone, so other escorts leave no gaps.
		for (SpaceShip s : group.ships) {
			if (s instanceof Fighter) {
				GeometryUtils.tmp.x = formationX;
				// First fighter sits right behind the leader. After that, odd-index fighters go to
				// one side and even-index ones to the other, stepping back 50 per pair. Example:
				// offsetY 20, i=1 gives y=25, and i=2 gives y=-30 at the next row.
				if (i == 0) {
					GeometryUtils.tmp.y = 0.0f;
					formationX -= 50.0f;
				} else if (i % 2 == 0) {
					formationX -= 50.0f;
					GeometryUtils.tmp.y = -formationY - i * 5;
				} else {
					GeometryUtils.tmp.y = i * 5 + formationY;
				}
				i++;
				// Rotates the offset by the reference heading before adding it to the leader's
				// position.
				GeometryUtils.tmp.rotateDeg(angle);
				s.setPosition(GeometryUtils.tmp.x + leaderX, GeometryUtils.tmp.y + leaderY);
				s.setSpeed(0);
			}
		}
	}

	public ShipJumpGroup(BasicShip leader, JumpSector startNode, JumpSector target) {
		leadShip = leader;
		ships = leadShip.getHangarFighters();

		for (SpaceShip s : ships) {
			startNode.getContent().setShipJumpingTo(s, target);
			s.setRotation((float) GameState.playerHeading);
			s.getShipMover().setFrozen(true);
		}

		// The leader is detached from any carrier before jumping so it does not stay docked.
		if (leader.isParked()) {
			leader.setParked(false);
		}
		leader.setJumping(true);
		startNode.getContent().setShipJumpingTo(leader, target);
		leader.setRotation((float) GameState.playerHeading);
		leader.getShipMover().setFrozen(true);

		if (leader.getAiController().peekState() instanceof PursuitAi) {
			PursuitAi p = (PursuitAi) leader.getAiController().peekState();
			p.setJumping(true);
			// Only a non-active leader follows the active ship, and only when it has a controller.
			if (leader != GameState.getActiveShip()) {
				ShipSteering i = leader.getShipMover();
				if (i != null) {
					p.pursue(GameState.getActiveShip(), i.getTargetX(), i.getTargetY(),
							JumpGame.saveGame.getGame().px, JumpGame.saveGame.getGame().py);
				}
			}
		}


		// The leader's length and width (its frame at 0) give the base spacing used by arrangeFormation.
		offsetX = leader.getAnimation().getFrameHeight(0.0f);

		offsetY = leader.getAnimation().getFrameWidth(0.0f);
	}

	public final void arrive(JumpSector node, float startX, float startY) {
		for (SpaceShip s : ships) {

			// Each ship is marked arrived, moved to the entry point and unfrozen, escorts first
			// and then the leader.
			node.getContent().addShip(s, false).arrived = true;
			s.getShipMover().setTarget(startX, startY);
			s.getShipMover().setFrozen(false);

		}
		node.getContent().addShip(leadShip, false).arrived = true;
		// travelToSector emptied the world and the sector's activation never adds the player's ship: the leader
		// enters the world here and is marked so (jumpPending: in the live world), or the turn's jumpShips re-adds it
		// from the top through a tractor beam, which parks (freezes) it for good
		node.getContent().addShip(leadShip, false).jumpPending = true;
		EntityManager.instance.addEntity(leadShip);
		leadShip.getShipMover().setTarget(startX, startY);
		leadShip.getShipMover().setFrozen(false);

		leadShip.setJumping(false);
		leadShip.getAiController();

	}

	public final void setHidden(boolean enabled) {
		for (SpaceShip ship : ships) {
			ship.setSpritesHidden(enabled);
		}
		leadShip.setSpritesHidden(enabled);
	}

}
