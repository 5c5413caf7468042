/*
 * Keeps the ships and floating items of one jump sector on the star map, writes them to and
 * rebuilds them from XML, and turns them into counted icons and jump markers for the map view. The
 * base class owns the shared ships and items lists; scan sets the range flags, and rebuildCounts,
 * run from scan and updateTick, reads those flags to classify occupants, fill the counters and
 * rebuild labels and entries, which draw then renders. The remaining methods tally strength over
 * the occupants, tick the sector's spawn event each turn and send ships towards a distress call.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.ai.State;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.GameState;
import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.ai.ShipAiState;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.data.JumpItemData;
import fi.braretec.jump.data.Maps;
import fi.braretec.jump.data.Missions;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.Fighter;
import fi.braretec.space.entities.PursuitAi;
import fi.braretec.space.entities.ShipInventory;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.BaseItem;
import fi.braretec.space.items.BaseWeapon;
import fi.braretec.space.items.Hangar;
import fi.braretec.space.items.ItemFloatingInSpace;
import fi.braretec.space.items.Motor;
import fi.braretec.space.items.SurpriseBox;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.map.BaseSectorContent;
import fi.braretec.space.map.JumpSector;
import fi.braretec.space.map.SectorOccupant;
import fi.braretec.utils.XmlNode;

import java.util.Iterator;
import fi.braretec.jump.data.JumpItemData$ItemData;
import fi.braretec.jump.data.Missions$EscortShip;
import fi.braretec.jump.data.Maps$FactoryData;

/**
 * A sector content variant whose public counters and colours are read by the map display; all
 * counter fields are rebuilt from the ships list rather than kept up incrementally.
 */
public final class SectorRadar extends BaseSectorContent {
   /**
    * Jump markers for occupants that are leaving, rebuilt by rebuildCounts and emptied after
    * jumpShips.
    */
   private Array<JumpMarker> entries = new Array<>();
   /**
    * Summary icons, one per non-empty occupant category, rebuilt by rebuildCounts.
    */
   Array<OccupantIcon> labels = new Array<>();
   public int friendlyCount;
   public int enemyCount;
   public int unknownCount;
   public int friendlyStationCount;
   public int enemyStationCount;
   public int unknownStationCount;
   public int otherCount;
   public int escortCount;
   /**
    * Set when the active ship is among the classified occupants; adjustCount sets it to the add
    * flag instead of counting.
    */
   private boolean playerPresent;
   /**
    * Spawn event of this sector, saved into the same node as the occupants and dropped by endTurn
    * once its factory is destroyed.
    */
   SpawnFactory event;
   /**
    * Holds the last result of computeFleetStrength.
    */
   private int fleetStrength;
   /**
    * Running total built by resetScanTotal and accumulateScanTotal, read back by
    * getIncomingStrength.
    */
   private int scanTotal;
   /**
    * Set by scan when the viewing sector is within closeRange; only close occupants get a real
    * side.
    */
   private boolean inCloseRange;
   public static Color playerColor;
   public static Color enemyColor;
   public static Color friendlyColor;
   public static Color unknownColor;
   public static Color distressColor;
   public static Color specialColor;
   public static FrameAnimation shipAnim;
   public static FrameAnimation labelAnim;
   public static FrameAnimation stationAnim;
   public static FrameAnimation markerAnim;
   public static FrameAnimation iconAnim;

   public SectorRadar() {
   }

   @Override
   public final void save(XmlNode node) {
      // Ships go under "ships" as "s" children and items under "items" as "i" children, the names
      // load looks up.
      XmlNode shipNode = node.createChild("ships");
      XmlNode itemsNode = node.createChild("items");

      int i;
      // Every BasicShip is handed its index in ships before any ship is written, so the whole list
      // is numbered before the second loop saves it; load then looks up carriers by
      // f.getSlotIndex() as an index into ships.
      for(i = 0; i < this.ships.size; ++i) {
         SectorOccupant s = (SectorOccupant)this.ships.get(i);
         if (s.ship instanceof BasicShip) {
            ((BasicShip)s.ship).setHangarMode(i);
         }
      }

      for(i = 0; i < this.ships.size; ++i) {
         this.ships.get(i).save(shipNode.createChild("s"));
      }

      for(i = 0; i < this.items.size; ++i) {
         ((ItemFloatingInSpace)this.items.get(i)).save(itemsNode.createChild("i"));
      }

      // The event writes itself into the same node, which load reads back as the "fact" child for
      // Spawn sectors.
      if (this.event != null) {
         this.event.save(node);
      }

   }

   @Override
   public final void load(XmlNode node) {
      XmlNode shipNode = node.getChildNamed("ships");
      XmlNode itemsNode = node.getChildNamed("items");
      // Fighters are gathered and docked only after every occupant is loaded, because the carrier
      // index may point at an occupant later in the list.
      Array<Fighter> toClear = null;
      if (shipNode.hasChildren()) {
         for (XmlNode child : shipNode.getFirstChild()) {
            // Occupants the loader can't build come back as null and are skipped.
            SectorOccupant occ = SectorOccupantLoader.loadOccupant(child, this.thisSector);
            if (occ != null) {
               this.ships.add(occ);
               if (occ.ship instanceof Fighter) {
                  if (toClear == null) {
                     toClear = new Array<>();
                  }

                  toClear.add((Fighter)occ.ship);
               }
            }
         }
      }

      // Fighters are re-docked into the hangar of the ship they were saved in
      if (toClear != null) {
         for (Fighter f : toClear) {
            int sh = f.getSlotIndex();
            // A slot index of -1 means the fighter isn't docked; if it also has no owner it goes
            // to the trolgar side with its weapons bound to that side and its health set to full.
            if (sh == -1) {
               if (f.owner == null) {
                  f.owner = SideRegistry.trolgar;
                  f.getWeapon2().setWorld(f.owner);
                  for (Targetable item : f.getItems()) {
                     if (item instanceof BaseWeapon) {
                        ((BaseWeapon)item).setWorld(f.owner);
                     }
                  }

                  f.setHealth(f.getMaxHealth());
               }
               continue;
            }

            int hi = f.getHangarSlot();
            // The slot index has to fall inside the loaded list; a carrier that isn't a BasicShip
            // leaves the fighter undocked, and a null hangar skips the dock but still hands over
            // the owner.
            if (this.ships.size > sh) {
               SpaceShip carrier = this.ships.get(sh).ship;
               if (carrier instanceof BasicShip) {
                  BasicShip bs = (BasicShip)carrier;
                  Hangar hangar = ((BasicShip)carrier).getHangar(hi);
                  if (hangar != null) {
                     hangar.dock(f);
                  }

                  // A fighter with no owner takes the carrier's side, and its weapons are bound to
                  // that side too.
                  if (f.owner == null) {
                     f.owner = bs.owner;
                     f.getWeapon2().setWorld(bs.owner);
                     for (Targetable item : f.getItems()) {
                        if (item instanceof BaseWeapon) {
                           ((BaseWeapon)item).setWorld(bs.owner);
                        }
                     }
                  }
               }
               continue;
            }

            // Falling through to here means the index is past the end of ships, so the slot is
            // cleared, the fighter gets the default side and full health, and the bad indexes are
            // printed with the node.
            f.clearSlot(-1);
            if (f.owner == null) {
               f.owner = SideRegistry.trolgar;
               f.getWeapon2().setWorld(f.owner);
               for (Targetable item : f.getItems()) {
                  if (item instanceof BaseWeapon) {
                     ((BaseWeapon)item).setWorld(f.owner);
                  }
               }

               f.setHealth(f.getMaxHealth());
            }

            System.out.println("error in sector s:" + sh + " h:" + hi + "\n" + node);
         }
      }

      for(int i = 0; i < this.ships.size; ++i) {
         SectorOccupant w = (SectorOccupant)this.ships.get(i);
         // Hull levels 0 and -1 are passed over; any other value is matched against other ships'
         // target indexes to rebuild escort groups.
         if (w.ship.getHullLevel() != 0 && w.ship.getHullLevel() != -1) {
            this.linkEscortParty(w.ship);
         }
      }

      if (itemsNode.hasChildren()) {
         for (XmlNode child : itemsNode.getFirstChild()) {
            // Type names come from the "t" attribute via Enum.valueOf, which throws on a name that
            // isn't a constant.
            ItemFloatingInSpace.Type t = ItemFloatingInSpace.Type.valueOf(child.getAttribute("t"));
            ItemFloatingInSpace i;
            // Types other than Item and Stash are built from just the type and the "n" count,
            // which defaults to 0.
            if (t != ItemFloatingInSpace.Type.Item && t != ItemFloatingInSpace.Type.Stash) {
               i = new ItemFloatingInSpace(t, child.getInt("n", 0));
            } else {
               // An id with no item data gives null, and the entry is dropped without error.
               JumpItemData$ItemData d = JumpDataParser.getItem(child.getAttribute("id"));
               if (d != null) {
                  BaseItem item = ShipInventory.buildItem(d, null);
                  item.load(child);
                  item.initialize();
                  boolean stash = t == ItemFloatingInSpace.Type.Stash;
                  if (stash) {
                     // Stashes become a SurpriseBox owned by the human side; plain items are
                     // wrapped directly.
                     i = new SurpriseBox(item, SideRegistry.human);
                  } else {
                     i = new ItemFloatingInSpace(item, stash);
                  }
               } else {
                  i = null;
               }
            }

            if (i != null) {
               i.load(child);
               this.items.add(i);
            }
         }
      }

      // Only Spawn sectors read the factory, and they expect a "fact" child holding an "fd" child;
      // the factory is attached only when the sector has a map.
      if (this.thisSector.getType() == JumpSector.Type.Spawn) {
         XmlNode fNode = node.getChildNamed("fact");
         Maps$FactoryData when = new Maps$FactoryData();
         when.load(fNode.getChildNamed("fd"));
         if (this.thisSector.getSectorMap() != null) {
            ((SectorView)this.thisSector).setFactory(when, (StarMap)this.thisSector.getSectorMap()).load(fNode);
         }
      }
   }

   /**
    * Finds the first other BasicShip whose target index equals s's hull level, adds s as its
    * follower and stops; ships that aren't BasicShip never lead.
    */
   private void linkEscortParty(SpaceShip s) {
      for (SectorOccupant k : this.ships) {
         if (k.ship != s && k.ship.getTargetIndex() == s.getHullLevel() && k.ship instanceof BasicShip) {
            BasicShip o = (BasicShip)k.ship;
            o.addFollower2(s);
            // escort mission ships use this target index
            if (o.getTargetIndex() == -123120) {
               // For escort leaders the follower's party position is set, and a pending PursuitAi
               // is given the leader as owner.
               Missions$EscortShip.setShipPartyPos(o, (BasicShip)s);
               State<SpaceShip> state = ((BasicShip)s).getPendingAi();
               if (state instanceof PursuitAi) {
                  ((PursuitAi)state).setOwner(o);
               }
            }
            break;
         }
      }

   }

   @Override
   public final SectorOccupant addShip(SpaceShip ss, boolean fromInSameSector) {
      // The base class builds the occupant; this override only decides whether the ship joins the
      // live entity manager.
      SectorOccupant sectorOccupant = super.addShip(ss, fromInSameSector);
      // In a sector that is inactive and isn't the last one, ships are parked and a ship already
      // registered is taken out of the entity manager.
      if (!this.active && this.thisSector != GameState.getLastSector()) {
         if (sectorOccupant.jumpPending) {
            GameState.instance.entityManager.removeEntity(sectorOccupant.ship);
            sectorOccupant.jumpPending = false;
         }

         ss.setParkedFlag(true);
      } else {
         // Ships in a live sector take the world tint, and a motor is told about the new sector.
         sectorOccupant.ship.setAlpha(SectorView.worldColor);
         if (sectorOccupant.ship instanceof BasicShip) {
            Motor m = ((BasicShip)sectorOccupant.ship).getMotor();
            if (m != null) {
               m.onSectorChanged(this.thisSector);
            }
         }

         // jumpPending marks an occupant that has been placed; once set it stops a later call from
         // placing or adding it again.
         if (!sectorOccupant.jumpPending) {
            if (fromInSameSector) {
               GeometryUtils.tmp.x = 0.0F;
               GeometryUtils.tmp.y = 0.0F;
               // The shared scratch vector is zeroed first, then pushed 500 units along the ship's
               // rotation; jitter of nextFloat()*300-150 lies in [-150, 150) per axis, so a draw
               // of 0.5 adds nothing.
               GeometryUtils.moveInDirection(GeometryUtils.tmp, ss.getRotation(), false, 500.0F);
               float finalX = GeometryUtils.tmp.x + Game.random.nextFloat() * 300.0F - 150.0F;
               float finalY = GeometryUtils.tmp.y + Game.random.nextFloat() * 300.0F - 150.0F;
               ss.setFlagged(false);
               sectorOccupant.ship.moveTo(finalX, finalY);
            } else {
               // Ships arriving from another sector are unparked and registered with the entity
               // manager.
               ss.setParked(false);
               ss.setParkedFlag(true);
               GameState.instance.entityManager.addEntity(ss);
            }

            sectorOccupant.jumpPending = true;
         }
      }

      return sectorOccupant;
   }

   @Override
   public final void setActivate(boolean activate) {
      super.setActivate(activate);

      int i;
      SectorOccupant occ;
      for(i = 0; i < this.ships.size; ++i) {
         occ = this.ships.get(i);
         // The player ship is never toggled, and occupants already matching the new state are
         // skipped, so calling twice with the same value changes nothing.
         if (occ.ship != GameState.getPlayerShip() && occ.jumpPending != activate) {
            occ.jumpPending = activate;
            // Ships the player follows are added on activation but not removed on deactivation.
            if (GameState.getPlayerShip() != null && GameState.getPlayerShip().isFollowing(occ.ship)) {
               if (activate) {
                  occ.ship.setParked(false);
                  GameState.instance.entityManager.addEntity(occ.ship);
               }
            } else if (!activate) {
               GameState.instance.entityManager.removeEntity(occ.ship);
            } else {
               occ.ship.setParked(false);
               GameState.instance.entityManager.addEntity(occ.ship);
            }
         }
      }

      // Items are added on activation only; deactivation doesn't take them out here.
      if (activate) {
         for(i = 0; i < this.items.size; ++i) {
            ItemFloatingInSpace ite = (ItemFloatingInSpace)this.items.get(i);
            GameState.instance.entityManager.addItem(ite);
         }
      }

   }

   @Override
   public final void jumpShips() {
      super.jumpShips();
      // Markers describe ships that are now gone, so they are dropped until the next rebuild.
      this.entries.clear();
   }

   @Override
   public final void updateTick() {
      super.updateTick();
      // otherCount and escortCount are reset only here; rebuildCounts zeros the other counters
      // again itself.
      this.otherCount = this.friendlyStationCount = this.enemyStationCount = this.unknownStationCount = this.escortCount = this.friendlyCount = this.enemyCount = this.unknownCount = 0;
      this.playerPresent = false;
      this.rebuildCounts();
   }

   @Override
   public final void setShipJumpingTo(SpaceShip ship, JumpSector target) {
      super.setShipJumpingTo(ship, target);
   }

   /**
    * Out of scanner range it leaves every counter at zero and both lists empty, so draw shows
    * nothing for this sector.
    */
   private void rebuildCounts() {
      this.unknownStationCount = 0;
      this.enemyStationCount = 0;
      this.friendlyStationCount = 0;
      this.unknownCount = 0;
      this.enemyCount = 0;
      this.friendlyCount = 0;
      this.playerPresent = false;
      this.labels.clear();
      this.entries.clear();
      if (this.inScannerRange) {
         Iterator<SectorOccupant> bs = this.ships.iterator();
         while (bs.hasNext()) {
            SectorOccupant veri = bs.next();
            // Destroyed ships are removed from ships through the iterator while it walks the list.
            if (veri.ship.getHealth() <= 0) {
               bs.remove();
               continue;
            }

            SectorOccupant.OccupantType location = veri.getOccupantType();
            // An occupant that already has a known side keeps it and is only counted, so a ship
            // seen up close stays known after leaving close range.
            if (location != SectorOccupant.OccupantType.Unknown && location != SectorOccupant.OccupantType.UnknownStation && location != SectorOccupant.OccupantType.NotSet) {
               this.adjustCount(location, true);
               continue;
            }

            if (veri.ship == GameState.getActiveShip()) {
               veri.setOccupantType(SectorOccupant.OccupantType.Player);
               this.playerPresent = true;
               continue;
            }

            boolean isStation;
            if (veri.ship instanceof BasicShip) {
               BasicShip fact = (BasicShip)veri.ship;
               // A BasicShip with auto fire or auto aim counts as a station.
               isStation = fact.isAutoFire() || fact.isAutoAim();
            } else {
               isStation = false;
            }

            if (this.inCloseRange) {
               // In close range a ship is an enemy when its owner is a child of the human side
               // node and not that node itself; every other close ship is friendly.
               if (veri.ship.owner != SideRegistry.human && SideRegistry.human.containsChild(veri.ship.owner)) {
                  if (isStation) {
                     veri.setOccupantType(SectorOccupant.OccupantType.EnemyStation);
                  } else {
                     veri.setOccupantType(SectorOccupant.OccupantType.Enemy);
                  }
               } else if (isStation) {
                  veri.setOccupantType(SectorOccupant.OccupantType.FriendlyStation);
               } else {
                  veri.setOccupantType(SectorOccupant.OccupantType.Friendly);
               }
            } else if (isStation) {
               veri.setOccupantType(SectorOccupant.OccupantType.UnknownStation);
            } else {
               veri.setOccupantType(SectorOccupant.OccupantType.Unknown);
            }

            this.adjustCount(veri.getOccupantType(), true);
         }

         // occupants that are jumping away get a marker; markers to the same sector are merged
         nextOccupant:
         for (SectorOccupant veri : this.ships) {
            // Jumping occupants are folded into markers by target sector; a new marker is made
            // only when no marker to the same sector can take it.
            if (veri.isJumping()) {
               JumpSector target = veri.resolveJumpTarget();
               FrameAnimation anim = shipAnim;
               Color col = colorFor(veri.getOccupantType());
               float tox = this.thisSector.getPos().x;
               float toy = this.thisSector.getPos().y;
               float time = veri.distance;
               for (JumpMarker jm : this.entries) {
                  if (jm.sector == target) {
                     if (jm.type == veri.getOccupantType()) {
                        ++jm.marker.pipCount;
                        continue nextOccupant;
                     }

                     // A friendly marker joined by the player takes the player colour and records
                     // the player, and a player marker records a joining friendly.
                     if (jm.type == SectorOccupant.OccupantType.Friendly && veri.getOccupantType() == SectorOccupant.OccupantType.Player) {
                        ++jm.marker.pipCount;
                        jm.marker.tint = playerColor;
                        jm.recordOccupant(veri.getOccupantType(), 1);
                        continue nextOccupant;
                     }

                     if (jm.type == SectorOccupant.OccupantType.Player && veri.getOccupantType() == SectorOccupant.OccupantType.Friendly) {
                        ++jm.marker.pipCount;
                        jm.recordOccupant(veri.getOccupantType(), 1);
                        continue nextOccupant;
                     }
                  }
               }

               // Every marker starts at this sector's position, uses the ship animation even for
               // stations, and takes the occupant's distance as its time.
               JumpMarker jm = new JumpMarker(this, anim, veri.getOccupantType(), target, col, tox, toy, time);
               this.entries.add(jm);
            }
         }

         // ships shown as leaving are not counted in this sector
         for (JumpMarker marker : this.entries) {
            // Leaving ships are subtracted once each: recorded extras under their own type, the
            // remaining pips under the marker type. Three enemies
            // jumping, for example, give one marker with three pips and lower enemyCount by three.
            for(int ss = marker.occupantType != null ? marker.count : 0; ss < marker.marker.pipCount; ++ss) {
               this.adjustCount(marker.type, false);
            }

            if (marker.occupantType != null) {
               for(int ss = 0; ss < marker.count; ++ss) {
                  this.adjustCount(marker.occupantType, false);
               }
            }
         }

         // The sector starts in the distress colour and keeps it for any mix of sides; player
         // presence wins, then the Special type, then a sector holding only friendly, only unknown
         // or only enemy occupants gets that side's colour.
         if (this.thisSector instanceof SectorView) {
            SectorView view = (SectorView)this.thisSector;
            view.anim.setLooping(true);
            view.col.set(distressColor);
            view.customColor = true;
            if (this.playerPresent) {
               view.col.set(playerColor);
            } else if (view.type == JumpSector.Type.Special) {
               view.col.set(specialColor);
            } else if (this.enemyCount <= 0 && this.enemyStationCount <= 0) {
               if (this.unknownCount <= 0 && this.unknownStationCount <= 0) {
                  // For example two enemies and one unknown match none of the single-side cases,
                  // so the distress colour stays.
                  if ((this.friendlyCount > 0 || this.friendlyStationCount > 0) && !this.playerPresent && this.unknownCount == 0 && this.unknownStationCount == 0 && this.enemyCount == 0 && this.enemyStationCount == 0) {
                     view.customColor = true;
                     view.col.set(friendlyColor);
                  }
               } else if (!this.playerPresent && this.enemyCount == 0 && this.friendlyCount == 0 && this.enemyStationCount == 0 && this.friendlyStationCount == 0) {
                  view.customColor = true;
                  view.col.set(unknownColor);
               }
            } else if (!this.playerPresent && this.unknownCount == 0 && this.friendlyCount == 0 && this.unknownStationCount == 0 && this.friendlyStationCount == 0) {
               view.customColor = true;
               view.col.set(enemyColor);
            }
         }

         // friendly icons stack on the left, unknown and enemy icons on the right
         Vector2 pos = this.thisSector.getPos();
         // Each column steps 30 down from 50 above the sector; for a sector at (100, 200) with
         // friendlies and the player, the friendly icon sits at (70, 250) and the player icon at
         // (70, 220).
         float startX = pos.x + 30.0F;
         float leftX = pos.x - 30.0F;
         float startY = pos.y + 50.0F;
         float startEy = pos.y + 50.0F;
         OccupantIcon icon;
         if (this.friendlyCount > 0) {
            icon = new OccupantIcon(this, shipAnim, labelAnim, friendlyColor, true);
            icon.occupantType = SectorOccupant.OccupantType.Friendly;
            icon.pipCount = this.friendlyCount;
            icon.setPosition(leftX, startEy, 0.0F);
            this.labels.add(icon);
            startEy -= 30.0F;
         }

         if (this.friendlyStationCount > 0) {
            // Station icons use the constructor without the label animation.
            icon = new OccupantIcon(this, stationAnim, friendlyColor, true);
            icon.pipCount = this.friendlyStationCount;
            icon.occupantType = SectorOccupant.OccupantType.FriendlyStation;
            icon.setPosition(leftX, startEy, 0.0F);
            this.labels.add(icon);
            startEy -= 30.0F;
         }

         if (this.playerPresent) {
            icon = new OccupantIcon(this, shipAnim, labelAnim, playerColor, true);
            icon.pipCount = 1;
            icon.occupantType = SectorOccupant.OccupantType.Player;
            icon.setPosition(leftX, startEy, 0.0F);
            this.labels.add(icon);
         }

         if (this.unknownCount > 0) {
            icon = new OccupantIcon(this, shipAnim, labelAnim, unknownColor, false);
            icon.pipCount = this.unknownCount;
            icon.occupantType = SectorOccupant.OccupantType.Unknown;
            icon.setPosition(startX, startY, 0.0F);
            this.labels.add(icon);
            startY -= 30.0F;
         }

         if (this.unknownStationCount > 0) {
            icon = new OccupantIcon(this, stationAnim, unknownColor, false);
            icon.pipCount = this.unknownStationCount;
            icon.occupantType = SectorOccupant.OccupantType.UnknownStation;
            icon.setPosition(startX, startY, 0.0F);
            this.labels.add(icon);
            startY -= 30.0F;
         }

         if (this.enemyCount > 0) {
            icon = new OccupantIcon(this, shipAnim, labelAnim, enemyColor, false);
            icon.pipCount = this.enemyCount;
            icon.occupantType = SectorOccupant.OccupantType.Enemy;
            icon.setPosition(startX, startY, 0.0F);
            this.labels.add(icon);
            startY -= 30.0F;
         }

         if (this.enemyStationCount > 0) {
            icon = new OccupantIcon(this, stationAnim, enemyColor, false);
            icon.pipCount = this.enemyStationCount;
            icon.occupantType = SectorOccupant.OccupantType.EnemyStation;
            icon.setPosition(startX, startY, 0.0F);
            this.labels.add(icon);
         }
      }

   }

   @Override
   public final void scan(float closeRange, float scanRange, JumpSector s) {
      // Both tests are strict; at distance 80 with a scan range of 100 and a close range of 50 the
      // sector is scanned but its new occupants stay unknown.
      float jp = s.getPos().dst(this.thisSector.getPos());
      this.inScannerRange = false;
      this.inCloseRange = false;
      if (jp < scanRange) {
         this.inScannerRange = true;
         // Close range is only checked inside scan range, so a closeRange larger than scanRange
         // makes no difference.
         if (jp < closeRange) {
            this.inCloseRange = true;
         }
      }

      // Counts are rebuilt at once so the new range takes effect without waiting for updateTick.
      this.rebuildCounts();
   }

   private void adjustCount(SectorOccupant.OccupantType t, boolean add) {
      int v = 1;
      if (!add) {
         v = -1;
      }

      // NotSet and any other type fall to the default case and change nothing.
      switch(t) {
      case Enemy:
         this.enemyCount += v;
         break;
      case EnemyStation:
         this.enemyStationCount += v;
         break;
      case Friendly:
         this.friendlyCount += v;
         break;
      case FriendlyStation:
         this.friendlyStationCount += v;
         break;
      case Player:
         this.playerPresent = add;
         break;
      case Unknown:
         this.unknownCount += v;
         break;
      case UnknownStation:
         this.unknownStationCount += v;
         break;
      default:
         break;
      }

   }

   @Override
   public final void draw(SpriteBatch sp) {
      // Icons are drawn first, so jump markers appear on top of them.
      for (OccupantIcon x : this.labels) {
         x.draw(sp);
      }

      for (JumpMarker x : this.entries) {
         x.draw(sp);
      }

      // The batch colour goes back to white so later drawing isn't tinted by the last icon or
      // marker.
      sp.setPackedColor(PartGroup.WHITE_BITS);
   }

   public final void setEvent(SpawnFactory event) {
      this.event = event;
   }

   @Override
   public final void endTurn() {
      super.endTurn();
      if (this.event != null) {
         // Once the factory is destroyed the event is dropped and the sector becomes Normal, so
         // load no longer looks for the "fact" node that save stops writing when event is null.
         if (this.event.isFactoryDestroyed()) {
            this.event = null;
            this.thisSector.setType(JumpSector.Type.Normal);
         } else {
            this.event.update();
         }
      }

   }

   public final int computeFleetStrength() {
      this.fleetStrength = 0;
      BasicShip pl = GameState.getActiveShip();
      SceneNode team;
      if (pl != null) {
         team = pl.owner;
      } else {
         team = null;
      }

      for (SpaceShip ss : this.getShips()) {
         // With an active ship, only ships owned by a child of its owner and not that owner itself
         // are summed; with none, every ship counts.
         if (team != null && (ss.owner == team || !team.containsChild(ss.owner))) {
            continue;
         }

         this.fleetStrength += ss.getAmmo();
      }

      return this.fleetStrength;
   }

   @Override
   public final boolean getSectorClear(SceneNode currentPlayerOwner) {
      boolean clear = true;

      for (SectorOccupant k : this.ships) {
         // The sector is clear unless a ship of a child side of currentPlayerOwner stays put or is
         // jumping back into this sector; currentPlayerOwner must not be null.
         if (k.ship.owner != currentPlayerOwner && currentPlayerOwner.containsChild(k.ship.owner)) {
            if (!k.isJumping()) {
               clear = false;
               break;
            }

            if (k.resolveJumpTarget() == this.thisSector) {
               clear = false;
               break;
            }
         }
      }

      return clear;
   }

   public final SpawnFactory getEvent() {
      return this.event;
   }

   /**
    * Call before a run of accumulateScanTotal calls, then read the sum with getIncomingStrength.
    */
   public final void resetScanTotal() {
      this.scanTotal = 0;
   }

   public final void accumulateScanTotal(SpaceShip o) {
      BasicShip pl = GameState.getActiveShip();
      SceneNode team = null;
      if (pl != null) {
         team = pl.owner;
      }

      // Uses the same side filter as computeFleetStrength; with no active ship every ship's ammo
      // is added.
      if (team == null) {
         this.scanTotal += o.getAmmo();
      } else if (team != o.owner && team.containsChild(o.owner)) {
         this.scanTotal += o.getAmmo();
      }

   }

   public final int getIncomingStrength() {
      return this.scanTotal;
   }

   public final int computeVisibleStrength() {
      int total = 0;
      BasicShip pl = GameState.getActiveShip();
      SceneNode team;
      if (pl != null) {
         team = pl.owner;
      } else {
         team = null;
      }

      for (SectorOccupant k : this.ships) {
         // Only occupants that are jumping count here, filtered by side as in
         // computeFleetStrength.
         if (k.isJumping()) {
            if (team != null) {
               if (k.ship.owner == team) {
                  continue;
               }

               if (!team.containsChild(k.ship.owner)) {
                  continue;
               }
            }

            total += k.ship.getAmmo();
         }
      }

      return total;
   }

   public final Array<SectorOccupant> getHiddenOccupants() {
      // Returns a new array holding the occupants that aren't jumping, so callers can change it
      // without touching ships.
      Array<SectorOccupant> result = new Array<>();

      for (SectorOccupant k : this.ships) {
         if (!k.isJumping()) {
            result.add(k);
         }
      }

      return result;
   }

   public static Color colorFor(SectorOccupant.OccupantType t) {
      Color result;
      // Stations share their side's colour; Unknown, UnknownStation and NotSet all get
      // unknownColor, and a null type throws when the switch runs.
      switch(t) {
      case Enemy:
      case EnemyStation:
         result = enemyColor;
         break;
      case Friendly:
      case FriendlyStation:
         result = friendlyColor;
         break;
      case Player:
         result = playerColor;
         break;
      default:
         result = unknownColor;
         break;
      }

      return result;
   }

   @Override
   public final void setDistressReached(JumpSector distressSector) {
      // The distressed flag makes this run once per sector; it needs an active ship, whose owner
      // is read without a null check.
      if (!this.distressed) {
         this.distressed = true;
         ((SectorView)this.thisSector).setScaleUp(true);
         SceneNode senderTeam = GameState.getActiveShip().owner;
         boolean important = this.thisSector.getType() == JumpSector.Type.Special || this.thisSector.getType() == JumpSector.Type.Spawn;
         // important sectors keep their first four ships in place
         int maxImportant = 4;
         int spawnCount = 0;

         for(int i = 0; i < this.ships.size; ++i) {
            SectorOccupant k = (SectorOccupant)this.ships.get(i);
            // Only BasicShips of other sides that aren't stations can answer.
            if (k.ship instanceof BasicShip && k.ship.owner != senderTeam) {
               BasicShip bs = (BasicShip)k.ship;
               if (!bs.isAutoFire() && !bs.isAutoAim()) {
                  // In a Special or Spawn sector the first four such ships stay, and they use up
                  // that allowance even when their AI is already assigned.
                  if (important && maxImportant > 0) {
                     --maxImportant;
                  } else {
                     ShipAiState state = bs.getAiScript();
                     if (state == null) {
                        state = new ShipAiState(bs);
                        bs.setAiScript(state);
                     } else if (state.isAssigned()) {
                        continue;
                     }

                     // the first ship always answers, later ones at random
                     boolean hire = spawnCount == 0 || Game.random.nextBoolean();
                     // With six eligible ships in a Spawn sector, the first four stay, the fifth
                     // always goes and the sixth goes on a coin flip.
                     if (hire) {
                        state.target = distressSector;
                        GameState.instance.aiManager.moveShipTo(bs.getJumpSector(), bs);
                        ++spawnCount;
                     }
                  }
               }
            }
         }
      }

   }

   static {
      // The four side colours start as Color.CLEAR; the distress and special colours get fixed
      // values.
      playerColor = Color.CLEAR;
      enemyColor = Color.CLEAR;
      friendlyColor = Color.CLEAR;
      unknownColor = Color.CLEAR;
      distressColor = ColorPalette.makeColor(255, 178, 29, 255);
      specialColor = ColorPalette.makeColor(25, 229, 78, 255);
   }
}
