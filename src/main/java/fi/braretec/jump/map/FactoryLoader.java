/*
 * Finishes restoring a spawn factory after a save is loaded, as a task posted by
 * SpawnFactory.load. It looks up the saved factory ship by id; if the ship is found, it rebuilds
 * the enemy generator from the saved data and reattaches the destroy listener, otherwise it marks
 * the factory destroyed.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.ai.EnemyGenerator;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.utils.XmlNode;

final class FactoryLoader implements Runnable
{
   final SpawnFactory spawner;
   final String shipId;
   final XmlNode saveData;


   FactoryLoader(SpawnFactory spawner, String taskId, XmlNode data)
   {
      this.spawner = spawner;
      shipId = taskId;
      saveData = data;
   }


   @Override
   public final void run()
   {
      spawner.mob = (BasicShip)spawner.starMap.findShip(shipId);
      if(spawner.mob != null)
      {
         spawner.enemyGenerator = new EnemyGenerator(spawner.starMap, spawner.mob.owner, spawner.factoryData.getSettings());
         spawner.enemyGenerator.load(saveData);
         spawner.attachDestroyListener();
      }
      else
      {
         System.out.println("factory ship destroyed");
         spawner.factoryDestroyed = true;
      }
   }
}
