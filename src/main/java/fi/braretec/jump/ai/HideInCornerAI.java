/*
 * Steers a formation around a 700-unit circle centred on the origin, one step per updateFormation
 * call. It compares the angle from the inherited ships' average position to the origin with the
 * formation's own angle about the origin. It turns toward the first by at most 25 degrees per step
 * once any inherited ship is within 500 units of the origin. getTarget exposes the formation
 * leader, so this AI can serve as a TargetSource.
 */
package fi.braretec.jump.ai;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.jump.ai.BattleAI.Type;
import fi.braretec.space.entities.SpaceShip;

final class HideInCornerAI extends FormationAI implements TargetSource {

	public HideInCornerAI(Array<? extends SpaceShip> ships) {
		super(Type.HideInCorner, ships);
	}

	@Override
	protected final void updateFormation() {
		GeometryUtils.tmp.x = 0;
		GeometryUtils.tmp.y = 0;
		boolean close = false;
		if (ships.size == 0) {
			return;
		}
		for (SpaceShip ship : ships) {
			GeometryUtils.tmp.add(ship.getPosition());
			close = close || ship.getPosition().dst2(0, 0) < 500*500;
		}
		GeometryUtils.tmp.x /= ships.size;
		GeometryUtils.tmp.y /= ships.size;
		float angleToCurrentTarget = GeometryUtils.angleBetweenPoints(GeometryUtils.tmp.x, GeometryUtils.tmp.y, 0, 0);
		GeometryUtils.tmp.x = 0;
		GeometryUtils.tmp.y = 0;
		if (formation.getMembers().size == 0) {
			return;
		}
		for (SpaceShip ship : formation.getMembers()) {
			GeometryUtils.tmp.add(ship.getPosition());
		}
		GeometryUtils.tmp.x /= formation.getMembers().size;
		GeometryUtils.tmp.y /= formation.getMembers().size;
		float angleOfTheFormationFromOrigo = GeometryUtils.angleBetweenPoints(0, 0, GeometryUtils.tmp.x, GeometryUtils.tmp.y);
		if (angleOfTheFormationFromOrigo < 0) {
			angleOfTheFormationFromOrigo += 360;
		}
		if (angleToCurrentTarget < 0) {
			angleToCurrentTarget += 360;
		}
		// limit how far the formation turns around the origin per update
		float angleDelta = angleToCurrentTarget - angleOfTheFormationFromOrigo;
		if (angleDelta > 180) {
			angleDelta -= 360;
		} else if (angleDelta < -180) {
			angleDelta += 360;
		}
		// 1800 exceeds any wrapped delta, so away from the origin the formation heads straight for
		// the goal angle.
		float maxDelta = close ? 25 : 1800;
		if (angleDelta > maxDelta) {
			angleDelta = maxDelta;
		} else
		if (angleDelta < -maxDelta) {
			angleDelta = -maxDelta;
		}
		float angleToGo = angleOfTheFormationFromOrigo + angleDelta;
		float destX = MathUtils.cosDeg(angleToGo) * 700;
		float destY = MathUtils.sinDeg(angleToGo) * 700;
		formation.steerLeader(destX, destY);
	}

	@Override
	public final void start() {
		updateFormation();
	}

	@Override
	public final SpaceShip getTarget() {
		SpaceShip leader = formation.getLeader();
		// Returns null when the formation was cleared, or the leader is dead and no members remain.
		if (leader == null || (leader.getHealth() <= 0 &&  formation.getMembers().size == 0)) {
			return null;
		}
		return leader;
	}

}
