/*
 * Accept listener that jumpAiShip adds to the onAccept popup. Only the sector overload acts: it
 * tells the ship's AI script that the mission with the builder's id was completed; the ship and
 * target overloads do nothing.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.data.Maps.Trigged;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.map.JumpSector;

final class MissionAcceptListener implements Trigged {
	final BasicShip ship;
	final AbstractMissionBuilder mission;

	MissionAcceptListener(BasicShip ship, AbstractMissionBuilder mission) {
		this.ship = ship;
		this.mission = mission;
	}

	@Override
	public void trigger(Object data, SpaceShip command) {
	}

	@Override
	public void trigger(Object data, Targetable target) {
	}

	@Override
	public void trigger(Object data, JumpSector event) {
		ship.getAiScript().completeMission(true, mission.createMission().getMissionId());
	}
}
