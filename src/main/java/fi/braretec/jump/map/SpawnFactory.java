/*
 * Runs an enemy factory on the star map: it keeps a factory ship, an enemy generator and an
 * optional nemesis AI, and spawns ships and hangar fighters from the factory's spawn list. While
 * interaction is unlocked, update creates the factory ship once; while it is locked, update drives
 * the nemesis and, on alternate calls, tries two replacement spawns into the factory's own sector.
 * spawnTick examines one star-map sector per call in rotation and adds a fighter or a ship where
 * that sector falls short of its difficulty score. load restores the counters and leaves ship and
 * generator recovery to FactoryLoader.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.ai.EnemyGenerator;
import fi.braretec.jump.ai.NemesisFactoryAi;
import fi.braretec.jump.ai.NemesisFactoryAi$NemesisType;
import fi.braretec.jump.ai.ShipAiState;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.data.JumpItemData$ItemData;
import fi.braretec.jump.data.Maps$FactoryData;
import fi.braretec.jump.data.Maps$SpawnFactoryItem;
import fi.braretec.jump.data.Spawns.ShipSpawn;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.Fighter;
import fi.braretec.space.entities.ShipInventory;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.entities.Updatable;
import fi.braretec.space.items.Hangar;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.space.map.JumpSector;
import fi.braretec.space.map.JumpSector;
import fi.braretec.utils.XmlNode;

import java.util.HashMap;
import java.util.Map;
import fi.braretec.jump.data.Spawns;

public final class SpawnFactory implements DataSerializer
{
   /**
    * Spawn-list items that name a hangar, which spawnTick uses for fighters; an item that names
    * both a hangar and a ship appears in both lists.
    */
   private final Array<Maps$SpawnFactoryItem> hangarSpawns;
   private final Array<Maps$SpawnFactoryItem> shipSpawns;
   /**
    * The factory ship; it stays null until update creates it or FactoryLoader finds it after a
    * load, and getSpace falls back to a fixed side while it is null.
    */
   BasicShip mob;
   private JumpSector sector;
   /**
    * Flips on each locked update that reaches the spawn step, so replacements are attempted on
    * every other such call.
    */
   private boolean toggled;
   /**
    * Counts spawnTick calls; taken modulo the sector count, it picks the sector the next tick
    * examines.
    */
   private int tickCount;
   private int difficulty;
   StarMap starMap;
   EnemyGenerator              enemyGenerator;
   /**
    * Hangars built per hangar id for spawnTick; the cache is dropped on every locked update and
    * rebuilt lazily.
    */
   private Map<String, Hangar>        hangarCache;
   private NemesisFactoryAi           nemesis;
   /**
    * Ships spawned successfully, saved as "sp"; it is added to difficulty whenever the generator
    * is asked for a ship id, and it decides which spawns get a distress core.
    */
   private int                        spawnedCount;
   /**
    * Set by the destroy listener, or by FactoryLoader when the saved ship is gone; here it is only
    * read through isFactoryDestroyed.
    */
   boolean                    factoryDestroyed;
   Maps$FactoryData factoryData;


   public SpawnFactory(Maps$FactoryData factoryData, JumpSector sector, StarMap starMap)
   {
      this.starMap = starMap;
      this.factoryData = factoryData;

      difficulty = this.factoryData.getDifficulty();
      this.shipSpawns = new Array<Maps$SpawnFactoryItem>();
      this.hangarSpawns = new Array<Maps$SpawnFactoryItem>();
      this.sector = sector;
      for(Maps$SpawnFactoryItem item : factoryData.getSpawnList())
      {
         if(item.hangar.id != null)
         {
            hangarSpawns.add(item);
         }

         if(item.shipId.id != null)
         {
            shipSpawns.add(item);
         }
      }

      // A nemesis AI exists only when the data names a nemesis type and switches it on, and every
      // later use checks it for null.
      if(factoryData.getNemesis() != null)
      {
         if(factoryData.isNemesisOn())
         {
            nemesis = new NemesisFactoryAi(this);
            nemesis.setType(factoryData.getNemesis());
         }
      }
   }


   public final SceneNode getSpace() {return mob != null ? mob.owner : SideRegistry.trolgar;}


   public final boolean isFactoryDestroyed() {return factoryDestroyed;}


   public final StarMap getStarMap() {return starMap;}


   public final JumpSector getSector() {return sector;}


   public final void update()
   {
      if(starMap.isInteractionLocked())
      {
         hangarCache = null;

         // Nemesis handling waits until the generator exists. When updateNemesis returns false and
         // the nemesis is not killed, it is respawned and this update ends without replacements.
         if(nemesis != null && enemyGenerator != null)
         {
            boolean result = nemesis.updateNemesis();
            if(!result && !nemesis.isKilled())
            {
               nemesis.spawnNemesis();
               return;
            }
         }

         // Replacements are spawned only on every other update
         if(toggled)
         {
            toggled = false;
            return;
         }

         // Two attempts are made per call, and each re-counts the sector, so the second attempt
         // may spawn nothing after the first one succeeds.
         spawnReplacement();
         spawnReplacement();
         toggled = true;
      }
      else
      {
         if(mob == null)
         {
            // A single-use item that carries only the loadout id. enemyGenerator is still null at
            // this point, so spawnShip adds no distress core, and one is added below once the
            // generator exists.
            Maps$SpawnFactoryItem item = new Maps$SpawnFactoryItem();
            item.shipId.id = factoryData.getFactoryShipLoadoutId();
            mob = (BasicShip)spawnShip(sector, item);
            if(factoryData.getShipIdentifier() != null)
            {
               // A configured identifier must parse as an integer; without one, the star map
               // supplies the next spawn id.
               mob.setTargetIndex(Integer.parseInt(factoryData.getShipIdentifier()));
            }
            else
            {
               mob.setTargetIndex(starMap.nextSpawnId());
            }
            attachDestroyListener();
            enemyGenerator = new EnemyGenerator(starMap, mob.owner, factoryData.getSettings());
            String distressCoreId = enemyGenerator.getDistressCoreId();
            mob.getInventory().addItemById(distressCoreId);
         }
      }
   }


   private void spawnReplacement()
   {
      boolean spawn = false;
      SectorRadar content = (SectorRadar)sector.getContent();

      // Replacements are considered only while the factory sector's radar is not active.
      if(!content.getActive())
      {
         int count = 0;

         for(SpaceShip ship : content.getShips())
         {
            if(ship instanceof BasicShip)
            {
               count++;
            }
         }

         // Fewer than 5 BasicShips always triggers a spawn; otherwise a spawn needs fleet strength
         // below 90% of the difficulty score, so a score of 2000 requires strength under 1800.
         if(count < 5)
         {
            spawn = true;
         }
         else
         {
            if(content.computeFleetStrength() < sector.getDifficultyScore() * 0.9f)
            {
               spawn = true;
            }
         }
      }

      if(spawn)
      {
         Maps$SpawnFactoryItem item = shipSpawns.get(Game.random.nextInt(shipSpawns.size));

         // Spawn with a generated ship id, then restore the template's id
         String shipId = item.shipId.id;
         String ss = enemyGenerator.getShipId(shipId, difficulty + spawnedCount, factoryData.getSettings().galaxy);
         item.shipId.id = ss;

         spawnShip(sector, item);

         // Restoring the id matters because the item is shared; otherwise the generated id would
         // become the template for every later spawn.
         item.shipId.id = shipId;
      }
   }


   final void attachDestroyListener()
   {
      Updatable listener = new FactoryShipListener(this);
      mob.setListener(listener);
   }


   public final SpaceShip spawnRandomShip(JumpSector sector)
   {
      // Does the same id swap as spawnReplacement, but with no strength checks and into the given
      // sector.
      Maps$SpawnFactoryItem item = shipSpawns.get(Game.random.nextInt(shipSpawns.size));
      String shipId = item.shipId.id;
      String ss = enemyGenerator.getShipId(shipId, difficulty + spawnedCount, factoryData.getSettings().galaxy);
      item.shipId.id = ss;
      SpaceShip ship = spawnShip(sector, item);
      item.shipId.id = shipId;
      return ship;
   }


   public final SpaceShip spawnShip(JumpSector sector, Maps$SpawnFactoryItem item)
   {
      Spawns.ShipSpawn spawn = new Spawns.ShipSpawn();
      spawn.ship.id = item.shipId.id;

      if(Game.debug)
      {
         System.out.println("spawning ship, " + item.getShipdiffScore() + "  sector:" + sector.getId() + " total spawned:" + spawnedCount);
      }

      // While interaction is locked, every ship appears in the factory's own sector whatever
      // sector was passed; the passed sector still becomes the AI target.
      SpaceShip ship = spawn.spawnShip(starMap.isInteractionLocked() ? this.sector : sector, false);
      if(ship != null)
      {
         spawnedCount++;
         BasicShip basicShip = (BasicShip)ship;
         ShipAiState aiState = new ShipAiState(basicShip);
         basicShip.setAiScript(aiState);
         aiState.sector = this.sector;
         aiState.target = sector;
         // The ship's ammo is recorded as the item's score, and spawnTick later compares that
         // score with a sector's strength gap.
         item.setShipdiffScore(basicShip.getAmmo());
         basicShip.getMotor().resetCharge();

         // The count is checked after its increment, so spawns 1, 7, 13 and so on carry a distress
         // core when a generator exists.
         if(enemyGenerator != null && spawnedCount % 6 == 1)
         {
            String distressCoreId = enemyGenerator.getDistressCoreId();
            basicShip.getInventory().addItemById(distressCoreId);
         }

         // Ships sent to another sector are added to that sector radar's scan total.
         if(sector != this.sector)
         {
            ((SectorRadar)sector.getContent()).accumulateScanTotal(basicShip);
         }
      }
      return ship;
   }


   @Override
   public final void save(XmlNode data)
   {
      // load reads "sp", "fdid" and "gen" directly from the node it receives, so it must be given
      // this "fact" child.
      XmlNode fact = data.createChild("fact");
      factoryData.save(fact.createChild("fd"));

      if(nemesis != null)
      {
         nemesis.save(fact);
      }

      if(mob != null)
      {
         fact.setAttribute("fdid", mob.getTargetIndex());
      }
      fact.setAttribute("sp", spawnedCount);

      if(enemyGenerator != null)
      {
         enemyGenerator.save(fact.createChild("gen"));
      }
   }


   @Override
   public final void load(XmlNode data)
   {
      // The nemesis comes from the constructor, so the factory must be built with the same factory
      // data before load runs.
      if(nemesis != null)
      {
         nemesis.load(data);
      }

      spawnedCount = data.getInt("sp", 0);

      String taskId = data.getAttribute("fdid");
      XmlNode saveData = data.getChildNamed("gen");

      // postRunnable defers the ship lookup and generator rebuild to the application thread, so
      // mob and enemyGenerator stay unset until that runnable runs.
      Gdx.app.postRunnable(new FactoryLoader(this, taskId, saveData));
   }


   public final NemesisFactoryAi$NemesisType getNemesisType()
   {
      return nemesis == null ? null : nemesis.getType();
   }


   public final EnemyGenerator getEnemyGenerator() {return enemyGenerator;}


   public final boolean spawnTick()
   {
      boolean spawned = false;
      Array<JumpSector> sectors = starMap.getSectors();

      // Round-robin visiting: with 4 sectors, ticks 0, 1, 2, 3 and 4 visit sectors 0, 1, 2, 3 and
      // 0.
      int spawnIndex = tickCount % sectors.size;
      JumpSector aSector = sectors.get(spawnIndex);
      SectorRadar content = (SectorRadar)aSector.getContent();
      JumpSector.Type type = aSector.getType();
      // Hangar fighters are not launched into hazardous sectors
      if(hangarSpawns.size > 0 && (type != JumpSector.Type.BlackHole && type != JumpSector.Type.Storm && type != JumpSector.Type.Asteroid))
      {
         Maps$SpawnFactoryItem item = hangarSpawns.get(Game.random.nextInt(hangarSpawns.size));

         int diffScore = item.getHangarScore();
         int fighters = 0;

         for(SpaceShip ship : aSector.getContent().getShips())
         {
            if(ship instanceof Fighter)
            {
               fighters++;
            }
         }

         // A fighter launches only when strength plus the item's hangar score stays below the
         // difficulty score and 5 or fewer fighters are present; strength 1200, score 300 and
         // difficulty 1600 launch one.
         if(content.computeFleetStrength() + diffScore < aSector.getDifficultyScore())
         {
            if(fighters <= 5)
            {
               String hangarId = item.hangar.id;
               Hangar hangar;

               // The cache is created lazily and cleared by locked updates, so hangars are reused
               // only between such updates.
               if(hangarCache == null)
               {
                  hangarCache = new HashMap<String, Hangar>();
               }

               hangar = hangarCache.get(hangarId);
               if(hangar == null)
               {
                  JumpItemData$ItemData hangarData = JumpDataParser.getItem(hangarId);
                  hangar = (Hangar)ShipInventory.buildItem(hangarData, hangarData.getSide());
                  hangarCache.put(hangarId, hangar);
               }

               SpaceShip ship = hangar.launchNewFighter();
               aSector.getContent().addShip(ship, false);
               ship.setPosition(Game.random.nextFloat() * 200 - 100, Game.random.nextFloat() * 200 - 100);
               ship.setVisible(true);

               // An unset score of 0 is filled in once from the launched craft's hangar type: 300
               // for a fighter, 400 for a bomber and 200 for a drone; other types leave it at 0.
               if(item.getHangarScore() == 0)
               {
                  switch(Hangar.hangarOf(ship))
                  {
                     case Fighter :
                        item.setHangarScore(300);
                        break;
                     case Bomber :
                        item.setHangarScore(400);
                        break;
                     case Drone :
                        item.setHangarScore(200);
                        break;
                     default :
                        break;
                  }
               }
               // The score is stored as the fighter's ammo, the same field spawnShip reads back as
               // a ship's score.
               ship.setAmmo(item.getHangarScore());

               EntityManager.instance.removeEntity(ship);

               spawned = true;
            }
         }
      }

      if(!spawned)
      {
         // Ships are tried only for sectors scoring above 1500 whose fleet strength falls short of
         // that score.
         if(aSector.getDifficultyScore() > 1500)
         {
            int gap = aSector.getDifficultyScore() - content.computeFleetStrength();
            if(gap > 0)
            {
               // The scan starts at a random index and wraps around; with 3 items and r equal to
               // 2, the order is 2, 0, 1.
               int r = Game.random.nextInt(shipSpawns.size);
               for(int i = 0; i < shipSpawns.size; i++)
               {
                  int ri = (r + i) % shipSpawns.size;
                  Maps$SpawnFactoryItem item = shipSpawns.get(ri);
                  if(item.getShipdiffScore() < gap)
                  {
                     item = shipSpawns.get(Game.random.nextInt(shipSpawns.size));

                     String shipId = item.shipId.id;
                     String ss = enemyGenerator.getShipId(shipId, difficulty + spawnedCount, factoryData.getSettings().galaxy);
                     item.shipId.id = ss;
                     spawnShip(aSector, item);
                     item.shipId.id = shipId;
                     spawned = true;
                     break;
                  }
               }
            }
         }
      }

      // Advances on every call, whether or not anything spawned, so the next tick moves on to the
      // next sector.
      tickCount++;
      return spawned;
   }
}
