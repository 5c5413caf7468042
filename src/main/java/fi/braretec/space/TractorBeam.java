/*
 * Moves ships into and out of play through a beam at a fixed center: addShip queues arrivals,
 * launchShip queues departures, and update advances both lists each frame. Each entry's ship
 * reuses its mover's position as a per-second velocity and its elapsed time as the clock for its
 * phase. Arrivals fly in at rising speed, emit ring bursts, then grow from a sliver to full scale
 * and join EntityManager; departures brake, shrink, leave EntityManager and are dropped after four
 * seconds. Once both lists are empty, isFinished turns true, and render draws each ship or the
 * plasma frame according to its phase.
 */
package fi.braretec.space;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.ai.State;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.jump.GameState;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.PursuitAi;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.managers.EffectManager;
import fi.braretec.space.managers.EntityManager;

import java.util.Iterator;

/**
 * Handles ships with tractor beam.
 */
public final class TractorBeam {

    /**
     * Beam center, set once in the constructor and read only by isNear and the getters.
     */
    private float centerX;
    private float centerY;
    /**
     * Counts time spent with both lists empty; finished becomes true once this passes 0.05 and
     * nothing in this class clears it afterwards.
     */
    private float timer;
    private boolean finished;
    /**
     * Shared by every beam; update and emitBurst draw through it, so it must be assigned before
     * update processes any entry.
     */
    public static EffectManager particles;

    /**
     * Arrival and departure entries; update removes them itself, and getIncoming hands out the
     * incoming array itself.
     */
    private final Array<TractorEntry> incoming = new Array<>(4);
    private final Array<TractorEntry> outgoing = new Array<>(4);
    /**
     * exp10In shapes the arrival speed so it stays low for most of the 4.5 s ramp and climbs
     * steeply to 500 at its end.
     */
    private Interpolation interpolation;

    /**
     * Frame 0 of this looping animation is drawn at a ship's position while the ship travels
     * unseen through the beam.
     */
    private FrameAnimation plasmaAnimation;

    /**
     * @param x Beam center x position.
     * @param y Beam center y position.
     */
    public TractorBeam(float x, float y) {
        centerX = x;
        centerY = y;
        interpolation = Interpolation.exp10In;
        plasmaAnimation = Game.audio.getAnimation("plasma", true);

    }

    /**
     * Starts a departure: the entry records the launch point for the bursts, the mover is disabled
     * and loaded with a 500 units per second velocity along the heading, and elapsed is reset so
     * update's 0.1 s and 4.0 s thresholds count from now; at rotation 90 the mover gets (0, 500).
     */
    public final void launchShip(SpaceShip ship) {
        Vector2 pos = ship.getPosition();
        TractorEntry entry = new TractorEntry();
        entry.ship = ship;
        entry.lastX = pos.x;
        entry.lastY = pos.y;
        entry.outgoing = true;
        outgoing.add(entry);

        ship.getShipMover().setEnabled(false);

        ship.setElapsed(0);
        float v = MathUtils.cosDeg(ship.getRotation()) * 500;
        float u = MathUtils.sinDeg(ship.getRotation()) * 500;
        ship.getShipMover().setPosition(v, u);

        ship.setSpritesHidden(true);
    }

    /**
     * Adds a ship that arrives through the tractor beam.
     */
    public final void addShip(SpaceShip ship) {
        // The ship starts parked, with updates off, scale 0.01 and state 0, so the next update
        // picks its entry point; it joins EntityManager only when update finishes the arrival.
        TractorEntry entry = new TractorEntry();
        entry.ship = ship;
        entry.state = 0;
        ship.setParked(true);
        ship.setElapsed(0);
        ship.setUpdatesEnabled(false);

        ship.setScale(0.01f, 0.01f);
        incoming.add(entry);
    }

    /**
     * Advances arrivals, then departures, then either counts toward finished or drops departing
     * ships whose health has reached zero.
     */
    public final void update(float delta) {
        SpaceShip ship;

        for (int i = 0; i < incoming.size; i++) {
            TractorEntry entry = incoming.get(i);
            // State 0 or -1 places the ship at the start of the beam. A ship whose pending AI is a
            // PursuitAi with an owner is held one extra update (0 becomes -1 and the loop skips
            // it), then takes its owner's heading and the AI's target point; any other ship is
            // placed on its first update.
            if (entry.state <= 0) {
                ship = entry.ship;

                boolean updatePos = true;
                State<SpaceShip> pending = ship.getPendingAi();
                if (pending instanceof PursuitAi) {
                    PursuitAi ai = (PursuitAi) pending;
                    SpaceShip owner = ai.getOwner();
                    if (owner != null) {
                        boolean first = (entry.state == 0);
                        entry.state = -1;
                        if (first) continue;

                        ship.setRotation(owner.getRotation());
                        Vector2 target = ai.getTargetPoint();
                        ship.setPosition(target.x, target.y);
                        // With a parked owner the ship keeps the target point as its start, and
                        // the burst point goes ahead of it instead of the ship being moved back.
                        updatePos = !owner.isParked();
                    }
                }

                entry.state = 1;

                // Worked example at rotation 0: velX is 500, so a ship at (100, 0) is moved back
                // to (-400, 0) with lastX 100, while a ship with a parked owner stays at 100 with
                // lastX 600.
                float start = ship.getRotation();
                float velX = MathUtils.cosDeg(start) * 500;
                float velY = MathUtils.sinDeg(start) * 500;

                Vector2 ps = ship.getPosition();
                if (!updatePos) {
                    entry.lastX = ps.x + velX;
                    entry.lastY = ps.y + velY;
                } else {
                    entry.lastX = ps.x;
                    entry.lastY = ps.y;
                    ship.setPosition(ps.x - velX, ps.y - velY);
                }

                // Velocity starts at zero; the moving branch ramps it up from the next update on.
                ship.getShipMover().setPosition(0, 0);
                ship.setSpritesHidden(true);

                particles.spawnStarBurst(ship.getX(), ship.getY(), 10, 10, 1);
            } else {
                // State 1 integrates position with the mover's velocity, then advances the ship's
                // elapsed clock.
                ship = entry.ship;
                float shipX = ship.getX();
                float shipY = ship.getY();
                float velocityX = ship.getShipMover().getX();
                float velocityY = ship.getShipMover().getY();

                ship.setPosition(shipX + velocityX * delta, shipY + velocityY * delta);
                float timer1 = ship.getElapsed();
                // ending is judged on elapsed before this frame's delta is added, so growth starts
                // on the first update after elapsed has passed 4.5.
                entry.ending = timer1 > 4.5f;

                timer1 += delta;
                ship.setElapsed(timer1);
                // From 4.38 s on, the entry timer, which starts at 0, fires a burst at once, then
                // every 0.1 s, up to three bursts.
                if (timer1 > 4.38f) {
                    entry.timer -= delta;
                    if (entry.timer < 0 && entry.bursts < 3) {
                        emitBurst(entry, ship);
                    }
                }

                // Y scale grows 3.5 per second and X 12.5 per second capped at 1, so from 0.01 X
                // is full after about 0.08 s while Y takes about 0.28 s; Y landing exactly on 1
                // changes nothing that frame and passes 1 on the next.
                if (entry.ending) {
                    float y = ship.getScaleY();
                    y += 3.5f * delta;
                    float x = ship.getScaleX();
                    x += 12.5f * delta;
                    if (x > 1) x = 1;

                    if (y < 1) {
                        ship.setScale(x, y);
                    } else if (y > 1) {
                        ship.setScale(1, 1);
                        incoming.removeValue(entry, true);
                        ship.setParkedFlag(true);

                        ship.getShipMover().setPosition(velocityX * 0.05f, velocityY * 0.05f);
                        ship.getShipMover().setTarget(
                                ship.getX() + velocityX * 0.05f,
                                ship.getY() + velocityY * 0.05f
                        );
                        EntityManager.instance.addEntity(ship);

                        BasicShip basicShip = GameState.getActiveShip();
                        if (basicShip != null && basicShip.owner == ship.owner) {
                            ship.getShipMover().takeControl();
                        }
                    }
                } else {
                    float start = ship.getRotation();
                    // timer1 / 4.5 maps 0 to 4.5 s onto 0 to 500 units per second along the
                    // heading, through exp10In.
                    float phase = interpolation.apply(0, 500, timer1 / 4.5f);

                    float velX = MathUtils.cosDeg(start) * phase;
                    float velY = MathUtils.sinDeg(start) * phase;
                    ship.getShipMover().setPosition(velX, velY);
                }
            }
        }

        // handle ships that should leave the tractor beam
        for (int i = 0; i < outgoing.size; i++) {
            TractorEntry entry = outgoing.get(i);
            ship = entry.ship;

            // Departure clock: elapsed plus this frame; ending starts once it passes 0.1 s, and
            // the entry is dropped once it passes 4.0 s.
            float deltaAcc = ship.getElapsed() + delta;
            entry.ending = deltaAcc > 0.1f;
            ship.setElapsed(deltaAcc);

            ship.getShipMover().setBraking(true);
            entry.timer -= delta;
            entry.lastX = ship.getX();
            entry.lastY = ship.getY();
            // lastX tracks the ship's current position, so departure bursts follow the ship, every
            // 0.049 s and at most three.
            if (entry.timer < 0 && entry.bursts < 3) {
                emitBurst(entry, ship);
            }

            if (entry.ending) {

                // Ship updates stay off for the shrink, while this loop keeps moving the ship by
                // its mover velocity.
                ship.setUpdatesEnabled(false);

                float y = ship.getScaleY();
                y -= 3.5f * delta;
                float x = ship.getScaleX();
                x -= 12.5f * delta;

                // Scales shrink at the same rates as arrival growth, clamped at 0; with X starting
                // at 1 it falls below 0.2 after 0.064 s of shrinking, and the ship docks.
                if (x < 0) {
                    x = 0;
                }
                if (y < 0) y = 0;

                // Arguments are passed in order (x, y), the same as the incoming branch.
                ship.setScale(x, y);
                // Docking happens once: the ship leaves EntityManager and its mover is re-enabled.
                // Only the docking frame skips the position step, and render draws the plasma
                // frame for the ship from then on.
                if (x < 0.2f && !entry.docked) {
                    entry.docked = true;
                    ship.setParkedFlag(false);
                    ship.getShipMover().setEnabled(true);
                    EntityManager.instance.removeEntity(ship);

                } else {
                    float velocityX = ship.getShipMover().getX();
                    float velocityY = ship.getShipMover().getY();
                    ship.setPosition(ship.getX() + velocityX * delta, ship.getY() + velocityY * delta);
                }
            }

            // After 4.0 s the departure ends with a star burst where the ship is.
            if (deltaAcc > 4.0f) {
                outgoing.removeValue(entry, true);
                GeometryUtils.tmp.x = ship.getX();
                GeometryUtils.tmp.y = ship.getY();
                particles.spawnStarBurst(GeometryUtils.tmp.x, GeometryUtils.tmp.y, 10, 10, 1);
            }

        }

        if (incoming.size == 0 && outgoing.size == 0) {
            timer += delta;
            if (timer > 0.05f) {
                timer = 0;
                finished = true;
            }
        } else {

            // While entries remain, departing ships at zero or lower health are dropped through
            // the array iterator.
            for (Iterator<TractorEntry> it = outgoing.iterator(); it.hasNext(); ) {
                TractorEntry tractorEntry = it.next();
                ship = tractorEntry.ship;
                if (ship.getHealth() <= 0) {
                    it.remove();
                }
            }

        }
    }

    public final Array<TractorEntry> getIncoming() {
        return incoming;
    }

    /**
     * Spawns one ring 120 units from lastX, behind the ship (heading + 180) for arrivals and ahead
     * of it for departures. It resets the entry timer to 0.1 s or 0.049 s and counts the burst;
     * the third burst adds a star burst 30 units behind or 100 ahead. The shared GeometryUtils.tmp
     * vector serves as scratch.
     */
    private static void emitBurst(TractorEntry entry, SpaceShip ship) {
        float add = 180;

        entry.timer = 0.1f;
        float px = 30;
        if (entry.outgoing) {
            add = 0;
            px = 100;
            entry.timer = 0.049f;
        }
        entry.bursts += 1;
        GeometryUtils.tmp.x = entry.lastX;
        GeometryUtils.tmp.y = entry.lastY;

        GeometryUtils.moveInDirection(GeometryUtils.tmp, ship.getRotation() + add, false, 120);
        particles.spawnRing(GeometryUtils.tmp.x, GeometryUtils.tmp.y, ship.getRotation(), 150);
        if (entry.bursts == 3) {
            GeometryUtils.tmp.x = entry.lastX;
            GeometryUtils.tmp.y = entry.lastY;
            GeometryUtils.moveInDirection(GeometryUtils.tmp, add + ship.getRotation(), false, px);
            particles.spawnStarBurst(GeometryUtils.tmp.x, GeometryUtils.tmp.y, 10, 10, 3);
        }
    }

    /**
     * Draws the ships in the beam and the plasma effect.
     */
    public final void render(Renderer renderer) {

        // Arrivals show as the plasma frame until they start growing, then as the ship itself;
        // departures are drawn here only as plasma, once docked.
        for (TractorEntry entry : incoming) {
            if (entry.ending) {
                entry.ship.draw(renderer);
            } else {
                renderer.drawFrame(plasmaAnimation, 0, entry.ship.getX(), entry.ship.getY());
            }
        }

        for (TractorEntry entry : outgoing) {
            if (entry.docked) {
                renderer.drawFrame(plasmaAnimation, 0, entry.ship.getX(), entry.ship.getY());
            }
        }
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Make all ships go through the cycle instantly.
     */
    public final void flush() {
        // Runs update with a fixed 0.032 step until both lists are empty; at that step a departure
        // needs about 126 calls to pass 4.0 s, and an arrival about 141 to pass 4.5 s before it
        // starts growing.
        while (incoming.size > 0 || outgoing.size > 0) {
            update(0.032f);
        }
    }

    public final float getCenterX() {
        return centerX;
    }

    public final float getCenterY() {
        return centerY;
    }

    /**
     * Near means closer than 50 units to the beam center (2500 is that distance squared).
     */
    public final boolean isNear(float playerX, float playerY) {
        // Overwrites the shared GeometryUtils.tmp vector with the center to measure the squared
        // distance.
        GeometryUtils.tmp.x = centerX;
        GeometryUtils.tmp.y = centerY;
        float dist = GeometryUtils.tmp.dst2(playerX, playerY);
        return dist < 2500;
    }
}
