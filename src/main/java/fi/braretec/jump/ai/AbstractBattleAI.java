/*
 * Base for battle AI events that fixes the sector at construction and keeps a ship list that
 * subclasses fill through the protected field.
 */
package fi.braretec.jump.ai;

import com.badlogic.gdx.utils.Array;

import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.BasicShip;

abstract class AbstractBattleAI implements AIEvent {
   private final SceneNode sector;
   protected Array<BasicShip> ships;

   public AbstractBattleAI(SceneNode sector) {
      this.sector = sector;
      this.ships = new Array<>();
   }

   @Override
   public final SceneNode getSector() {
      return this.sector;
   }

   @Override
   public final Array<BasicShip> getShips() {
      // Returns the live list rather than a copy, so changes made by callers reach the event.
      return this.ships;
   }
}
