/*
 * Drives a group of escort fighters that guard whatever ship a TargetSource reports. addShip
 * installs a DefensiveAi on ships not already running one. About every 0.1 seconds, update
 * averages the positions in the inherited ships list and picks a point 150 units from the guarded
 * ship along the angle toward that average. It then hands the target and that point to each living
 * escort's DefensiveAi. setTargetSource must be called before update or isFinished, both of which
 * dereference the source.
 */
package fi.braretec.jump.ai;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

import fi.braretec.framework.ai.State;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.jump.ai.BattleAI.Type;
import fi.braretec.space.entities.DefensiveAi;
import fi.braretec.space.entities.SpaceShip;

final class FighterProtectAI extends AbstractBattleAI implements ShipGroup{

	private TargetSource targetSource;
	private float elapsed;
	/**
	 * Escorts this group controls, as opposed to the inherited ships list used only for the
	 * average position; dead escorts are dropped during update.
	 */
	private Array<SpaceShip> ships2;
	
	public FighterProtectAI(Array<? extends SpaceShip> ships) {
		// ships.first() needs a non-empty array; libGDX throws on an empty one.
		super(ships.first().owner);
		ships2 = new Array<SpaceShip>();
		for (SpaceShip spaceShip : ships) {
			addShip(spaceShip);
		}
	}

	public final void setTargetSource(TargetSource source) {
		targetSource = source;
	}
	
	@Override
	public final void start() {
	}

	@Override
	public final void update(float delta) {
		// Accumulates time and runs the body once at least 0.1 s has built up, discarding any
		// surplus: with 0.016 s frames it runs on the seventh frame, at 0.112 s.
		elapsed += delta;
		if (elapsed < 0.1f) {
			return;
		}
		elapsed = 0;
		// Guards the division by ships.size below from a zero count.
		if (ships.size == 0) {
			return;
		}
		GeometryUtils.tmp.x = 0;
		GeometryUtils.tmp.y = 0;
		for (SpaceShip ship : ships) {
			GeometryUtils.tmp.add(ship.getPosition());
		}
		// Turns the sum into the mean, e.g. ships at (0,0) and (200,100) give (100,50).
		GeometryUtils.tmp.x /= ships.size;
		GeometryUtils.tmp.y /= ships.size;
		Iterator<SpaceShip> iterator = ships2.iterator();
		float distance = 150f;
		SpaceShip target = targetSource.getTarget();
		if (target == null || target.getHealth() <= 0) {
			return;
		}
		// escorts take position beside the protected ship, offset along the angle to the centre of the ships
		Vector2 v = target.getPosition();
		float angle = GeometryUtils.angleBetweenPoints(v.x, v.y, GeometryUtils.tmp.x, GeometryUtils.tmp.y);
		float destX = v.x + (MathUtils.cosDeg(angle) * distance);
		float destY = v.y + (MathUtils.sinDeg(angle) * distance);
		while (iterator.hasNext()) {
			SpaceShip next = iterator.next();
			if (next.getHealth() <= 0) {
				iterator.remove();
				continue;
			}
			State<SpaceShip> ai = next.getAiController().peekState();
			if (ai instanceof DefensiveAi) {
				DefensiveAi defensiveAi = (DefensiveAi)ai;
				defensiveAi.setTarget(target);
				defensiveAi.setDestination(destX, destY);
			}
		}
	}
	
	@Override
	public final boolean isFinished() {
		return ships2.size == 0 || targetSource.getTarget() == null || targetSource.getTarget().getHealth() <= 0;
	}
	
	@Override
	public final void stop() {
		for (SpaceShip spaceShip : ships2) {
			State<SpaceShip> ai = spaceShip.getAiController().peekState();
			if (ai instanceof DefensiveAi) {
				DefensiveAi defensiveAi = (DefensiveAi)ai;
				defensiveAi.setActive(true);
			}
		}
	}

	@Override
	public final Type getType() {
		return Type.FighterProtect;
	}

	@Override
	public final void addShip(SpaceShip ship) {
		// A ship already running DefensiveAi keeps its settings; otherwise a new inactive one with
		// range 350 is made current, and the ship's earlier pending AI is put back before
		// changeState.
		if (!(ship.getAiController().peekState() instanceof DefensiveAi)) {
			State<SpaceShip> previous = ship.getPendingAi();
			DefensiveAi defendAI = new DefensiveAi(ship, ship);
			defendAI.setActive(false);
			ship.setPendingAi(defendAI);
			defendAI.setRange(350f);
			ship.setPendingAi(previous);
			ship.getAiController().changeState(defendAI, ship);
		}
		
		ships2.add(ship);
		
	}

	@Override
	public final boolean isActive() {
		return true;
	}

}
