package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameState;
import fi.braretec.jump.ai.ShipAiState;
import fi.braretec.jump.map.MapMissions;
import fi.braretec.jump.map.StarMap;
import fi.braretec.space.map.JumpSector;

final class JumpClickListener implements ClickListener {
	final ShipCommandMenu hud;

	JumpClickListener(ShipCommandMenu menu) {
		this.hud = menu;
	}

	@Override
	public final void clicked() {
		StarMap starMap = GameState.instance.starMap;
		JumpSector sector = starMap.getCurrentSector();
		// Assumes a selection and an AI script; a null selectedShip here throws.
		ShipAiState aiState = hud.selectedShip.getAiScript();
		// Auto-aim ships jump through the scripted path, other AI-active ships through the AI
		// path, each only with an open mission.
		if (hud.selectedShip.isAutoAim()) {
			if (aiState.isMissionOpen())
				MapMissions.jumpScriptedShip(starMap, sector,
						hud.selectedShip);
		} else if (hud.selectedShip.isAiActive()) {
			if (aiState.isMissionOpen())
				MapMissions.jumpAiShip(starMap, sector,
						hud.selectedShip);
		}
		// The menu closes whether or not a jump happened.
		hud.close();
	}
}
