/*
 * Runs one factory's recurring nemesis: spawning it, reacting to its destruction, tracking its
 * escape, and saving and restoring it. spawnNemesis builds the ship in the player's sector as long
 * as the type has no recorded kill, and makes this object the ship's listener. Its update then
 * counts a destruction and launches a hangar ship with an escape AI bound for the factory sector.
 * updateNemesis is polled to learn whether the episode is still active, and it retires the hangar
 * ship when that ship dies or gets home. load hands the restore to a NemesisShipLoader on the
 * scheduler, and updateNemesis reports active until that finishes.
 */
package fi.braretec.jump.ai;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.ai.State;
import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.data.Maps$SpawnFactoryItem;
import fi.braretec.jump.map.SpawnFactory;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.EscapeAi;
import fi.braretec.space.entities.PursuitAi;
import fi.braretec.space.entities.ShipData;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.entities.Updatable;
import fi.braretec.space.items.ShipSpawner;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.space.map.JumpSector;
import fi.braretec.utils.XmlNode;

import java.util.concurrent.Future;

public final class NemesisFactoryAi implements DataSerializer, Updatable {
   /**
    * The live nemesis; after a restored hangar ship it points at the same ship as hangarShip.
    */
   BasicShip nemesisShip;
   BasicShip hangarShip;
   /**
    * Pending restore from load; while it is not done, updateNemesis reports active without
    * checking any ship.
    */
   private Future<Void> loadTask;
   NemesisDialogTask dialogTask;
   NemesisFactoryAi$NemesisType type;
   /**
    * Set when the hangar ship reaches home; the next spawnNemesis skips note 803 and then clears
    * it.
    */
   private boolean returned;
   SpawnFactory map;

   public NemesisFactoryAi(SpawnFactory map) {
      this.map = map;
   }

   @Override
   public final void save(XmlNode node) {
      if(this.nemesisShip != null) {
         // Written only while a nemesis exists; NemesisShipLoader looks the ship up by this id.
         node.setAttribute("neid", this.nemesisShip.getTargetIndex());
      }

      // Writes the constant name, such as N2, which load reads back with valueOf.
      node.setAttribute("ne", this.type.toString());
   }

   @Override
   public final void load(XmlNode node) {
      if(node.hasAttributes()) {
         try {
            // A missing or unknown name makes valueOf throw, so the type falls back to N1.
            this.type = NemesisFactoryAi$NemesisType.valueOf(node.getAttribute("ne"));
         } catch (Exception e) {
            this.type = NemesisFactoryAi$NemesisType.N1;
         }

         String shipId = node.getAttribute("neid");
         if(shipId != null) {
            // The ship lookup runs later on the scheduler, and loadTask keeps its future so
            // updateNemesis can wait for it.
            this.loadTask = GameState.instance.scheduler.submit(new NemesisShipLoader(this, shipId));
         }
      }

   }

   /**
    * Returns whether the nemesis episode is still going. Example: a hangar ship with health 30 in
    * another sector gives true; once it is in map.getSector() it is removed, timesReturned rises
    * and the result is false. With no hangar ship, a null nemesis or one at zero or less health
    * gives false.
    */
   public final boolean updateNemesis() {
      boolean active = true;
      if(this.loadTask != null) {
         if(!this.loadTask.isDone()) {
            return active;
         }

         // Dropping the finished future lets later calls go straight to the ship checks.
         this.loadTask = null;
      }

      if(this.hangarShip != null) {
         // A dead hangar ship ends the episode but leaves nemesisShip as it was.
         if(this.hangarShip.getHealth() <= 0) {
            this.hangarShip = null;
            active = false;
         } else if(this.hangarShip.getJumpSector() == this.map.getSector()) {
            // The escaped hangar ship made it home: the nemesis returns later.
            this.hangarShip.setHealth(-1);
            this.map.getSector().getContent().removeShip(this.hangarShip);
            this.returned = true;
            JumpGame.saveGame.getGame().getNemesisStats(this.type).timesReturned++;
            GameState.showTextNote(802, null);
            this.hangarShip = null;
            this.nemesisShip = null;
            active = false;
         }
      } else if(this.nemesisShip == null) {
         active = false;
      } else if(this.nemesisShip.getHealth() <= 0) {
         this.nemesisShip = null;
         active = false;
      }

      return active;
   }

   /**
    * True once any kill is recorded for this type, after which spawnNemesis does nothing.
    */
   public final boolean isKilled() {
      return JumpGame.saveGame.getGame().getNemesisStats(this.type).timesKilled > 0;
   }

   /**
    * Spawns in the active ship's current sector, not the factory sector. timesDestroyed is read
    * once here and drives the generated ship, the blueprint check and the escort count.
    */
   public final void spawnNemesis() {
      JumpSector sector = GameState.getActiveShip().getJumpSector();
      int timesDestroyed = JumpGame.saveGame.getGame().getNemesisStats(this.type).timesDestroyed;
      if(JumpGame.saveGame.getGame().getNemesisStats(this.type).timesKilled <= 0) {
         int galaxy = JumpGame.saveGame.getGame().getGalaxy();
         // Default template, replaced when the map's space is one of the five listed sides.
         String templateId = "348";
         SceneNode side = this.map.getSpace();
         if(side == SideRegistry.trolgar) {
            templateId = "824";
         } else if(side == SideRegistry.celestial) {
            templateId = "772";
         } else if(side == SideRegistry.schillae) {
            templateId = "709";
         } else if(side == SideRegistry.wanderer) {
            templateId = "679";
         } else if(side == SideRegistry.unknown) {
            templateId = "815";
         }

         // The "323" and galaxy arguments go to the enemy generator as given; only the owner id it
         // returns is used to spawn the ship.
         ShipData shipData = this.map.getEnemyGenerator().createSupportShip(templateId, timesDestroyed, "323", galaxy);
         Maps$SpawnFactoryItem item = new Maps$SpawnFactoryItem();
         item.shipId.id = shipData.getOwnerId();
         this.nemesisShip = (BasicShip)this.map.spawnShip(sector, item);
         // the nemesis gets a new id of the map's, the id save writes as "neid"
         this.nemesisShip.setTargetIndex(this.map.getStarMap().nextSpawnId());
         // assign sets the AI's assigned flag and starts the ship's hunt timer if it was negative.
         this.nemesisShip.getAiScript().assign(true);
         // The blueprint flag on the generated data is cleared only after at least one earlier
         // destruction.
         if(shipData.isBlueprint() && timesDestroyed > 0) {
            shipData.setBlueprint(false);
         }

         this.nemesisShip.setName(this.type.name);
         // With this object as the listener, update below handles the ship's loss.
         this.nemesisShip.setListener(this);
         this.refreshDialogTask();
         // A nemesis coming back after a hangar return gets no arrival note, and the flag is then
         // reset for the next spawn.
         if(!this.returned) {
            GameState.showTextNote(803, null);
         }

         this.returned = false;
         // Every destruction makes the nemesis come back with more escorts.
         if(timesDestroyed > 1) {
            SpaceShip escort = this.map.spawnRandomShip(sector);
            this.nemesisShip.addFollower2(escort);
            if(escort instanceof BasicShip) {
               State<SpaceShip> escortAi = ((BasicShip)escort).getPendingAi();
               // Only an escort whose pending AI is a PursuitAi is told to pursue the nemesis; any
               // other escort is just added as a follower.
               if(escortAi instanceof PursuitAi) {
                  ((PursuitAi)escortAi).pursue(this.nemesisShip, 100.0F, -100.0F, 0.0F, 0.0F);
               }
            }
         }

         if(timesDestroyed > 2) {
            SpaceShip secondEscort = this.map.spawnRandomShip(sector);
            this.nemesisShip.addFollower2(secondEscort);
            if(secondEscort instanceof BasicShip) {
               State<SpaceShip> secondEscortAi = ((BasicShip)secondEscort).getPendingAi();
               if(secondEscortAi instanceof PursuitAi) {
                  ((PursuitAi)secondEscortAi).pursue(this.nemesisShip, -100.0F, -100.0F, 0.0F, 0.0F);
               }
            }
         }
      }

   }

   /**
    * The old task is removed from the entity manager first, so it stops listening and the new task
    * starts with count 0 and shown false.
    */
   final void refreshDialogTask() {
      if(this.dialogTask != null) {
         GameState.instance.entityManager.removeListener(this.dialogTask);
      }

      this.dialogTask = new NemesisDialogTask(this);
      GameState.instance.entityManager.addListenerOnce(this.dialogTask);
   }

   /**
    * Handles the nemesis's loss: drops its custom loadout, counts a destruction and has each
    * ShipSpawner item launch an escape ship. nemesisShip itself stays set.
    */
   @Override
   public final void update() {
      if(this.nemesisShip != null) {
         JumpDataParser.removeCustomLoadout(this.nemesisShip.getLoadoutId());
         Array items = this.nemesisShip.getItems();
         // Counted before any spawning, so the destruction is recorded even if no hangar ship
         // appears.
         JumpGame.saveGame.getGame().getNemesisStats(this.type).timesDestroyed++;

         for(int i = 0; i < items.size; ++i) {
            Targetable item = (Targetable)items.get(i);
            // With several spawners, each launches a ship and hangarShip ends up as the last one.
            if(item instanceof ShipSpawner) {
               BasicShip ship = ((ShipSpawner)item).spawn();
               if(ship == null) {
                  // A spawner that yields no ship ends the method and skips any later items.
                  return;
               }

               // The nemesis escapes in a hangar ship that flies back to the factory sector.
               this.hangarShip = ship;
               EntityManager.instance.addEntity(ship);
               this.hangarShip.setPendingAi(new EscapeAi());
               // the escaping hangar ship takes the nemesis's id: a save finds it by "neid" (NemesisShipLoader: released)
               this.hangarShip.setTargetIndex(this.nemesisShip.getTargetIndex());
               this.hangarShip.setListener(new NemesisDeathListener(this));
               // assign and release mark this as the escaped ship; the released flag is saved, and
               // NemesisShipLoader uses it after a load to tell this ship from the nemesis.
               ShipAiState aiScript = new ShipAiState(this.hangarShip);
               aiScript.assign(true);
               aiScript.release(true);
               // Sector and target are both the factory sector, which updateNemesis compares with
               // the ship's sector to detect the return.
               aiScript.sector = this.map.getSector();
               aiScript.target = this.map.getSector();
               this.hangarShip.setAiScript(aiScript);
               // Note 804's action centres the map on the hangar ship.
               GameState.showTextNote(804, new NemesisPositionEffect(this));
            }
         }

      }
   }

   public final void setType(NemesisFactoryAi$NemesisType type) {
      this.type = type;
   }

   public final NemesisFactoryAi$NemesisType getType() {
      return this.type;
   }
}
