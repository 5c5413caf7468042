/*
 * Destroy listener that attachDestroyListener sets on the factory ship; when updated, it flags the
 * factory destroyed and reports this to the saved game's current game.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.JumpGame;
import fi.braretec.space.entities.Updatable;

final class FactoryShipListener implements Updatable
{
   final SpawnFactory factory;


   FactoryShipListener(SpawnFactory factory)
   {
      this.factory = factory;
   }


   @Override
   public final void update()
   {
      factory.factoryDestroyed = true;
      JumpGame.saveGame.getGame().factoryDestroyed();
   }
}
