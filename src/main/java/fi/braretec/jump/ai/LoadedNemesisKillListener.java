/*
 * Listener that NemesisShipLoader puts on a hangar ship found in a save: its update counts a
 * nemesis kill in the save's stats and shows note 801, and unlike NemesisDeathListener it unlocks
 * no achievement.
 */
package fi.braretec.jump.ai;

import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.space.entities.Updatable;

final class LoadedNemesisKillListener implements Updatable {
   final NemesisShipLoader loader;

   LoadedNemesisKillListener(NemesisShipLoader loader) {
      this.loader = loader;
   }

   @Override
   public final void update() {
      JumpGame.saveGame.getGame().getNemesisStats(this.loader.owner.type).timesKilled++;
      GameState.showTextNote(801, null);
   }
}
