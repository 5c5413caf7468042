/*
 * Controls a formation of hangar-carrying ships plus a second V2 escort formation built from the
 * fighters they launch. start puts the hangars into launch mode. updateFormation advances a timer
 * by interval per call, locks onto the inherited ship nearest the formation leader, and steers
 * both the leader and the escort. Hangars report launched fighters through onFighterType, which
 * adds them to the escort.
 */
package fi.braretec.jump.ai;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.ai.State;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.jump.ai.BattleAI.Type;
import fi.braretec.jump.data.JumpItemData$HangarType;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.DefensiveAi;
import fi.braretec.space.entities.Fighter;
import fi.braretec.space.entities.Formation;
import fi.braretec.space.entities.Formation$FormationType;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.FighterTypeListener;
import fi.braretec.space.items.Hangar;

final class HangarShipsAI extends FormationAI implements FighterTypeListener {

	private SpaceShip target;
	private float timer;
	private Formation escort;
	private boolean aggressive;
	private boolean recalled;
	private boolean launched;
	/**
	 * Picks at random which side of the leader the escort keeps.
	 */
	private boolean mirrored;

	public HangarShipsAI(Array<? extends SpaceShip> ships) {
		super(Type.HangarShips, ships);
		this.escort = new Formation();
		escort.setType(Formation$FormationType.V2);
		formation.setTarget(3, 1);
		mirrored = Game.random.nextBoolean();
	}

	@Override
	public final void addShip(SpaceShip ship) {
		super.addShip(ship);
		if (ship instanceof Fighter) {
			State<SpaceShip> ai = ship.getAiController().peekState();
			if (ai instanceof DefensiveAi) {
				DefensiveAi defAi = (DefensiveAi)ai;
				defAi.setHoldPosition(true);
				defAi.lock(true);
			}
		}
	}
	
	/**
	 * Walks each member's hangars by index from zero until getHangar returns null, registering
	 * this object as listener; true clears recalled, turns auto-launch off and requests a refill,
	 * while false sets recalled and turns auto-launch on.
	 */
	private void setHangarState(boolean autoLaunch) {
		recalled = !autoLaunch;
		
		for (SpaceShip spaceShip : formation.getMembers()) {
			if (spaceShip instanceof BasicShip) {
				BasicShip basicShip = (BasicShip)spaceShip;
				int index = 0;
				Hangar hangar = null;
				do {
					hangar = basicShip.getHangar(index);
					if (hangar != null) {
						hangar.setListener(this);
						hangar.setAutoLaunch(!autoLaunch);
						if (autoLaunch) {
							hangar.requestRefill();
						}
					}
					index++;
				} while (hangar != null);
			}
		}		
	}

	@Override
	public final void start() {
		setHangarState(true);
		launched = true;
	}

	@Override
	protected final void updateFormation() {
		// The timer counts calls times interval, not real time. With interval 0.1, launched ends
		// after about 150 calls. Above 25 the hangars are recalled and the timer restarts, so
		// aggressive turns on after about 150 more calls, and the timer then keeps growing without
		// another reset.
		timer += interval;
		if (timer > 15) {
			launched = false;
			if (recalled) {
				aggressive = true;
			}
		}
		if (timer > 25 && !recalled) {
			timer = 0;
			setHangarState(false);
		}

		// With no target, the inherited ship with the smallest squared distance to the leader is
		// chosen; a dead target is cleared so the next call picks again.
		if (target == null) {
			SpaceShip leader = formation.getLeader();
			if (ships.size > 0 && leader != null) {
				BasicShip closest = ships.first();
				// dst2 gives squared distances here; they are only compared, so no root is needed.
				float distance = leader.getPosition().dst2(closest.getPosition());
				for (BasicShip ship: ships) {
					float d = leader.getPosition().dst2(ship.getPosition());
					if (d < distance) {
						closest = ship;
						distance = d;
					}
				}
				
				target = closest;
			}
		} else
		if (target.getHealth() <= 0) {
			target = null;
		} else {
			SpaceShip leader = formation.getLeader();
			if (leader != null) {
				float angle = GeometryUtils.angleBetweenPoints(target.getX(), target.getY(), 0, 0);
				if (launched) {
					// The point lies 700 units from the origin along the target-to-origin angle,
					// not measured from the target itself.
					float dx = MathUtils.cosDeg(angle) * 700;
					float dy = MathUtils.sinDeg(angle) * 700; 
					formation.steerLeader(dx, dy);
				} else {
					formation.steerLeader(target.getX(), target.getY());
					SpaceShip ec = escort.getLeader();
					if (ec != null) {
						// Once the escort leader is within 350 units of the target (122500
						// squared), the escort formation is dissolved.
						if (ec.getPosition().dst2(target.getPosition()) < 350*350) {
							escort.clear();
						} else if (aggressive) {
							escort.steerLeader(target.getX(), target.getY());
						} else {
							float a = angle + (mirrored ? -90 : 90);
							float x = leader.getX() + (MathUtils.cosDeg(a) * 250);
							float y = leader.getY() + (MathUtils.sinDeg(a) * 250);
							escort.steerLeader(x, y);
						}
					}
				}
			}
		}

	}
	
	@Override
	public final void update(float delta) {
		super.update(delta);
		escort.update(delta);
	}

	@Override
	public final void onFighterType(Fighter fighter, JumpItemData$HangarType type) {
		// Bombers, and any fighter launched after aggressive is set, stay out of the escort.
		if (!aggressive && type != JumpItemData$HangarType.Bomber) {
			escort.addMember(fighter);
			State<SpaceShip> ai = fighter.getAiController().peekState();
			if (ai instanceof DefensiveAi) {
				DefensiveAi defAi = (DefensiveAi)ai;
				defAi.setHoldPosition(true);
				defAi.lock(true);
			}
		}
	}

}
