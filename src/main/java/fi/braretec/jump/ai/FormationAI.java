/*
 * Base for battle AIs that move ships as one formation, V-shaped by default. Ships join through
 * addShip, which halts them and turns off their own AI so the formation steers them. update allows
 * one formation step per interval and then calls the subclass's updateFormation. The AI is
 * finished when either the inherited ships list or the formation is empty.
 */
package fi.braretec.jump.ai;

import com.badlogic.gdx.utils.Array;

import fi.braretec.jump.ai.BattleAI.Type;
import fi.braretec.space.entities.Formation;
import fi.braretec.space.entities.Formation$FormationType;
import fi.braretec.space.entities.SpaceShip;

abstract class FormationAI extends AbstractBattleAI implements ShipGroup {

	protected Formation formation;
	protected float elapsed;
	protected float interval;
	
	private boolean active;
	private Type type;

	public FormationAI(Type type, Array<? extends SpaceShip> ships) {
		super(ships.first().owner);
		this.formation = new Formation();
		formation.setType(Formation$FormationType.V);
		formation.setTarget(2.5f, 4);

		// addShip is overridable, so a subclass override runs here, before the subclass's own
		// field initializers.
		for (SpaceShip spaceShip : ships) {
			addShip(spaceShip);	
		}
		
		this.type = type;
		active = true;
		interval = 0.1f;
	}

	@Override
	public final boolean isActive() {
		return active;
	}

	@Override
	public final Type getType() {
		return type;
	}
	
	@Override
	public void addShip(SpaceShip ship) {
		if (!formation.getMembers().contains(ship, true)) {
			ship.getShipMover().halt();
			formation.addMember(ship);
			ship.setAiEnabled(false);
			ship.getShipMover().enable();
		}
	}

	@Override
	public void update(float delta) {
		elapsed += delta;
		// The check is strict, and formation.update receives only the latest delta, not the
		// accumulated time.
		if (elapsed > interval) {
			formation.update(delta);
			elapsed = 0;
			updateFormation();
		}
	}
	
	protected abstract void updateFormation();
	
	@Override
	public final boolean isFinished() {
		return ships.size == 0 || formation.getMembers().size == 0;
	}
	
	@Override
	public final void stop() {
		formation.clear();
	}
	
}
