package fi.braretec.jump;

import fi.braretec.framework.persistence.SaveGame;
import fi.braretec.jump.map.SectorView;
import fi.braretec.jump.map.StarMap;
import fi.braretec.jump.map.StarMapLoadSimEventListener;
import fi.braretec.space.entities.BasicShip;

final class StarMapEventHandler implements StarMapLoadSimEventListener {
	final GameState game;

	StarMapEventHandler(GameState game) {
		this.game = game;
	}

	/**
	 * When loading is done without an escape ship, the stored player ship is swapped for entity
	 * -123120. If that entity is missing, the run is wiped, the save is deleted and the end of the
	 * game is checked.
	 */
	@Override
	public final void onLoadSimEvents(StarMap.StarMapLoadSimEvents event) {
		if (event == StarMap.StarMapLoadSimEvents.Done) {
			if (game.escapeShip == null) {
				GameState.removeShipGroup(game.playerShip);
				game.playerShip = (BasicShip) game.entityManager.findEntityById(-123120);
				if (game.playerShip == null) {
					JumpGame.saveGame.getGame().setGameData(null);
					JumpGame.saveGame.getGame().g = 0;
					JumpGame.saveGame.getGame().mapCount = 0;
					JumpGame.saveGame.save();
					SaveGame.delete("game");
					game.checkGameEnd();
					GameState.gameSpeed = 1;
					return;
				}
				game.playerShip.setListener(game);
				game.playerShip.getMotor().setListener(game); // the continued ship's drive charge frees the map button
				game.playerShip.swapMover();
			}
			// The speed resets to 1 on both the success and the wipe path.
			GameState.gameSpeed = 1;
			game.startGame();
			// the HUD reads the loaded sector's ships as entering it does (setSector ran before they were loaded):
			// its stations get the AI state that their box reads
			game.hudScreen.updateShipIcons(false);
			game.currentScreen = game.hudScreen;
			game.input = game.screen = game.currentScreen;
			game.aiManager.getBattleAI().reset();
		} else if (event == StarMap.StarMapLoadSimEvents.CurrentLoaded) {
			// Once the current sector is loaded, the renderer and HUD show it before Done arrives.
			game.pendingSector = game.starMap.getCurrentSector();
			SectorView loaded = (SectorView) game.pendingSector;
			if (loaded != null) {
				game.mapController.setSector(loaded);
				game.hudScreen.clearSectorInfo();
				game.hudScreen.setSectorType(loaded.getType());
			}
		}
	}
}
