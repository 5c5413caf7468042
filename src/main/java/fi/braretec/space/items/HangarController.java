/*
 * Steers a hangar's fighters each frame. While there is no combat it groups them into a formation
 * and flies its leader through random waypoints; in combat, or when flipped, it sends each fighter
 * with a DefensiveAi state to a point near the hangar. update() is the single entry point and
 * picks the mode from the hangar's refilling flag, the enemy list from EntityManager and the
 * bullets in flight. Formation members have their own AI switched off while grouped, and
 * clearFormation() is the place that switches it back on. The waypoint arrays and index are state
 * shared by update() and pickWaypoints().
 */
package fi.braretec.space.items;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.ai.State;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.jump.AngleUtils;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.DefensiveAi;
import fi.braretec.space.entities.Fighter;
import fi.braretec.space.entities.Formation;
import fi.braretec.space.entities.Formation$FormationType;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.managers.Bullet;
import fi.braretec.space.managers.CollidableEffects;
import fi.braretec.space.managers.EntityManager;

import java.util.Iterator;

public final class HangarController {

    final Hangar hangar;
    /**
     * Position in the waypoint arrays of the point the leader is heading for; pickWaypoints()
     * resets it to 0.
     */
    private int waypointIndex;
    /**
     * Three waypoints, held as X and Y in parallel arrays of equal length, each within 250 pixels
     * of the hangar on both axes.
     */
    private float[] waypointX;
    private float[] waypointY;
    /**
     * When true, fighters are sent to the side of the hangar facing away from the enemies, or to
     * random points around it when there are no enemies, instead of forming up.
     */
    boolean flipped;

    public HangarController(final Hangar hangar) {
        this.hangar = hangar;
        waypointX = new float[3];
        waypointY = new float[waypointX.length];
    }

    public final void update() {
        if (hangar.refilling) {
            // Refilling fighters are not kept in formation, and their own AI is given back.
            clearFormation();
        }
        else {
            final Array<SpaceShip> enemies = EntityManager.instance
                    .findEnemies(hangar.shipPart.game);

            if (hangar.formation != null) {
                // A formation that has lost all its members is dropped, and nothing else happens
                // this frame.
                if (hangar.formation.getMembers().size == 0) {
                    clearFormation();
                    return;
                }
                // Member AI is switched off on every frame that the formation exists.
                for (final SpaceShip f : hangar.formation.getMembers()) {
                    f.setAiEnabled(false);
                }
            }

            if (hangar.formation != null) {
                if (enemies.size > 0) {
                    // we are in combat, who cares about formation?
                    clearFormation();
                }
                else {
                    final SpaceShip leader = hangar.formation.getLeader();
                    if (leader != null) {
                        final float shipX = leader.getX();
                        final float shipY = leader.getY();
                        float dx = waypointX[waypointIndex] - shipX;
                        float dy = waypointY[waypointIndex] - shipY;
                        // The waypoint counts as reached inside a 100 by 100 box around it; after
                        // the third waypoint a new set is drawn and the index returns to 0.
                        if (Math.abs(dx) < 50 && Math.abs(dy) < 50) {
                            waypointIndex += 1;
                            if (waypointIndex >= waypointX.length) {
                                pickWaypoints();
                            }
                        }

                        GeometryUtils.tmp.x = waypointX[waypointIndex];
                        GeometryUtils.tmp.y = waypointY[waypointIndex];

                        // The remainder keeps the sign, so the rotation lies between -360 and 360
                        // before the turn is worked out.
                        float leaderRot = leader.getRotation() % 360f;

                        final float targetAngle = GeometryUtils.angleBetweenPoints(shipX, shipY,
                                waypointX[waypointIndex], waypointY[waypointIndex]);
                        final float delta = AngleUtils.angleDelta(targetAngle, leaderRot);

                        // turn at most 1.5 degrees per update
                        float absDelta = Math.abs(delta);
                        float finalRot;
                        // The step keeps the sign of delta and is limited to 1.5 in size: a delta
                        // of 10 gives 1.5, -12 gives -1.5, and 0.8 stays 0.8.
                        if (absDelta > 1.5f) {
                            finalRot = delta / absDelta * 1.5f;
                        }
                        else {
                            finalRot = delta;
                        }

                        leaderRot += finalRot;

                        // The leader is aimed at a point 100 pixels ahead along its new heading,
                        // not at the waypoint itself, so it curves toward the waypoint over
                        // several frames.
                        final float targetX = shipX + MathUtils.cosDeg(leaderRot) * 100;
                        final float targetY = shipY + MathUtils.sinDeg(leaderRot) * 100;

                        leader.getShipMover().halt();
                        leader.getShipMover().setTarget(targetX,
                                targetY);
                    }
                }
            }
            else {
                // With no enemies and not flipped, a formation is built if possible, and the
                // method returns in every case without touching fighter destinations.
                if (enemies.size == 0 && !flipped) {
                    // foreign bullets flying around: leave the fighters be
                    final Iterator<Bullet> iterator = CollidableEffects.getPlayerBullets().iterator();
                    while (iterator.hasNext()) {
                        // A single bullet in the player bullet list owned by another side keeps
                        // the fighters out of formation.
                        if (iterator.next().owner != hangar.shipPart.game) {
                            return;
                        }
                    }

                    // gather the free fighters into a new formation
                    if (hangar.formation == null && hangar.fighters.size > 0) {
                        // Waypoints are drawn before the formation starts, so the leader has a
                        // target on the next update.
                        pickWaypoints();
                        hangar.formation = new Formation();
                        final Formation$FormationType[] types = Formation$FormationType.values();
                        hangar.formation
                                .setType(types[Game.random.nextInt(types.length)]);
                        // Fighters already in some formation are left out; if that leaves no
                        // members, the empty formation is dropped at once.
                        for (final Fighter fighter : hangar.fighters) {
                            if (fighter.getFormation() == null) {
                                hangar.formation.addMember(fighter);
                            }
                        }
                        if (hangar.formation.getMembers().size == 0) {
                            // no fighters were added
                            clearFormation();
                            return;
                        }
                    }
                    return;
                }

                // Fighters are placed 150 pixels from the hangar, or within 150 pixels of it on
                // each axis when the point is picked at random.
                final int enemyDistance = 150;
                float targetX, targetY;
                boolean nearBasicShip;
                if (enemies.size > 0) {
                    // point center of enemies
                    GeometryUtils.tmp.x = 0;
                    GeometryUtils.tmp.y = 0;
                    nearBasicShip = false;
                    for (final SpaceShip enemy : enemies) {
                        // Positions are summed into the shared temporary vector and then divided
                        // by the count, which gives the enemies' centre; any BasicShip among them
                        // is noted.
                        GeometryUtils.tmp.add(enemy.getPosition());
                        if (enemy instanceof BasicShip) {
                            nearBasicShip = true;
                        }
                    }
                    GeometryUtils.tmp.x = GeometryUtils.tmp.x / enemies.size;
                    GeometryUtils.tmp.y = GeometryUtils.tmp.y / enemies.size;

                    // point at enemyDistance from the hangar towards the enemies
                    final float angle = GeometryUtils.angleBetweenPoints(hangar.targetVector.x,
                            hangar.targetVector.y, GeometryUtils.tmp.x, GeometryUtils.tmp.y);
                    // reverse direction when flipped
                    float tmpAngle = angle;
                    // Flipping turns the direction round, so the target lies 150 pixels from the
                    // hangar on the side opposite the enemy centre.
                    if (flipped) {
                        tmpAngle += 180f;
                    }
                    targetX = hangar.targetVector.x + MathUtils.cosDeg(tmpAngle) * enemyDistance;
                    targetY = hangar.targetVector.y + MathUtils.sinDeg(tmpAngle) * enemyDistance;
                }
                else {
                    // Reached only when flipped with no enemies; these zeros are replaced for each
                    // fighter below.
                    targetY = 0;
                    targetX = 0;
                    nearBasicShip = false;
                }

                for (final Fighter fighter : hangar.fighters) {
                    final State state = fighter.getAiController().peekState();
                    // Fighters whose current AI state is not a DefensiveAi are left alone.
                    if (state instanceof DefensiveAi) {
                        final DefensiveAi defensiveAi = (DefensiveAi)state;
                        if (enemies.size == 0) {
                            // no enemies, pick a random point around the hangar
                            targetX = hangar.targetVector.x + (Game.random.nextFloat()
                                    * (enemyDistance * 2) - enemyDistance);
                            targetY = Game.random.nextFloat()
                                    * (enemyDistance * 2) - enemyDistance + hangar.targetVector.y;
                        }
                        defensiveAi.setDestination(targetX, targetY);
                        if (nearBasicShip) {
                            defensiveAi.setHoldPosition(false);
                        }
                        else {
                            defensiveAi.setHoldPosition(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Gives every member back its own AI before clearing, then drops the formation; it does
     * nothing when there is no formation.
     */
    private void clearFormation() {
        if (hangar.formation != null) {
            for (final SpaceShip s : hangar.formation.getMembers()) {
                s.setAiEnabled(true);
            }
            hangar.formation.clear();
            hangar.formation = null;
        }
    }

    /**
     * Draws all three waypoints afresh, each axis spread evenly over plus or minus 250 around the
     * hangar, and restarts at the first one.
     */
    private void pickWaypoints() {
        waypointIndex = 0;
        for (int i = 0; i < waypointX.length; ++i) {
            waypointX[i] = Game.random.nextFloat() * 500 - 250 + hangar.getTargetVector().x;
            waypointY[i] = Game.random.nextFloat() * 500 - 250 + hangar.getTargetVector().y;
        }
    }
}
