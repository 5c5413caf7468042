/*
 * Per-ship AI record for the jump map, covering assignment and release, mercenary contracts,
 * missions, guarding, patrols and evasion, saved to and loaded from XML attributes. A mercenary
 * offered for hire has hired set. follow() starts a contract: it clears hired and sets following
 * and a jump order. prepareTurn then counts the contract down until the ship is back for hire.
 * save writes nothing unless assigned, following, hired, missionDone, guarding or patrolling
 * holds, and it never writes flagged, evasion or target-sector state.
 */
package fi.braretec.jump.ai;

import fi.braretec.framework.Game;
import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.jump.entities.Mercenaries;
import fi.braretec.jump.hud.ShipIconHud;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.map.JumpSector;
import fi.braretec.utils.XmlNode;

public final class ShipAiState implements DataSerializer {
   public JumpSector sector;
   public JumpSector target;
   private boolean assigned;
   private boolean released;
   private boolean following;
   /**
    * Default pay, the same 200 that load falls back on.
    */
   private int mercenaryPay = 200;
   private boolean hired;
   /**
    * Turns left on a contract; prepareTurn lowers it by one each call.
    */
   private int mercenaryTurns;
   private Mercenaries mercenary;
   private boolean flagged;
   private boolean missionDone;
   private JumpSector targetSector;
   private boolean hasTarget;
   private int missionDoneId;
   private String guardSectorId;
   private boolean guarding;
   private boolean patrolling;
   private boolean jumpOrder;
   private boolean evasive;
   private int evasionTurns;
   private float patrolX;
   private float patrolY;
   private final BasicShip ship;

   public ShipAiState(BasicShip ship) {
      this.ship = ship;
   }

   public final boolean isFollowing() {
      return this.following;
   }

   public final boolean isAssigned() {
      return this.assigned;
   }

   /**
    * Sets assigned regardless of the argument, and starts the ship's hunt timer. Nothing in this class clears it.
    */
   public final void assign(boolean enabled) {
      this.assigned = true;
      if(this.ship.huntTimer < 0) this.ship.huntTimer = 0;
   }

   public final void release(boolean enabled) {
      this.released = true;
   }

   public final boolean isReleased() {
      return this.released;
   }

   public final boolean isTarget(JumpSector sector) {
      return this.targetSector == sector;
   }

   public final void hire(boolean hired, int pay) {
      this.hired = hired;
      this.mercenaryPay = pay;
   }

   public final void setTarget(boolean hasTarget, JumpSector targetSector) {
      this.hasTarget = hasTarget;
      this.targetSector = targetSector;
   }

   /**
    * The done argument is ignored: the mission is always marked done and the id is kept.
    */
   public final void completeMission(boolean done, int missionId) {
      this.missionDone = true;
      this.missionDoneId = missionId;
   }

   /** A mercenary, whose AI runs it: one for hire (the hire button offers it), or one under contract (the dialog shows its turns). */
   public final boolean isActive() {
      return this.hired || this.following;
   }

   public final boolean isHired() {
      return this.hired;
   }

   public final int getMercenaryPay() {
      return this.mercenaryPay;
   }

   public final int getMercenaryTurns() {
      return this.mercenaryTurns;
   }

   public final void setMercenaryTurns(int turns) {
      this.mercenaryTurns = turns;
   }

   public final void prepareTurn() {
      // Example: 1 becomes 0, so following ends, the ship is back for hire and its escort icon
      // goes; 3 becomes 2 and the contract goes on.
      --this.mercenaryTurns;
      if(this.mercenaryTurns <= 0) {
         this.following = false;
         this.hired = true;
         ShipIconHud.removeEscortIcon(Game.audio.getAnimation("mercenarySmallIcon", false), this.ship);
      }

      // A mercenary still under contract is ordered to jump along with the player again.
      this.jumpOrder = this.following;
   }

   public final Mercenaries getMercenary() {
      if(this.mercenary == null) {
         // Picked lazily and then kept, so the ship shows the same mercenary each time; save also
         // forces a pick.
         this.mercenary = Mercenaries.random();
      }

      return this.mercenary;
   }

   public final void setFlagged(boolean flagged) {
      this.flagged = flagged;
   }

   public final boolean isFlagged() {
      return this.flagged;
   }

   public final void follow() {
      this.following = true;
      this.jumpOrder = true;
      // Clears hired but keeps the current pay.
      this.hire(false, this.mercenaryPay);
      if(Game.debug) {
         System.err.println("activating mercenary for turns:" + this.mercenaryTurns);
      }

      // load calls follow() for a saved follower, so the icon and jump order come back after a
      // load as well.
      ShipIconHud.addEscortIcon(Game.audio.getAnimation("mercenarySmallIcon", false), this.ship);
   }

   public final boolean isMissionOpen() {
      return !this.missionDone;
   }

   public final int getMissionDoneId() {
      return this.missionDoneId;
   }

   public final boolean hasTargetSector() {
      return this.hasTarget;
   }

   /**
    * An evasive ship keeps out of sight; a negative turn count means it stays evasive.
    */
   public final void setEvasive(boolean evasive, int turns) {
      this.evasive = evasive;
      this.evasionTurns = turns;
   }

   /**
    * An evasive ship is drawn cloaked.
    */
   public final boolean isCloaked() {
      return this.evasive && this.evasionTurns != 0;
   }

   public final boolean hasJumpOrder() {
      return this.jumpOrder;
   }

   public final void clearJumpOrder() {
      this.jumpOrder = false;
   }

   /**
    * Keeps only the sector's id, so the guard target can be saved as a string.
    */
   public final void setGuardSector(JumpSector sector) {
      this.guardSectorId = sector.getId();
      this.guarding = true;
   }

   /**
    * True once a guard sector is set; setTarget has no effect on it.
    */
   public final boolean hasTargetId() {
      return this.guarding;
   }

   public final String getTargetId() {
      return this.guardSectorId;
   }

   public final void setPatrolPoint(float x, float y) {
      this.patrolling = true;
      this.patrolX = x;
      this.patrolY = y;
   }

   public final boolean isPatrolling() {
      return this.patrolling;
   }

   public final float getPatrolX() {
      return this.patrolX;
   }

   public final float getPatrolY() {
      return this.patrolY;
   }

   @Override
   public final void save(XmlNode node) {
      // The lai marker shows that AI data follows; a ship with none of these states writes no
      // attributes at all.
      if(this.assigned || this.following || this.hired || this.missionDone || this.guarding || this.patrolling) {
         node.setAttribute("lai", "1");
         if(this.following) {
            node.setAttribute("fol", this.following);
         }

         if(this.patrolling) {
            node.setAttribute("px", this.patrolX);
            node.setAttribute("py", this.patrolY);
            node.setAttribute("pas", "1");
         }

         // Mercenary and assignment attributes exclude each other: a hired or following ship
         // writes no in or ine, so load leaves its assigned and released flags false.
         if(!this.hired && !this.following) {
            if(this.assigned) {
               node.setAttribute("in", this.assigned);
               node.setAttribute("ine", this.released);
            }
         } else {
            if(this.mercenary == null) {
               // Makes sure me always has a value, picking one at random if none was chosen yet.
               this.getMercenary();
            }

            node.setAttribute("me", this.mercenary.toString());
            node.setAttribute("mer", this.hired);
            node.setAttribute("merp", this.mercenaryPay);
            node.setAttribute("mert", this.mercenaryTurns);
         }

         if(this.guarding) {
            node.setAttribute("gua", this.guardSectorId);
         }

         if(this.missionDone) {
            node.setAttribute("misd", "1");
            node.setAttribute("misdid", this.missionDoneId);
         }
      }

   }

   @Override
   public final void load(XmlNode node) {
      // Each flag reads false and each number its default when its attribute is absent.
      this.assigned = node.getBoolean("in", false);
      this.following = node.getBoolean("fol", false);
      this.hired = node.getBoolean("mer", false);
      if(this.hired || this.following) {
         this.mercenaryPay = node.getInt("merp", 200);
         this.mercenaryTurns = node.getInt("mert", 0);

         try {
            // A missing or unknown name leaves mercenary null, and getMercenary later picks one at
            // random.
            this.mercenary = Mercenaries.valueOf(node.getAttribute("me"));
         } catch (Exception ignored) {
         }
      }

      if(node.getInt("pas", 0) == 1) {
         this.patrolling = true;
         this.patrolX = node.getFloat("px", 0.0F);
         this.patrolY = node.getFloat("py", 0.0F);
      }

      if(node.getInt("misd", 0) == 1) {
         this.missionDone = true;
         this.missionDoneId = node.getInt("misdid", 0);
      }

      // ine is read only when in was set, matching what save writes.
      if(this.assigned) {
         this.released = node.getBoolean("ine", false);
      }

      this.guardSectorId = node.getAttribute("gua");
      if(this.guardSectorId != null) {
         this.guarding = true;
      }

      // A follower is restored through follow(), which clears hired again and brings back the
      // escort icon and jump order.
      if(this.following) {
         this.follow();
      }

   }
}
