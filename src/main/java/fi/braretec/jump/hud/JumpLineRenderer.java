/*
 * Draws dotted jump lines and waypoint circles for every unparked ship that has a steering target.
 * Waypoint steering gets a chain through the current waypoint and the queued ones, and any other
 * steering gets a single segment to its target. A ShipLineEntry per ship holds a colour whose
 * alpha fades over time. Picking a ship or moving the selected target resets that entry's timer,
 * and advanceTimer ticks every entry. drawOverlay creates and removes entries, while drawWaypoints
 * only reads them. Both draw calls share lineAlpha, a packed colour float that each ship's entry
 * overwrites before its circles or segments are drawn.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.graphics.TrailMesh;
import fi.braretec.jump.ColorPalette;
import fi.braretec.space.entities.ShipSteering;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.entities.Waypoint;
import fi.braretec.space.entities.WaypointSteering;

import java.util.Iterator;

public final class JumpLineRenderer extends WaypointTool {
    /**
     * One entry per ship that had a target when drawOverlay last ran. An entry is dropped once
     * that ship no longer has a target.
     */
    private Array<ShipLineEntry> lines = new Array();
    private Color lineColor = new Color();
    private TrailMesh lineSprites;
    /**
     * Copy of the highlight colour used to tint waypoints that are close to expiring. Its alpha is
     * rewritten for each such waypoint.
     */
    private Color dimmedColor;
    /**
     * Holds packed colour bits from Color.toFloatBits, not a bare alpha. It is passed as the
     * colour for line sprites and circles.
     */
    private float lineAlpha;

    public JumpLineRenderer() {
        FrameAnimation animation = Game.audio.getAnimation("jumpLine", true);
        // The trail mesh starts with room for 200 sprites. drawSegment replaces it with a larger
        // one when a segment needs more.
        this.lineSprites = new TrailMesh(animation, 200, false);
        this.dimmedColor = new Color(ColorPalette.highlightColor);
        this.dimmedColor.a = 1.0F;
        this.lineAlpha = this.dimmedColor.toFloatBits();
    }

    @Override
    public final void drawOverlay(Renderer renderer) {
        // Walks the inherited waypointShips list, skipping parked ships. The nested loops only
        // serve as restart points for the next ship, and the method returns when the ship list is
        // exhausted.
        Iterator shipIterator = this.waypointShips.iterator();

        while(true) {
            while(true) {
                while(true) {
                    SpaceShip ship;
                    do {
                        if(!shipIterator.hasNext()) {
                            return;
                        }
                    } while((ship = (SpaceShip)shipIterator.next()).isParked());

                    ShipSteering steering = ship.getShipMover();
                    if(steering.hasTargetSet()) {
                        // Finds this ship's entry and takes its faded colour for the segments. A
                        // ship seen for the first time gets a new entry, and lineAlpha keeps its
                        // previous value for that pass.
                        Iterator entryIterator = this.lines.iterator();

                        ShipLineEntry entry;
                        while(true) {
                            if(!entryIterator.hasNext()) {
                                entry = new ShipLineEntry(ship);
                                this.lines.add(entry);
                                break;
                            }

                            if((entry = (ShipLineEntry)entryIterator.next()).ship == ship) {
                                this.lineAlpha = entry.color.toFloatBits();
                                break;
                            }
                        }

                        float distance;
                        // The waypoint chain runs ship to current waypoint, then through every
                        // queued waypoint in order. If there is no current waypoint, nothing is
                        // drawn for this ship.
                        if(steering instanceof WaypointSteering) {
                            WaypointSteering waypointSteering;
                            Array waypoints = (waypointSteering = (WaypointSteering)steering).getWaypoints();
                            Waypoint current = waypointSteering.getCurrentWaypoint();
                            if(current != null) {
                                // 25 is subtracted so the dots stop short of the target circle.
                                // For example, a target 130 away yields a 105-unit line.
                                distance = ship.getPosition().dst(current.waypointX, current.waypointY) - 25.0F;
                                this.drawSegment(ship.getX(), ship.getY(), current.waypointX, current.waypointY, distance, renderer);
                                float lastX = current.waypointX;
                                float lastY = current.waypointY;
                                Iterator waypointIterator = waypoints.iterator();

                                while(waypointIterator.hasNext()) {
                                    Waypoint waypoint = (Waypoint)waypointIterator.next();
                                    // A shared scratch vector from GeometryUtils is used to
                                    // measure the distance between consecutive waypoints.
                                    GeometryUtils.tmp.set(lastX, lastY);
                                    distance = GeometryUtils.tmp.dst(waypoint.waypointX, waypoint.waypointY) - 25.0F;
                                    this.drawSegment(lastX, lastY, waypoint.waypointX, waypoint.waypointY, distance, renderer);
                                    lastX = waypoint.waypointX;
                                    lastY = waypoint.waypointY;
                                }
                            }
                        } else {
                            float targetX = steering.getTargetX();
                            float targetY = steering.getTargetY();
                            distance = ship.getPosition().dst(targetX, targetY) - 25.0F;
                            this.drawSegment(ship.getX(), ship.getY(), targetX, targetY, distance, renderer);
                        }
                    } else {
                        // A ship without a target loses its entry, so its fade timer starts fresh
                        // when it gets a new target.
                        Iterator entryIterator = this.lines.iterator();

                        while(entryIterator.hasNext()) {
                            if(((ShipLineEntry)entryIterator.next()).ship == ship) {
                                entryIterator.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void advanceTimer(float delta) {
        // The base class advances its own timer first, then every line entry ages by delta.
        super.advanceTimer(delta);
        Iterator entryIterator = this.lines.iterator();

        while(entryIterator.hasNext()) {
            ((ShipLineEntry)entryIterator.next()).tick(delta);
        }

    }

    @Override
    protected final SpaceShip findTargetAt(float x, float y) {
        SpaceShip ship;
        // When a ship is picked, its line is set to full opacity with the timer at 4. It starts
        // fading after about one more second.
        if((ship = super.findTargetAt(x, y)) != null) {
            Iterator entryIterator = this.lines.iterator();

            while(entryIterator.hasNext()) {
                ShipLineEntry entry;
                if((entry = (ShipLineEntry)entryIterator.next()).ship == ship) {
                    entry.resetTimer(4.0F);
                }
            }
        }

        return ship;
    }

    /**
     * Sets the ship's line to full opacity with the timer at 0, giving the longest wait (about 5
     * seconds) before it fades.
     */
    public final void resetLineFor(SpaceShip ship) {
        Iterator entryIterator = this.lines.iterator();

        while(entryIterator.hasNext()) {
            ShipLineEntry entry;
            if((entry = (ShipLineEntry)entryIterator.next()).ship == ship) {
                entry.resetTimer(0.0F);
            }
        }

    }

    @Override
    public final void moveSelectedTo(float x, float y) {
        super.moveSelectedTo(x, y);
        // After the base class moves the selection, the selected target's line is lit up the same
        // way as a pick, with the timer at 4.
        if(this.selectedTarget != null) {
            Iterator entryIterator = this.lines.iterator();

            while(entryIterator.hasNext()) {
                ShipLineEntry entry;
                if((entry = (ShipLineEntry)entryIterator.next()).ship == this.selectedTarget) {
                    entry.resetTimer(4.0F);
                }
            }
        }

    }

    // Draws a dotted line from the start point towards the end point, one sprite every 20 units.
    private void drawSegment(float startX, float startY, float endX, float endY, float length, Renderer renderer) {
        GeometryUtils.angleBetweenPoints(startX, startY, endX, endY);
        // The angle is computed in degrees and then fed to the degree-based sin and cos below.
        float angle = (float)Math.toDegrees(Math.atan2(endY - startY, endX - startX));
        // Spacing is about 20 units. For example, length 105 gives 5 segments with a step of 21,
        // and dots fall at 21, 42, 63, 84 and 105 from the start. The first dot is one step out,
        // not at the start point.
        int segments = (int)(length / 20.0F);
        float step = 1.0F / (float)segments * length;
        float distance = step * 1.0F;
        // Grows the mesh to segments + 1 sprites when this segment needs more than it holds. After
        // growth the clamp below never triggers.
        if(segments >= this.lineSprites.getSize()) {
            FrameAnimation animation = Game.audio.getAnimation("jumpLine", true);
            this.lineSprites = new TrailMesh(animation, segments + 1, false);
        }

        if(segments >= this.lineSprites.getSize()) {
            segments = this.lineSprites.getSize() - 1;
        }

        // Lengths under 20 give zero segments, so nothing is drawn.
        if(segments > 0) {
            int index = 0;

            while(true) {
                if(index >= segments) {
                    this.lineSprites.draw(renderer);
                    break;
                }

                float pointX = MathUtils.cosDeg(angle) * distance + startX;
                float pointY = MathUtils.sinDeg(angle) * distance + startY;
                // The first dot starts the trail and the rest extend it. The mesh is drawn once
                // after all dots are placed.
                if(index == 0) {
                    this.lineSprites.setStart(pointX, pointY, this.lineAlpha);
                } else {
                    this.lineSprites.addPointAtAngle(pointX, pointY, this.lineAlpha);
                }

                distance += step;
                ++index;
            }
        }

    }

    /**
     * Draws a circle at each target. Waypoint chains use full size for the last waypoint and half
     * size for the others. Waypoints with 0.5 or less time left are tinted with alpha timeLeft ×
     * 2, so 0.25 left gives 0.5 alpha.
     */
    @Override
    public final void drawWaypoints(Renderer renderer) {
        this.waypointCircle.setFlipped(false);
        Iterator shipIterator = this.waypointShips.iterator();

        while(true) {
            SpaceShip ship;
            ShipSteering steering;
            do {
                do {
                    if(!shipIterator.hasNext()) {
                        return;
                    }
                } while((ship = (SpaceShip)shipIterator.next()).isParked());
            } while(!(steering = ship.getShipMover()).hasTargetSet());

            // Uses the entry's colour with alpha raised by 0.3 and capped at 1. For example, a
            // line faded to 0.2 draws its circles at 0.5. Without an entry, lineAlpha keeps the
            // last ship's value.
            Iterator entryIterator = this.lines.iterator();
            Color color = null;

            while(entryIterator.hasNext()) {
                ShipLineEntry entry;
                if((entry = (ShipLineEntry)entryIterator.next()).ship == ship) {
                    color = entry.color;
                    break;
                }
            }

            if(color != null) {
                this.lineColor.set(color);
                this.lineColor.a += 0.3F;
                if(this.lineColor.a > 1.0F) {
                    this.lineColor.a = 1.0F;
                }

                this.lineAlpha = this.lineColor.toFloatBits();
            }

            float targetX = steering.getTargetX();
            float targetY = steering.getTargetY();
            if(steering instanceof WaypointSteering) {
                WaypointSteering waypointSteering;
                Array waypoints = (waypointSteering = (WaypointSteering)steering).getWaypoints();
                Waypoint current = waypointSteering.getCurrentWaypoint();
                if(waypoints.size > 0) {
                    if(current != null) {
                        if(current.timeLeft > 0.5F) {
                            // The current waypoint is drawn at full size only when it is the sole
                            // queued waypoint.
                            if(waypoints.size == 1) {
                                renderer.drawFrameAlpha(this.waypointCircle, this.elapsed, this.lineAlpha, current.waypointX, current.waypointY, 1.0F, 1.0F, 0.0F);
                            } else {
                                renderer.drawFrameAlpha(this.waypointCircle, this.elapsed, this.lineAlpha, current.waypointX, current.waypointY, 0.5F, 0.5F, 0.0F);
                            }
                        } else {
                            this.dimmedColor.a = current.timeLeft * 2.0F;
                            if(waypoints.size == 1) {
                                renderer.drawFrameTinted(this.waypointCircle, this.elapsed, this.dimmedColor, current.waypointX, current.waypointY, 1.0F, 1.0F, 0.0F);
                            } else {
                                renderer.drawFrameTinted(this.waypointCircle, this.elapsed, this.dimmedColor, current.waypointX, current.waypointY, 0.5F, 0.5F, 0.0F);
                            }
                        }
                    }

                    for(int index = 0; index < waypoints.size; ++index) {
                        Waypoint waypoint;
                        // The current waypoint is skipped here because it was drawn above. Size
                        // depends on position in the queue, with the last index drawn at full
                        // size.
                        if((waypoint = (Waypoint)waypoints.get(index)) != current) {
                            if(waypoint.timeLeft > 0.5F) {
                                if(index == waypoints.size - 1) {
                                    renderer.drawFrameAlpha(this.waypointCircle, this.elapsed, this.lineAlpha, waypoint.waypointX, waypoint.waypointY, 1.0F, 1.0F, 0.0F);
                                } else {
                                    renderer.drawFrameAlpha(this.waypointCircle, this.elapsed, this.lineAlpha, waypoint.waypointX, waypoint.waypointY, 0.5F, 0.5F, 0.0F);
                                }
                            } else {
                                this.dimmedColor.a = waypoint.timeLeft * 2.0F;
                                if(index == waypoints.size - 1) {
                                    renderer.drawFrameTinted(this.waypointCircle, this.elapsed, this.dimmedColor, waypoint.waypointX, waypoint.waypointY, 1.0F, 1.0F, 0.0F);
                                } else {
                                    renderer.drawFrameTinted(this.waypointCircle, this.elapsed, this.dimmedColor, waypoint.waypointX, waypoint.waypointY, 0.5F, 0.5F, 0.0F);
                                }
                            }
                        }
                    }
                } else if(current != null && current.timeLeft > 0.5F) {
                    renderer.drawFrameAlpha(this.waypointCircle, this.elapsed, this.lineAlpha, current.waypointX, current.waypointY, 1.0F, 1.0F, 0.0F);
                }
            } else {
                // Non-waypoint steering gets a plain circle at its target, without the line colour
                // or fading.
                renderer.drawFrame(this.waypointCircle, this.elapsed, targetX, targetY);
            }
        }
    }
}
