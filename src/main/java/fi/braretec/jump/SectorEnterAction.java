/*
 * Action that sends the game to the sector fixed at construction by calling travelToSector when it
 * is executed.
 */
package fi.braretec.jump;

import fi.braretec.space.map.JumpSector;

final class SectorEnterAction implements Action {
	final GameState game;
	final JumpSector sector;

	SectorEnterAction(GameState game, JumpSector sector2) {
		this.game = game;
		sector = sector2;
	}

	@Override
	public final void execute() {
		game.travelToSector(sector);
	}
}
