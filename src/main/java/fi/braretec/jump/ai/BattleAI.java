/*
 * Runs enemy fleet tactics in a sector on a fixed timer. updateAI acts once every interval: it
 * drops finished events, then does one of two things. After reset() it does a one-off setup that
 * compares fleet power, readies turrets and may order a retreat. Otherwise it sorts each
 * non-player fleet's ships into idle ships and fighter roles and requests HideInCorner,
 * HangarShips and FighterProtect events through assignEvent, which checks cooldowns kept per
 * tactic and fleet. When no fleet has enemies, every non-player ship instead gets a new move
 * target clear of other ships.
 */
package fi.braretec.jump.ai;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.ai.State;
import fi.braretec.jump.GameState;
import fi.braretec.jump.data.Maps$TriggerType;
import fi.braretec.jump.map.SectorRadar;
import fi.braretec.jump.map.StarMap;
import fi.braretec.jump.map.TriggerListener;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.BasicShip.WeaponFocus;
import fi.braretec.space.entities.Fighter;
import fi.braretec.space.entities.PursuitAi;
import fi.braretec.space.entities.ScriptedShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.space.map.JumpSector;

import java.util.Iterator;

public final class BattleAI implements TriggerListener {
    private final StarMap starMap;
    private EntityManager fleetManager;
    /**
     * Running tactic events, matched by type and fleet node in findEvent; finished ones are
     * stopped and dropped at the start of each AI pass.
     */
    private Array<AIEvent> events;
    /**
     * Scratch lists rebuilt for each non-player fleet on every AI pass; missileShips is reused for
     * both the missile-ship and the hangar-ship selection.
     */
    private Array<BasicShip> idleShips;
    private Array<BasicShip> missileShips;
    private Array<Fighter> attackFighters;
    private Array<Fighter> droneFighters;
    private Array<Fighter> bomberFighters;
    private Array<BasicShip> hangarShips;
    private Array<Fighter> protectingFighters;
    private AbilityCooldowns cooldowns;
    /**
     * interval is the pause between AI passes, in the units of delta; elapsed adds up delta until
     * it reaches interval.
     */
    private float interval;
    private float elapsed;
    /**
     * Set by reset() so that the next AI pass does the one-off fleet setup instead of normal
     * tactics.
     */
    private boolean resetPending;

    public BattleAI(final StarMap starMap, final EntityManager fleetManager) {
        this.starMap = starMap;
        this.fleetManager = fleetManager;
        cooldowns = new AbilityCooldowns(this);
        events = new Array();
        idleShips = new Array();
        missileShips = new Array();
        attackFighters = new Array();
        droneFighters = new Array();
        bomberFighters = new Array();
        hangarShips = new Array();
        protectingFighters = new Array();

        interval = 2;
    }

    /**
     * Ticks every event on each call, unlike the throttled updateAI, so a finished event keeps
     * getting updates until the next AI pass removes it.
     */
    public void updateEvents(final float delta) {
        for (AIEvent ais : events) {
            ais.update(delta);
        }
    }

    public void updateAI(final float delta, final JumpSector sector, final SpaceShip player) {
        // Example: with delta 0.7, elapsed goes 0.7, 1.4, 2.1 and the third call runs; elapsed
        // then restarts at 0, so the 0.1 overshoot is dropped.
        elapsed += delta;
        if (elapsed < interval)
            return;
        else
            elapsed = 0;

        // Finished events are removed before any tactic is chosen, so findEvent cannot return
        // them, and each one is stopped as it leaves the list.
        Iterator<AIEvent> iterator = events.iterator();
        AIEvent ai;
        while (iterator.hasNext()) {
            ai = iterator.next();
            if (ai.isFinished()) {
                iterator.remove();
                ai.stop();
            }
        }

        // Clearing the flag makes this setup run for a single pass, and that pass chooses no
        // tactics.
        if (resetPending) {
            resetPending = false;
            // compute power difference between player fleet and enemy fleet
            float playerPower;
            float enemyPower;
            final BasicShip player2;

            playerPower = JumpAI.sumHullPoints((BasicShip) player, true);
            enemyPower = 0;
            // Enemy power sums the BasicShips whose owner is a child of the active ship's owner
            // but not that owner itself.
            final SceneNode currentFleet = GameState.getActiveShip().owner;
            Array<SpaceShip> list2 = ((SectorRadar) sector.getContent()).getShips();
            for (SpaceShip ship : list2) {
                if (currentFleet != ship.owner && currentFleet.containsChild(ship.owner) && ship instanceof BasicShip)
                    enemyPower += JumpAI.sumHullPoints((BasicShip) ship, false);
            }
            // end enemy power computation

            // ready the turrets (a full cooldown: they fire at once) of ships that are neither the player nor following it
            final SceneNode playerFleet;
            BasicShip tempship;
            State<SpaceShip> ai2;
            playerFleet = player.owner;
            player2 = (BasicShip) player;

            for (SpaceShip ship : list2) {
                // The player's and its followers' turrets keep the reload that parking gave them.
                if (!player2.isFollowing(ship) && ship != player)
                    if (ship instanceof BasicShip) {
                        ((BasicShip) ship).disableTurrets();
                    }
            }

            // set enemy units to retreat
            if (enemyPower * 2 < playerPower) {
                if (Game.random.nextBoolean()) {
                    for (SpaceShip ship : list2) {
                        if (ship.owner != playerFleet && playerFleet.containsChild(ship.owner)
                                && ship instanceof BasicShip) {
                            tempship = (BasicShip) ship;
                            ai2 = ship.getPendingAi();
                            // Only ships run by a PursuitAi that neither auto-aim nor auto-fire
                            // are told to escape.
                            if (ai2 instanceof PursuitAi && !tempship.isAutoAim() && !tempship.isAutoFire())
                                ((PursuitAi) ai2).startEscape(true);
                        }
                    }
                }
            }
        } else {
            boolean findNewMove;
            SceneNode enemyFleet;

            attackFighters.clear();
            bomberFighters.clear();
            droneFighters.clear();
            idleShips.clear();
            hangarShips.clear();
            Array<Array<SpaceShip>> list = this.fleetManager.getEntityGroups();
            // Stays true only if no non-player fleet finds enemies; one fleet with enemies cancels
            // the repositioning pass below for every ship.
            findNewMove = true;
            Array<SpaceShip> shipGroup;
            enemyFleet = null;
            for (int s = 0; s < list.size; s++) {
                shipGroup = list.get(s);
                if (shipGroup.size != 0) {
                    // A group's fleet is the owner of its first ship, and the player's own fleet
                    // is skipped.
                    enemyFleet = shipGroup.first().owner;
                    if (enemyFleet != player.owner) {
                        // Cleared for each group, so each fleet's tactics see only its own ships.
                        attackFighters.clear();
                        bomberFighters.clear();
                        droneFighters.clear();
                        idleShips.clear();

                        for (SpaceShip ship : shipGroup) {
                            // Parked and scripted ships are never put in any list.
                            if (ship.isParked())
                                continue;
                            else if (ship instanceof ScriptedShip)
                                continue;
                            else if (ship instanceof BasicShip) {
                                // ships with an active script, escaping or controlling their own weapons are not idle
                                final BasicShip tempship = (BasicShip) ship;
                                // running stays true only if the ship has no active AI script, no
                                // escaping PursuitAi, and neither auto-fire nor auto-aim.
                                boolean running = !(tempship.getAiScript() != null && tempship.getAiScript().isActive());

                                if (tempship.getPendingAi() instanceof PursuitAi
                                        && ((PursuitAi) tempship.getPendingAi()).isEscaping()) {
                                    running = false;
                                }

                                if (tempship.isAutoFire()) {
                                    running = false;
                                }
                                if (tempship.isAutoAim()) {
                                    running = false;
                                }

                                if (running)
                                    idleShips.add(tempship);
                            } else if (ship instanceof Fighter) {
                                final Fighter f = (Fighter) ship;
                                // A fighter whose hangar ship has no health left loses its
                                // formation.
                                if (f.getFormation() != null && f.getHangar() != null && f.getHangar().shipPart.getShip().getHealth() <= 0)
                                    f.getFormation().clear();

                                // Any hangar type other than Bomber or Drone counts as an attack
                                // fighter.
                                switch (f.getHangarType()) {
                                    case Bomber:
                                        bomberFighters.add(f);
                                        break;
                                    case Drone:
                                        droneFighters.add(f);
                                        break;
                                    default:
                                        attackFighters.add(f);
                                }
                            }
                        }

                        Array<SpaceShip> enemies = this.fleetManager.findEnemies(enemyFleet);
                        if (enemies.size > 0) {
                            findNewMove = false;
                            if (idleShips.size > 0) {
                                // trigger hide in corner for missile ships without a hangar
                                missileShips.clear();
                                for (BasicShip ship : idleShips) {
                                    // Missile ships are idle ships that have a missile turret
                                    // target and no first hangar.
                                    if (!ship.isAutoFire() && ship.findTurretTarget(WeaponFocus.Missile) != null && ship.getHangar(0) == null) {
                                        missileShips.add(ship);
                                    }
                                }
                                if (missileShips.size > 0)
                                    assignEvent(Type.HideInCorner, missileShips, enemyFleet, enemies);
                                // trigger hangar ships ai for ships with a hangar
                                missileShips.clear();
                                for (BasicShip ship : idleShips) {
                                    if (ship.getHangar(0) == null)
                                        continue;
                                    else
                                        missileShips.add(ship);
                                }
                                // HangarShips needs at least two idle ships with a first hangar,
                                // so a single carrier gets no event.
                                if (missileShips.size > 1)
                                    assignEvent(Type.HangarShips, missileShips, enemyFleet, enemies);
                            }

                            // trigger fighter protect ai
                            if (attackFighters.size > 0 || droneFighters.size > 0) {
                                // Fighter protection starts only if this fleet already has a
                                // HideInCorner event, which then becomes the protecting fighters'
                                // target source.
                                AIEvent bb1 = findEvent(Type.HideInCorner, enemyFleet);
                                if (bb1 != null) {
                                    protectingFighters.clear();
                                    // Drones join the attack list here; the list is cleared for
                                    // every group, so this does not carry over to the next fleet.
                                    attackFighters.addAll(droneFighters);
                                    // Only fighters without a hangar, or whose hangar ship has no
                                    // health left, are used for protection.
                                    for (Fighter fighter : attackFighters) {
                                        if (fighter.getHangar() == null)
                                            protectingFighters.add(fighter);
                                        else if (fighter.getHangar().shipPart.getShip().getHealth() <= 0)
                                            protectingFighters.add(fighter);
                                    }
                                    if (protectingFighters.size > 0) {
                                        assignEvent(Type.FighterProtect, protectingFighters, enemyFleet, enemies);
                                        AIEvent b2 = findEvent(Type.FighterProtect, enemyFleet);
                                        if (b2 instanceof FighterProtectAI)
                                            ((FighterProtectAI) b2).setTargetSource((TargetSource) bb1);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (findNewMove) {
                // Event ship lists hold the targets set by assignEvent, and they are emptied
                // because no fleet has enemies.
                for (final AIEvent ai2 : events)
                    ai2.getShips().clear();

                final Array<SpaceShip> ships = sector.getContent().getShips();
                // radius and angle live outside the ship loop, so each ship's avoidance spiral
                // continues from where the previous ship's spiral stopped.
                float radius = 20;
                float angle = 0;

                for (SpaceShip ship : ships) {
                    // && binds before ||, so this picks every ship of another fleet, plus
                    // player-fleet ships that are neither the player nor following it; all of them
                    // must be BasicShips.
                    if ((ship.owner != player.owner || ship != player && !((BasicShip) player).isFollowing(ship)) && ship instanceof BasicShip) {
                        if (ship instanceof ScriptedShip)
                            continue;
                        ship.setAiEnabled(true);
                        ship.getShipMover().resume();

                        // find valid opening move
                        int maxDepth;
                        boolean triedTooMuch;
                        float px;
                        float py;
                        float d;
                        boolean tryingToAvoid;
                        px = ship.getShipMover().getTargetX();
                        py = ship.getShipMover().getTargetY();
                        d = ship.getPosition().dst2(px, py);
                        // A search starts only if the mover's current target is within 50 units of
                        // the ship (2500 is 50 squared); a farther target is kept unless it is out
                        // of range.
                        tryingToAvoid = d < 2500;
                        maxDepth = 100;
                        triedTooMuch = false;

                        while (tryingToAvoid && !triedTooMuch) {
                            tryingToAvoid = false;
                            for (int s = 0; s < ships.size; s++) {
                                SpaceShip obs = ships.get(s);
                                if (obs == ship || !(obs instanceof BasicShip))
                                    continue;
                                d = obs.getPosition().dst2(px, py);
                                // A candidate point within 130 units of any other BasicShip is
                                // rejected.
                                if (d < 130 * 130) {
                                    tryingToAvoid = true;
                                    break;
                                }
                            }
                            if (tryingToAvoid) {
                                // add jitter away from ships
                                px += MathUtils.cosDeg(angle) * radius;
                                py += MathUtils.sinDeg(angle) * radius;
                                angle += 55;
                                radius += 20;

                                // exit this if things get too busy
                                maxDepth--;
                                // maxDepth starts at 100, so the search gives up after at most 101
                                // shifts and keeps the last point.
                                if (maxDepth < 0) {
                                    triedTooMuch = true;
                                }
                            }
                        }
                        // A point beyond 800 on either axis is replaced by a random one; for
                        // nextFloat values in [0, 1), each coordinate falls from -800 up to 0.
                        if (Math.abs(px) > 800 || Math.abs(py) > 800) {
                            px = Game.random.nextFloat() * 800 - 800;
                            py = Game.random.nextFloat() * 800 - 800;
                        }
                        // end find valid opening move

                        if (ship.getPosition().dst2(px, py) > 20 * 20)
                            ship.getShipMover().setTarget(px, py);
                        else
                            ship.getShipMover().halt();
                    }
                }
            }
        }
    }

    /**
     * Linear scan that returns the first event of the given type whose getSector() is the given
     * fleet node, or null if there is none.
     */
    private AIEvent findEvent(final Type type, final SceneNode enemyFleet) {
        AIEvent ai2;
        for (Iterator iterator = events.iterator(); iterator.hasNext(); ) {
            ai2 = (AIEvent) iterator.next();
            if (ai2.getType() == type && ai2.getSector() == enemyFleet) {
                return ai2;
            }
        }
        return null;
    }

    private void assignEvent(final Type type, final Array<? extends SpaceShip> ships, final SceneNode sector, final Array<SpaceShip> targets) {
        AIEvent event;

        // When the cooldown is ready it restarts and the request goes ahead; otherwise it is only
        // reduced by interval, so it runs down once per AI pass that requests this tactic for the
        // fleet.
        if (cooldowns.isReady(type, sector)) {
            cooldowns.startCooldown(type, sector);
        } else {
            cooldowns.reduceCooldown(type, interval, sector);
            return;
        }
        // if event exists add ships to existing event
        event = findEvent(type, sector);
        // An existing event gets the new ships only if it is an active ShipGroup, but its targets
        // are refreshed below in every case.
        if (event != null) {
            if (event instanceof ShipGroup) {
                ShipGroup event2 = (ShipGroup) event;
                if (event2.isActive()) {
                    for (SpaceShip ship : ships)
                        event2.addShip(ship);
                }
            }
        } else {
            // find tactic
            switch (type) {
                case HideInCorner:
                    event = new HideInCornerAI(ships);
                    break;
                // FighterAttack and DoubleFighterAttack create no event, so the request only
                // starts their cooldown.
                case FighterAttack:
                    event = null;
                    break;
                case DoubleFighterAttack:
                    event = null;
                    break;
                case FighterProtect:
                    event = new FighterProtectAI(ships);
                    break;
                case HangarShips:
                    event = new HangarShipsAI(ships);
                    break;
                default:
                    System.out.println("AIEvent " + type + " not implemented");
                    System.out.println("AIEvent " + type + " not implemented");
                    System.out.println("AIEvent " + type + " not implemented");
                    System.out.println("AIEvent " + type + " not implemented");
                    event = null;
                    break;
            }
            if (Game.debug)
                System.out.println("making event:" + type);
            if (event != null) {
                event.start();
                events.add(event);
            }
        }

        if (event != null) {
            // give event targets
            Array<BasicShip> ships2 = event.getShips();
            ships2.clear();
            for (SpaceShip ship : targets) {
                if (ship instanceof BasicShip)
                    ships2.add((BasicShip) ship);
            }
        }
    }

    public void reset() {
        // The next AI pass then comes after 0.3 units of delta instead of a full interval.
        elapsed = interval - 0.3f;
        Iterator<AIEvent> iterator = events.iterator();
        AIEvent aie;
        while (iterator.hasNext()) {
            aie = iterator.next();
            // Every running event is stopped before the list and all cooldowns are cleared, and
            // the next pass then takes the setup branch.
            aie.stop();
        }
        events.clear();
        cooldowns.resetAll();
        resetPending = true;
    }


    /**
     * Map trigger callbacks are accepted and ignored.
     */
    @Override
    public void event(final Maps$TriggerType type, final JumpSector sector) {

    }


    @Override
    public void event(final Maps$TriggerType type, final SpaceShip trigger) {

    }


    @Override
    public void event(final Maps$TriggerType type, final Targetable target) {

    }

    /**
     * Tactics that key both events and cooldowns; FighterAttack and DoubleFighterAttack never
     * produce an event.
     */
    enum Type {
        HideInCorner,
        FighterProtect,

        FighterAttack,
        DoubleFighterAttack,
        HangarShips,
    }
}
