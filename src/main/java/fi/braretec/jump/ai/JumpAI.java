/*
 * Runs the computer's side of a turn-based star map. Each turn it moves ships between sectors
 * toward the sector of the ship given to takeTurn, toward boss sectors that need help, toward
 * under-strength sectors and toward a single conquest target. It also decides which ships in a
 * sector follow a ship that jumps out. Ships move one hop at a time: the ShipAiState keeps the
 * final target, TravelPlan routes of range 6 or the ship's FTL range give the next hop, and
 * setShipJumping marks the move in the source sector. takeTurn must start a turn because it clears
 * every sector radar's scan total, which routing then adds to.
 */
package fi.braretec.jump.ai;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.ai.State;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.map.SectorRadar;
import fi.braretec.jump.map.SectorView;
import fi.braretec.jump.map.SpawnFactory;
import fi.braretec.jump.map.StarMap;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.Fighter;
import fi.braretec.space.entities.PursuitAi;
import fi.braretec.space.entities.ScriptedShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.space.map.JumpSector;

import java.util.Iterator;

public final class JumpAI {
    /**
     * Sector the AI is trying to retake, and balanceSectors always treats it as under-strength. It
     * is cleared by reset, when the player's ship is in it, when it is no longer clear for the
     * player's owner, or once idleTurns reaches 2.
     */
    private JumpSector conquerTarget;
    /**
     * Counts takeTurn calls since a conquest target was last picked. A target picked on one turn
     * reaches a count of 2 two turns later; it is then dropped and a new search runs at once.
     */
    private int idleTurns;
    /**
     * Single reusable result buffer returned by getSectorsInRange and findSectorsInRange; each of
     * them clears it first.
     */
    private Array<JumpSector> sectorList = new Array<JumpSector>();
    final StarMap map;
    /**
     * Handles battles inside sectors; takeTurn resets it, and update and updateTurn forward to it.
     */
    private BattleAI battleAI;

    /**
     * Adds the ship's firepower to the recursive totals of its BasicShip followers when
     * includeFollowers is set; any other follower type adds nothing. Example: a ship of 10 with
     * followers of 5 and 3, where the 3 leads one of 2, totals 10 + 5 + 3 + 2 = 20.
     */
    public static float sumFirepower(BasicShip ship, boolean includeFollowers) {
        float f = ship.getFirepower();
        if (includeFollowers) {
            Array<SpaceShip> children = ship.getFollowers();
            if (children != null) {
                Iterator iterator = children.iterator();

                while (iterator.hasNext()) {
                    SpaceShip child = (SpaceShip) iterator.next();
                    f += child instanceof BasicShip
                            ? sumFirepower((BasicShip) child, includeFollowers)
                            : 0.0f;
                }
            }
        }

        return f;
    }

    /**
     * Same recursion as sumFirepower, over health instead of firepower; with includeFollowers
     * false only the ship's own health is returned.
     */
    public static float sumHullPoints(BasicShip ship, boolean includeFollowers) {
        float f = ship.getHealth();
        if (includeFollowers) {
            Array<SpaceShip> children = ship.getFollowers();
            if (children != null) {
                Iterator iterator = children.iterator();

                while (iterator.hasNext()) {
                    SpaceShip child = (SpaceShip) iterator.next();
                    f += child instanceof BasicShip
                            ? sumHullPoints((BasicShip) child, includeFollowers)
                            : 0.0f;
                }
            }
        }

        return f;
    }

    /**
     * Builds the BattleAI on the same star map and entity manager.
     */
    public JumpAI(StarMap starMap1, EntityManager entityManager) {
        this.map = starMap1;
        this.battleAI = new BattleAI(starMap1, entityManager);
    }

    /**
     * Decides whether spaceship1, found in jumpSector, may be moved by the AI acting for
     * spaceship. It must differ from spaceship, have no jump delay left and not already be jumping
     * out of jumpSector. A ship that is not a BasicShip passes on those checks alone. A BasicShip
     * is refused when it is a boss or a station, when its owner equals spaceship's owner or is not
     * a child of it, or when jumpSector is the same sector as jumpSector1.
     */
    private static boolean canTargetShip(
            JumpSector jumpSector, JumpSector jumpSector1, SpaceShip spaceship, SpaceShip spaceship1) {
        boolean ret = false;
        if (spaceship1 != spaceship && spaceship1.getJumpDelay() <= 0
                && !jumpSector.getContent().isShipJumping(spaceship1)) {
            if (spaceship1 instanceof BasicShip) {
                BasicShip bs = (BasicShip) spaceship1;
                if (bs.isBoss()) {
                    // ret is still false here, so bosses are refused.
                    return ret;
                }

                if (bs.isStation()) {
                    return false;
                }

                // same owner or not hostile to the given ship
                boolean isSameFaction = spaceship1.owner == spaceship.owner;
                // The owners differ, so the ship still counts as friendly unless spaceship's owner
                // contains its owner.
                if (!isSameFaction) {
                    isSameFaction = !spaceship.owner.containsChild(spaceship1.owner);
                }

                if (isSameFaction || jumpSector == jumpSector1) {
                    return false;
                }
            }

            ret = true;
        }

        return ret;
    }

    /**
     * Runs one balancing round. Sectors are sorted into under-strength (toLittle) and
     * over-strength (toBig) by comparing fleet strength minus visible strength, plus incoming
     * strength, with the difficulty score. Free ships are then pulled along routes from strong
     * sectors into weak ones. Returns true when at least one ship was sent, which makes takeTurn
     * run another round.
     */
    private boolean balanceSectors(SpaceShip spaceship) {
        // spawn is the acting ship's own sector; it is never filled and never used as a source.
        JumpSector spawn = spaceship.getJumpSector();
        Array<JumpSector> toLittle = new Array<JumpSector>();
        Array<JumpSector> toBig = new Array<JumpSector>();

        JumpSector jumpsector;
        SectorRadar sectorradar;
        for (int i = 0; i < this.map.getSectors().size; i++) {
            jumpsector = (JumpSector) this.map.getSectors().get(i);
            sectorradar = (SectorRadar) jumpsector.getContent();
            // The conquest target counts as under-strength whatever its numbers say.
            if (this.conquerTarget != null && jumpsector == this.conquerTarget) {
                toLittle.add(jumpsector);
            } else {
                if (jumpsector instanceof SectorView) {
                    SectorView sv = (SectorView) jumpsector;
                    // Sectors the player cleared, or that are reduced, take no part as source or
                    // as target.
                    if (sv.getPlayerCleared() || sv.isReduced()) {
                        continue;
                    }
                }

                // diff is the strength present beyond what is visible. With a difficulty of 100, a
                // diff above 120 makes the sector a source. Otherwise incoming plus diff below 70
                // makes it a target; for example, incoming 20 and diff 30 give 50.
                float diff = sectorradar.computeFleetStrength() - sectorradar.computeVisibleStrength();
                if (diff > jumpsector.getDifficultyScore() * 1.2f) {
                    toBig.add(jumpsector);
                    continue;
                }

                if (sectorradar.getIncomingStrength() + diff < jumpsector.getDifficultyScore() * 0.7f) {
                    new StringBuilder("adding toLittle ")
                            .append(jumpsector.getName())
                            .append(" ")
                            .append(diff)
                            .append(" ")
                            .append(sectorradar.getIncomingStrength())
                            .append(" ")
                            .append(sectorradar.computeVisibleStrength())
                            .append(" / ")
                            .append(jumpsector.getDifficultyScore());

                    toLittle.add(jumpsector);
                }
            }
        }

        new StringBuilder("to little size:").append(toLittle.size);

        // Without any over-strength sector there is nothing to move, so the round reports no work.
        if (toBig.size == 0) {
            return false;
        } else {
            // One route cache serves both sorts and every jump made in this round.
            TravelPlanCache cache = new TravelPlanCache();
            toLittle.sort(new SectorAscComparator(this, cache, spawn));
            toBig.sort(new SectorDescComparator(this, cache, spawn));
            boolean result = false;

            // Targets are served in the order the ascending comparator gives, and each one keeps
            // pulling ships until it reaches 80 percent of its difficulty.
            for (JumpSector jumpsector1 : toLittle) {
                if (jumpsector1 != spawn) {
                    sectorradar = (SectorRadar) jumpsector1.getContent();
                    float diff = sectorradar.computeFleetStrength() - sectorradar.computeVisibleStrength();

                    if (Game.debug) {
                        int len = cache.getPlan(jumpsector1, spawn, this.map.getSectors(), 6.0f).getRouteLength();
                        new StringBuilder("toLittle in ")
                                .append(jumpsector1.getName())
                                .append(" ")
                                .append(sectorradar.getIncomingStrength() + diff)
                                .append("(")
                                .append(diff)
                                .append(" ")
                                .append(sectorradar.getIncomingStrength())
                                .append(" ")
                                .append(sectorradar.computeVisibleStrength())
                                .append(") / ")
                                .append(jumpsector1.getDifficultyScore())
                                .append(" len:")
                                .append(len);
                    }

                    // Routes run from each remaining source into this target, leaving the player's
                    // sector out, best score first.
                    Array<TravelPlan> paths = findJumpPaths(jumpsector1, toBig, true);
                    int offset = 0;

                    // Filling stops at 0.8 of the difficulty, above the 0.7 that admitted the
                    // sector. The loop repeats only after a pass sent a ship within toFill; a pass
                    // that sends none ends it.
                    while (sectorradar.getIncomingStrength() + diff < jumpsector1.getDifficultyScore() * 0.8f) {
                        boolean ok = false;
                        // toFill is the shortfall to the full difficulty, truncated. Difficulty
                        // 100 with incoming 20 and diff 30 gives 50, so only a first free ship of
                        // firepower 50 or less is sent directly.
                        int toFill = (int) (jumpsector1.getDifficultyScore()
                                - (sectorradar.getIncomingStrength() + diff));
                        BasicShip fallback = null;

                        for (int i2 = 0; i2 < paths.size; ++i2) {
                            // offset rotates which source is tried first, so after a ship is sent
                            // the next pass starts with the following route instead of draining
                            // one source.
                            int idx = (offset + i2) % paths.size;
                            TravelPlan path = paths.get(idx);
                            JumpSector source = path.getStart();
                            // A source tried for one target is dropped from toBig, so later
                            // targets in this round build routes only from the sources left.
                            toBig.removeValue(source, true);
                            if (source != spawn) {
                                SectorRadar h = (SectorRadar) source.getContent();
                                Array<SpaceShip> ships = h.getShips();
                                Array<BasicShip> valid = new Array<BasicShip>();

                                for (SpaceShip s : ships) {
                                    // A ship is free to move only if canTargetShip accepts it and
                                    // its script has neither a target nor a target id.
                                    if (canTargetShip(source, spawn, spaceship, s)
                                            && s instanceof BasicShip) {
                                        BasicShip candidate = (BasicShip) s;
                                        if (candidate.getAiScript() != null
                                                && (candidate.getAiScript().target != null
                                                || candidate.getAiScript().hasTargetId())) {
                                            continue;
                                        }

                                        valid.add(candidate);
                                    }
                                }

                                // only the first free ship of the source sector is considered
                                Iterator<BasicShip> validIterator = valid.iterator();
                                if (validIterator.hasNext()) {
                                    BasicShip ship = validIterator.next();
                                    // The first free ship seen in any source is kept as a fallback
                                    // in case none fits within toFill.
                                    if (fallback == null) {
                                        fallback = ship;
                                    }

                                    if (ship.getFirepower() <= toFill) {
                                        ok = true;
                                        this.jumpShipAlong(ship, cache, source, jumpsector1);
                                        if (Game.debug) {
                                            new StringBuilder("jumping ship from ")
                                                    .append(source.getName())
                                                    .append(" to tolittle:")
                                                    .append(jumpsector1.getName())
                                                    .append(" ")
                                                    .append(ship.getFirepower())
                                                    .append(" toFill:")
                                                    .append(toFill);
                                        }
                                    }
                                }

                                // Once a ship is sent, the pass stops and the while condition is
                                // checked again.
                                if (ok) {
                                    ++offset;
                                    result = true;
                                    break;
                                }
                            }
                        }

                        // If no ship fit within toFill, the fallback is sent once even if it
                        // overshoots, and this target is given up for the round.
                        if (!ok) {
                            if (fallback != null) {
                                this.jumpShipAlong(fallback, cache, fallback.getJumpSector(), jumpsector1);
                                result = true;
                            }
                            break;
                        }
                    }
                }
            }

            return result;
        }
    }

    /**
     * Picks the sector to retake from the player-cleared SectorViews that hold no BasicShip of
     * spaceship's owner or of a non-hostile owner. Routes are built from each of these toward
     * every Spawn sector and sorted by AI score. The start of the best route that is not the
     * player's own sector is returned, or null when there is none.
     */
    private JumpSector findConquestTarget(SpaceShip spaceship) {
        Array<JumpSector> uncleared = new Array<JumpSector>();
        Array<JumpSector> spawns = new Array<JumpSector>();
        SceneNode player = spaceship.owner;

        for (int jumpSectors = 0; jumpSectors < this.map.getSectors().size; ++jumpSectors) {
            JumpSector paths = (JumpSector) this.map.getSectors().get(jumpSectors);
            if (paths.getType() == JumpSector.Type.Spawn) {
                spawns.add(paths);
            } else if (paths instanceof SectorView && ((SectorView) paths).getPlayerCleared()) {
                // the sector counts only while no own or neutral ship is in it
                boolean onlyHostiles = true;
                for (SpaceShip s : paths.getContent().getShips()) {
                    if (s instanceof BasicShip && (s.owner == player || !player.containsChild(s.owner))) {
                        onlyHostiles = false;
                        break;
                    }
                }

                if (onlyHostiles) {
                    uncleared.add(paths);
                }
            }
        }

        Array<TravelPlan> plans = new Array<TravelPlan>();
        Iterator<JumpSector> spawnIterator = spawns.iterator();

        while (spawnIterator.hasNext()) {
            JumpSector spawnSector = spawnIterator.next();
            // With no_spawn false, the player's sector stays in the set that routes may pass
            // through.
            plans.addAll(this.findJumpPaths(spawnSector, uncleared, false));
        }

        // Routes from all spawns are sorted together, so the best score across every spawn wins.
        this.sortJumpPaths(plans);
        if (plans.size > 0) {
            JumpSector playerSector = GameState.getPlayerShip().getJumpSector();

            for (int i = 0; i < plans.size; ++i) {
                JumpSector target = plans.get(i).getStart();
                if (target != playerSector) {
                    return target;
                }
            }
        }

        return null;
    }

    /**
     * This returns the shared sectorList, which the next call to this method or to
     * findSectorsInRange clears and refills. A caller must finish with the result, or copy it,
     * before calling either again.
     */
    public final Array<JumpSector> getSectorsInRange(JumpSector jumpSector, float maxTurns) {
        Array sectors = this.map.getSectors();
        this.sectorList.clear();

        for (int i = 0; i < sectors.size; ++i) {
            JumpSector me = (JumpSector) sectors.get(i);
            // Each other sector is kept when TravelPlan.isWithinRange accepts it for maxTurns, in
            // map order.
            if (me != jumpSector && TravelPlan.isWithinRange(jumpSector, me, maxTurns)) {
                this.sectorList.add(me);
            }
        }

        return this.sectorList;
    }

    public final BattleAI getBattleAI() {
        return this.battleAI;
    }

    /**
     * Returns the destinations reachable from current by routes of range 6 whose route length is
     * at most maxDistance, best AI score first. The candidates are the unvisited sectors, or every
     * sector when withPathFindMaxDistance is set. The result is the shared sectorList.
     */
    public final Array<JumpSector> findSectorsInRange(
            JumpSector current,
            float shipJumpRange,
            boolean returnVisitedSectors,
            boolean withPathFindMaxDistance,
            int maxDistance) {
        this.sectorList.clear();
        Iterator<JumpSector> sectorIterator = this.map.getSectors().iterator();

        while (sectorIterator.hasNext()) {
            JumpSector paths = sectorIterator.next();
            if (!paths.getVisited()) {
                this.sectorList.add(paths);
            }

            if (withPathFindMaxDistance && paths.getVisited()) {
                this.sectorList.add(paths);
            }
        }

        // Plans are built before sectorList is cleared because the candidates are read from it.
        Array<TravelPlan> paths1 = new Array<TravelPlan>(true, this.sectorList.size);
        sectorIterator = this.sectorList.iterator();

        while (sectorIterator.hasNext()) {
            JumpSector sector = sectorIterator.next();
            if (sector != current) {
                TravelPlan dest =
                        TravelPlan.createPlan(current, sector, this.map.getSectors(), 6.0f);
                if (dest.isFound()) {
                    paths1.add(dest);
                }
            }
        }

        this.sortJumpPaths(paths1);
        // sectorList is reused for the answer, so it ends up holding plan ends in sorted order.
        this.sectorList.clear();
        Iterator<TravelPlan> planIterator = paths1.iterator();

        while (planIterator.hasNext()) {
            TravelPlan dest1 = planIterator.next();
            if (dest1.getRouteLength() <= maxDistance) {
                this.sectorList.add(dest1.getEnd());
            }
        }

        return this.sectorList;
    }

    /**
     * Builds routes of range 6 from each candidate to jumpSector and returns those found, best
     * score first. With no_spawn set, the player's sector is left out of the sector set handed to
     * TravelPlan.createPlan.
     */
    private Array<TravelPlan> findJumpPaths(
            JumpSector jumpSector, Array<JumpSector> candidates, boolean no_spawn) {
        JumpSector ss = GameState.getPlayerShip().getJumpSector();
        Array<JumpSector> extraCosts = new Array<JumpSector>();

        for (JumpSector dest : this.map.getSectors()) {
            if (dest == ss && no_spawn) {
                continue;
            }

            extraCosts.add(dest);
        }

        Array<TravelPlan> plans = new Array<TravelPlan>(true, candidates.size);

        for (JumpSector candidate : candidates) {
            TravelPlan plan = TravelPlan.createPlan(candidate, jumpSector, extraCosts, 6.0f);
            if (plan.isFound()) {
                plans.add(plan);
            }
        }

        this.sortJumpPaths(plans);
        return plans;
    }

    /**
     * Marks spaceship as jumping from jumpSector to jumpSector1 in jumpSector's content. Its
     * hangar fighters and, recursively, its followers and their fighters are marked too. Only the
     * next hop is given here; the final target lives in the ship's script.
     */
    private void setShipJumping(SpaceShip spaceship, JumpSector jumpSector, JumpSector jumpSector1) {
        jumpSector.getContent().setShipJumpingTo(spaceship, jumpSector1);
        if (spaceship instanceof BasicShip) {
            BasicShip adapter = (BasicShip) spaceship;
            if (adapter.getHangarFighters().size > 0) {
                Iterator children = adapter.getHangarFighters().iterator();

                while (children.hasNext()) {
                    SpaceShip k = (SpaceShip) children.next();
                    jumpSector.getContent().setShipJumpingTo(k, jumpSector1);
                }
            }

            Array<SpaceShip> children1 = adapter.getFollowers();
            if (children1 != null) {
                Iterator followerIterator = children1.iterator();

                while (followerIterator.hasNext()) {
                    SpaceShip k1 = (SpaceShip) followerIterator.next();
                    this.setShipJumping(k1, jumpSector, jumpSector1);
                }
            }
        }
    }

    /**
     * Runs over all sectors once per turn. Ships in inactive sectors are shuffled around, then
     * each ship that canTargetShip accepts is sent one hop toward its script target. Assigned
     * scripted ships that are hunting are retargeted at jumpSector, or at state.sector once
     * released, and their hunt timer grows.
     */
    private void moveShipsAround(JumpSector jumpSector, SpaceShip spaceship) {
        for (int i = 0; i < this.map.getSectors().size; ++i) {
            JumpSector sectorIterator = (JumpSector) this.map.getSectors().get(i);
            // A fresh route cache is made for each sector.
            TravelPlanCache cache = new TravelPlanCache();
            if (!sectorIterator.getContent().getActive()) {
                Iterator<SpaceShip> toSector =
                        sectorIterator.getContent().getShips().iterator();

                while (toSector.hasNext()) {
                    SpaceShip k = toSector.next();
                    float x = k.getX();
                    float y = k.getX();
                    float r = k.getRotation();

                    // Three steps of up to 250 either way give a drift of up to 750 per axis. The
                    // position is then clamped to plus or minus 600; rotation gets the same drift
                    // but no clamp.
                    for (int i1 = 0; i1 < 3; ++i1) {
                        x += Game.random.nextFloat() * 500.0f - 250.0f;
                        y += Game.random.nextFloat() * 500.0f - 250.0f;
                        r += Game.random.nextFloat() * 500.0f - 250.0f;
                    }

                    if (x > 600.0f) {
                        x = 600.0f;
                    }

                    if (x < -600.0f) {
                        x = -600.0f;
                    }

                    if (y > 600.0f) {
                        y = 600.0f;
                    }

                    if (y < -600.0f) {
                        y = -600.0f;
                    }

                    k.setPosition(x, y);
                    k.setRotation(r);
                    k.setSpritesHidden(k.isSpritesHidden());
                }
            }

            Iterator<SpaceShip> shipIterator = sectorIterator.getContent().getShips().iterator();

            while (shipIterator.hasNext()) {
                SpaceShip other = shipIterator.next();
                if (canTargetShip(sectorIterator, jumpSector, spaceship, other)) {
                    // A hunt timer of zero or more marks a hunter; unassigned scripted hunters and
                    // hunters that are not BasicShips are left where they are.
                    if (other.getHuntTimer() >= 0) {
                        if (!(other instanceof BasicShip)) {
                            continue;
                        }

                        ShipAiState state = ((BasicShip) other).getAiScript();
                        if (state != null) {
                            if (!state.isAssigned()) {
                                continue;
                            }
                            ((BasicShip) other).huntTimer++;

                            // Released hunters are sent back to their own sector instead of
                            // pursuing.
                            if (!state.isReleased()) {
                                state.target = jumpSector;
                            } else {
                                state.target = state.sector;
                            }
                        }
                    }

                    // sendShipToTarget moves only ships whose script holds a target or a target
                    // id.
                    if (other instanceof BasicShip) {
                        this.sendShipToTarget(cache, sectorIterator, (BasicShip) other);
                    }
                }
            }
        }
    }

    /**
     * Called when ship jumps from jumpSector to dest; chooses which other ships there come along.
     * Stations, bosses and assigned ships never follow. A flagged ship skips this one jump and
     * loses the flag, and a ship with a pending jump order always follows and uses up the order.
     * Any other ship follows only when it is hostile to ship's owner, canTargetShip accepts it and
     * two coin flips pass, so one time in four on average.
     */
    public final void onJump(BasicShip ship, JumpSector jumpSector, JumpSector dest) {
        Array<SpaceShip> jump = new Array<SpaceShip>();

        for (SpaceShip z : jumpSector.getContent().getShips()) {
            if (z instanceof BasicShip) {
                BasicShip bs = (BasicShip) z;
                if (!bs.isStation() && !bs.isBoss()) {
                    ShipAiState state = bs.getAiScript();
                    boolean hasTarget = false;
                    if (state != null) {
                        if (state.isAssigned()) {
                            continue;
                        }

                        if (state.isFlagged()) {
                            state.setFlagged(false);
                            continue;
                        }

                        hasTarget = state.hasJumpOrder();
                        if (state.hasJumpOrder()) {
                            state.clearJumpOrder();
                        }
                    }

                    boolean isSameFaction = z.owner == ship.owner;
                    if (!isSameFaction) {
                        isSameFaction = !ship.owner.containsChild(z.owner);
                    }

                    if (isSameFaction && !hasTarget) {
                        continue;
                    }

                    boolean follow;
                    if (!hasTarget) {
                        if (!canTargetShip(jumpSector, dest, ship, z) || Game.random.nextBoolean()) {
                            continue;
                        }

                        follow = Game.random.nextBoolean();
                    } else {
                        follow = true;
                    }

                    // Hangar fighters and direct followers are collected for the heading change
                    // below; setShipJumping has already marked them as jumping.
                    if (follow) {
                        jump.add(z);
                        this.setShipJumping(z, jumpSector, dest);
                        if (bs.getHangarFighters().size > 0) {
                            jump.addAll(bs.getHangarFighters());
                        }

                        Array<SpaceShip> children = bs.getFollowers();
                        if (children != null) {
                            jump.addAll(children);
                        }
                    }
                }
            }
        }

        for (SpaceShip z : jump) {
            // Every ship that jumps gets a heading within plus or minus 45 degrees of
            // GameState.playerHeading.
            float r = Game.random.nextFloat() * 90.0f - 45.0f + GameState.playerHeading;
            z.setRotation(r);
        }
    }

    /**
     * Forgets the conquest target so the next takeTurn with a ship picks a new one.
     */
    public final void reset() {
        this.conquerTarget = null;
    }

    /**
     * Makes each BasicShip escort of the player whose pending AI is a PursuitAi refresh its
     * pursuit target.
     */
    public static void refreshEscorts() {
        BasicShip ship = GameState.getPlayerShip();
        if (ship.getFollowers() != null) {
            Iterator iterator = ship.getFollowers().iterator();

            while (iterator.hasNext()) {
                SpaceShip escort = (SpaceShip) iterator.next();
                if (escort instanceof BasicShip) {
                    State<SpaceShip> ai = ((BasicShip) escort).getPendingAi();
                    if (ai instanceof PursuitAi) {
                        ((PursuitAi) ai).updateTarget();
                    }
                }
            }
        }
    }

    /**
     * Forwards one ship's in-sector battle logic to BattleAI.
     */
    public final void updateTurn(float deltaTime, JumpSector sector, SpaceShip spaceship) {
        this.battleAI.updateAI(deltaTime, sector, spaceship);
    }

    /**
     * Moves ship one hop toward its script target and reports whether it acted. A target id in the
     * script overrides the target unless it names from. Reaching the target clears it and returns
     * true unless the map is interaction locked. An unreachable target is cleared and false is
     * returned. Otherwise the target's scan total counts this ship and the ship is marked as
     * jumping to the route's second sector.
     */
    private boolean sendShipToTarget(TravelPlanCache cache, JumpSector from, BasicShip ship) {
        if (ship.getAiScript() == null) {
            return false;
        } else {
            if (ship.getAiScript().hasTargetId()) {
                JumpSector target = this.map.getSector(ship.getAiScript().getTargetId());
                if (target != from) {
                    ship.getAiScript().target = target;
                }
            }

            JumpSector target1 = ship.getAiScript().target;
            if (target1 == null) {
                return false;
            } else if (target1 == from) {
                ship.getAiScript().target = null;
                return !this.map.isInteractionLocked();
            } else {
                SectorRadar h = (SectorRadar) target1.getContent();
                h.accumulateScanTotal(ship);
                TravelPlan cost =
                        cache.getPlan(from, target1, this.map.getSectors(), ship.getMotor().getFtlRange());
                if (!cost.isFound()) {
                    ship.getAiScript().target = null;
                    new StringBuilder("did not reach sector:").append(target1.getName());

                    return false;
                } else {
                    // The route's first entry is skipped and the second is the next hop, so a ship
                    // advances one hop per turn.
                    Iterator<JumpSector> stepIterator = cost.iterator();
                    stepIterator.next();
                    JumpSector to = stepIterator.next();
                    this.setShipJumping(ship, from, to);
                    return true;
                }
            }
        }
    }

    /**
     * Sorts in place with AiScoreComparator; every route list in this class is ordered this way.
     */
    private void sortJumpPaths(Array<TravelPlan> jumpTargets) {
        AiScoreComparator comp = new AiScoreComparator(this);
        jumpTargets.sort(comp);
    }

    /**
     * Points ship at the sector within range 6 of its own that holds the largest total firepower
     * of ships sharing its owner, then starts it moving. Ties keep the earlier sector in map
     * order, and with no such firepower anywhere the first sector in range is used. The range must
     * hold at least one sector for first() to succeed.
     */
    public final void assignTarget(BasicShip ship) {
        Array<JumpSector> sectors = this.getSectorsInRange(ship.getJumpSector(), 6.0f);
        JumpSector best = (JumpSector) sectors.first();
        int bestStrength = 0;
        Iterator sectorIterator = sectors.iterator();

        while (sectorIterator.hasNext()) {
            JumpSector sector = (JumpSector) sectorIterator.next();
            int strength = 0;

            SpaceShip ship1;
            // The for-update adds each ship's firepower when its owner matches ship's owner.
            for (Iterator shipIterator = sector.getContent().getShips().iterator();
                 shipIterator.hasNext();
                 strength = ship1.owner == ship.owner ? ship1.getFirepower() + strength : strength) {
                ship1 = (SpaceShip) shipIterator.next();
            }

            if (strength > bestStrength) {
                bestStrength = strength;
                best = sector;
            }
        }

        if (ship.getAiScript() == null) {
            ship.setAiScript(new ShipAiState(ship));
        }

        ship.getAiScript().target = best;
        this.moveShipTo(ship.getJumpSector(), ship);
    }

    /**
     * Sends ship one hop toward its script target using a fresh route cache.
     */
    public final void moveShipTo(JumpSector jumpSector, BasicShip ship) {
        TravelPlanCache statePack = new TravelPlanCache();
        this.sendShipToTarget(statePack, jumpSector, ship);
    }

    /**
     * Used by balanceSectors: it sets the final target to jumpSector1, counts the ship into that
     * sector's scan total, and jumps it one hop along the cached route for the ship's FTL range.
     */
    private void jumpShipAlong(
            BasicShip ship, TravelPlanCache cache, JumpSector jumpSector, JumpSector jumpSector1) {
        TravelPlan cost = cache.getPlan(jumpSector, jumpSector1, this.map.getSectors(), ship.getMotor().getFtlRange());
        Iterator<JumpSector> cachePack = cost.iterator();
        cachePack.next();
        JumpSector nextMe = cachePack.next();
        SectorRadar h = (SectorRadar) jumpSector1.getContent();
        h.accumulateScanTotal(ship);
        if (ship.getAiScript() == null) {
            ship.setAiScript(new ShipAiState(ship));
        }

        ship.getAiScript().target = jumpSector1;
        this.setShipJumping(ship, jumpSector, nextMe);
    }

    /**
     * Runs the computer's turn. With a ship, and once at least three maps have been played, it
     * redistributes forces near the player's sector. It then manages the conquest target, ages
     * reduced sectors, moves ships and balances sectors. With null, it only ticks spawn events in
     * spawn SectorViews and marks the AI done.
     */
    public final void takeTurn(SpaceShip spaceship) {
        this.battleAI.reset();

        // Scan totals start from zero each turn, before any ship is routed.
        for (int i = 0; i < this.map.getSectors().size; ++i) {
            ((SectorRadar) ((JumpSector) this.map.getSectors().get(i)).getContent()).resetScanTotal();
        }

        if (spaceship != null) {
            if (JumpGame.saveGame.getGame().mapCount >= 3) {
                JumpSector empty = GameState.getPlayerShip().getJumpSector();
                Array<JumpSector> reinforcement = this.getSectorsInRange(empty, 6.0f);
                // The range result is copied because sendReinforcements and spreadShips refill the
                // shared buffer while this loop runs.
                Array<JumpSector> spread = new Array<JumpSector>();
                Iterator<JumpSector> sectorIterator = reinforcement.iterator();

                while (sectorIterator.hasNext()) {
                    JumpSector sector = sectorIterator.next();
                    spread.add(sector);
                }

                sectorIterator = spread.iterator();

                while (sectorIterator.hasNext()) {
                    JumpSector sector = sectorIterator.next();
                    // reduced is read once here, so a sector that the boss step reduces below
                    // still takes the first branch of the check at the end.
                    boolean reduced = false;
                    if (sector instanceof SectorView) {
                        reduced = ((SectorView) sector).isReduced();
                    }

                    SceneNode owner = spaceship.owner;
                    boolean boss = false;

                    // A boss or station whose owner is a child of spaceship's owner draws
                    // reinforcements, and the sector is then reduced at twice its difficulty for
                    // five turns.
                    for (SpaceShip friendlyShip : sector.getContent().getShips()) {
                        if (!(friendlyShip instanceof BasicShip)
                                || friendlyShip.owner == owner
                                || !owner.containsChild(friendlyShip.owner)) {
                            continue;
                        }

                        BasicShip bs = (BasicShip) friendlyShip;
                        if (bs.isBoss() || bs.isStation()) {
                            boss = true;
                            break;
                        }
                    }

                    if (boss) {
                        this.sendReinforcements(sector, empty, spaceship);
                        if (!reduced && sector instanceof SectorView) {
                            ((SectorView) sector).setReducedDiff(true, sector.getDifficultyScore() * 2, 5);
                        }
                    }

                    // Outside black holes, asteroid fields and reduced sectors, a coin flip
                    // spreads ships out when some enemies are present but fewer than the player's
                    // fleet. Otherwise a second flip may call reinforcements while enemies are
                    // still fewer; for example, 2 enemies against a fleet of 3 allows either.
                    if (sector.getType() != JumpSector.Type.BlackHole
                            && sector.getType() != JumpSector.Type.Asteroid
                            && !reduced) {
                        int enemies = countEnemiesIn(sector);
                        int fleet = countOwnFleet();
                        if (Game.random.nextBoolean()
                                && enemies > 0
                                && enemies < fleet) {
                            this.spreadShips(sector, empty, spaceship);
                        } else if (!((sector instanceof SectorView) && ((SectorView) sector).isReduced())
                                && Game.random.nextBoolean()
                                && enemies < fleet) {
                            this.sendReinforcements(sector, empty, spaceship);
                        }
                    } else {
                        // Black hole, asteroid and reduced sectors always try to spread their
                        // ships.
                        this.spreadShips(sector, empty, spaceship);
                    }
                }
            }

            ++this.idleTurns;
            // The target is dropped once the player's ship stands in it. It is also dropped when
            // it is no longer clear for the player's owner, and then its player-cleared mark is
            // removed too.
            if (this.conquerTarget != null) {
                JumpSector playerSector = GameState.getPlayerShip().getJumpSector();
                if (this.conquerTarget == playerSector) {
                    this.conquerTarget = null;
                } else if (!this.conquerTarget.getContent().getSectorClear(GameState.getPlayerShip().owner)) {
                    if (this.conquerTarget instanceof SectorView) {
                        ((SectorView) this.conquerTarget).setPlayerCleared(false);
                    }

                    new StringBuilder().append(this.conquerTarget.getName()).append(" conquered back");

                    this.conquerTarget = null;
                }
            }

            JumpSector shipSector = spaceship.getJumpSector();
            // Reduced timers age before ships move, and the conquest target may be renewed
            // afterwards.
            this.updateReducedSectors(shipSector, spaceship);
            this.moveShipsAround(shipSector, spaceship);
            if (this.conquerTarget != null && this.idleTurns >= 2) {
                this.conquerTarget = null;
            }

            if (this.idleTurns >= 0 && this.conquerTarget == null) {
                this.conquerTarget = this.findConquestTarget(spaceship);
                this.idleTurns = 0;
            }

            String targetName = "null";
            if (this.conquerTarget != null) {
                targetName = this.conquerTarget.getName();
            }

            new StringBuilder("turns idle:").append(this.idleTurns).append(" conquer:").append(targetName);

            // The check after each successful round allows at most nine calls of balanceSectors.
            int maxRounds = 8;

            while (this.balanceSectors(spaceship)) {
                if (maxRounds-- <= 0) {
                    break;
                }
            }
        } else {
            Iterator<JumpSector> sectorIterator = this.map.getSectors().iterator();

            while (sectorIterator.hasNext()) {
                JumpSector sector = sectorIterator.next();
                if (sector.getType() == JumpSector.Type.Spawn
                        && sector instanceof SectorView) {
                    SpawnFactory spawner = ((SectorRadar) sector.getContent()).getEvent();
                    if (spawner != null) {
                        spawner.spawnTick();
                    }
                }
            }

            GameState.instance.starMap.setAiDone(true);
        }
    }

    /**
     * Counts BasicShips hostile to the player's owner: those in the sector that are not jumping
     * out, plus those the star map lists as arriving there.
     */
    private static int countEnemiesIn(JumpSector jumpSector) {
        BasicShip playerAdapter = GameState.getPlayerShip();
        SceneNode player = playerAdapter.owner;
        int quantity = 0;

        SpaceShip s;
        for (Iterator shipIterator = jumpSector.getContent().getShips().iterator();
             shipIterator.hasNext();
             quantity =
                     s instanceof BasicShip
                             && !jumpSector.getContent().isShipJumping(s)
                             && s.owner != player
                             && player.containsChild(s.owner)
                             ? quantity + 1
                             : quantity) {
            s = (SpaceShip) shipIterator.next();
        }

        Iterator arrivingIterator = GameState.instance.starMap.getArriving(jumpSector).iterator();

        while (arrivingIterator.hasNext()) {
            s = (SpaceShip) arrivingIterator.next();
            if (s instanceof BasicShip
                    && s.owner != player
                    && player.containsChild(s.owner)) {
                ++quantity;
            }
        }

        return quantity;
    }

    /**
     * Counts the player's ship plus its direct BasicShip followers; followers of followers are not
     * counted.
     */
    private static int countOwnFleet() {
        Array<SpaceShip> children = GameState.getPlayerShip().getFollowers();
        int quantity = 1;
        if (children != null) {
            Iterator childIterator = children.iterator();

            while (childIterator.hasNext()) {
                SpaceShip child = (SpaceShip) childIterator.next();
                quantity = child instanceof BasicShip ? quantity + 1 : quantity;
            }
        }

        return quantity;
    }

    /**
     * Pulls ships that canTargetShip accepts toward jumpSector until its enemy count reaches the
     * player's fleet size. They come from neighbouring sectors within range 6 that hold enemies,
     * skipping the player's sector. The count is checked after each ship, so at least one ship is
     * sent whenever one is eligible: with fleet 3 and 1 enemy, two ships come, and with 3 enemies
     * already, one still comes.
     */
    private void sendReinforcements(
            JumpSector jumpSector, JumpSector playerSector, SpaceShip spaceship) {
        Array<JumpSector> sectors = this.getSectorsInRange(jumpSector, 6.0f);
        Array<JumpSector> toSector = new Array<JumpSector>();
        Iterator sectorIterator = sectors.iterator();

        while (sectorIterator.hasNext()) {
            JumpSector near = (JumpSector) sectorIterator.next();
            if (near != playerSector) {
                int enemyCount = countEnemiesIn(near);
                if (enemyCount > 0) {
                    toSector.add(near);
                }
            }
        }

        int fleetSize = countOwnFleet();
        int enemies = countEnemiesIn(jumpSector);
        if (toSector.size > 0) {
            Iterator iterator = toSector.iterator();

            while (iterator.hasNext()) {
                JumpSector current = (JumpSector) iterator.next();
                Iterator iterator1 = current.getContent().getShips().iterator();

                while (iterator1.hasNext()) {
                    SpaceShip s = (SpaceShip) iterator1.next();
                    if (canTargetShip(current, playerSector, spaceship, s) && s instanceof BasicShip) {
                        BasicShip bs = (BasicShip) s;
                        if (bs.getAiScript() == null) {
                            bs.setAiScript(new ShipAiState(bs));
                        }

                        bs.getAiScript().target = jumpSector;
                        this.moveShipTo(bs.getJumpSector(), bs);
                        if (++enemies >= fleetSize) {
                            return;
                        }
                    }
                }

                if (enemies >= fleetSize) {
                    break;
                }
            }
        }
    }

    /**
     * Moves ships out of jumpSector when some neighbour within range 6, other than fromSector, is
     * not reduced and has fleet strength at most three times its difficulty, for example up to 150
     * for a difficulty of 50. jumpSector is then reduced for five turns if it is not already.
     * Every ship that canTargetShip accepts is sent to the first such neighbour in map order.
     */
    private void spreadShips(JumpSector jumpSector, JumpSector fromSector, SpaceShip spaceship) {
        Array<JumpSector> sectors = this.getSectorsInRange(jumpSector, 6.0f);
        Array<JumpSector> empty = new Array<JumpSector>();
        Iterator sectorIterator = sectors.iterator();

        while (sectorIterator.hasNext()) {
            JumpSector near = (JumpSector) sectorIterator.next();
            if (near != fromSector) {
                int difficultyScore = near.getDifficultyScore();
                if (((SectorRadar) near.getContent()).computeFleetStrength()
                        <= difficultyScore * 3
                        && (!(near instanceof SectorView)
                        || !((SectorView) near).isReduced())) {
                    empty.add(near);
                }
            }
        }

        if (empty.size > 0) {
            if (jumpSector instanceof SectorView) {
                SectorView sv = (SectorView) jumpSector;
                if (!sv.isReduced()) {
                    sv.setReducedDiff(true, 300, 5);
                }
            }

            Iterator shipIterator = jumpSector.getContent().getShips().iterator();

            while (shipIterator.hasNext()) {
                SpaceShip s = (SpaceShip) shipIterator.next();
                if (canTargetShip(jumpSector, fromSector, spaceship, s)
                        && s instanceof BasicShip) {
                    BasicShip bs = (BasicShip) s;
                    if (bs.getAiScript() == null) {
                        bs.setAiScript(new ShipAiState(bs));
                    }

                    bs.getAiScript().target = (JumpSector) empty.first();
                    this.moveShipTo(bs.getJumpSector(), bs);
                }
            }
        }
    }

    /**
     * Per-frame tick, forwarded to the BattleAI events.
     */
    public final void update(float delta) {
        this.battleAI.updateEvents(delta);
    }

    /**
     * Every sector except jumpSector must be a SectorView, as each one is cast. Reduced timers
     * count down and clear at zero. A sector holding a ScriptedShip of ship's owner is reduced for
     * one turn, set after the countdown so it lasts until the next call. Its Fighters hostile to
     * ship's owner gain one hull level, once per call however many scripted ships there are.
     */
    private void updateReducedSectors(JumpSector jumpSector, SpaceShip ship) {
        for (int i = 0; i < this.map.getSectors().size; ++i) {
            JumpSector sector = (JumpSector) this.map.getSectors().get(i);
            if (sector != jumpSector) {
                Array<SpaceShip> desired = sector.getContent().getShips();
                SectorView sv = (SectorView) sector;
                if (sv.isReduced()) {
                    int turns = sv.getReducedTime() - 1;
                    if (turns <= 0) {
                        sv.setReducedDiff(false, 0, 0);
                    } else {
                        sv.setReducedTime(turns);
                    }
                }

                boolean found = false;

                for (SpaceShip s : desired) {
                    if (s instanceof ScriptedShip && s.owner == ship.owner) {
                        sv.setReducedDiff(true, 300, 1);
                        found = true;
                    }
                }

                if (found) {
                    for (SpaceShip s : desired) {
                        if (s instanceof Fighter
                                && s.owner != ship.owner
                                && ship.owner.containsChild(s.owner)) {
                            s.setHullLevel(s.getHullLevel() + 1);
                        }
                    }
                }
            }
        }
    }
}
