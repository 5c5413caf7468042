/*
 * Listener that NemesisFactoryAi.update puts on a newly launched hangar ship: its update counts a
 * kill for the owner's nemesis type, unlocks the kill achievement and shows note 801. A kill count
 * above zero makes isKilled true and stops spawnNemesis from doing anything.
 */
package fi.braretec.jump.ai;

import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpAchievements.JumpAchievement;
import fi.braretec.jump.JumpGame;
import fi.braretec.space.entities.Updatable;

final class NemesisDeathListener implements Updatable {
   final NemesisFactoryAi owner;

   NemesisDeathListener(NemesisFactoryAi owner) {
      this.owner = owner;
   }

   @Override
   public final void update() {
      JumpGame.saveGame.getGame().getNemesisStats(this.owner.type).timesKilled++;
      JumpAchievement.KillNemesis.unlock();
      GameState.showTextNote(801, null);
   }
}
