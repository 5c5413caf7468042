/*
 * Steers a Formation's leader through a queue of point targets, used in insertion order. Each
 * update steers toward the current target and moves on once the leader is within 80 units of it on
 * both axes. When the queue runs out, or when there is no leader, advanceTarget calls clear().
 * steerLeader replaces the whole queue with the single point it is given.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * A formation whose leader is steered through a list of waypoints
 */
public final class WaypointFormation extends Formation {
    private Array<PointTarget> targets;
    private PointTarget currentTarget;

    public WaypointFormation() {
        this.targets = new Array<PointTarget>(true, 5);
    }

    public final void addPoint(float x, float y) {
        this.targets.add(new PointTarget2(x, y));

    }

    public final void addTarget(PointTarget target) {
        this.targets.add(target);
    }

    @Override
    public final void steerLeader(float x, float y) {
        super.steerLeader(x, y);

        // ignore old steer, target replaces it
        targets.clear();
        addPoint(x, y);
        advanceTarget();
    }

    private void advanceTarget() {
        // whenever, targets run dry, clear the formation
        if (targets.size == 0) {
            currentTarget = null;
            clear();
        } else {
            // Taking from the front keeps waypoints in the order they were added.
            currentTarget = targets.removeIndex(0);
            if (currentTarget != null)
                currentTarget.reset();
        }
    }

    @Override
    public final void update(float dt) {
        if (leader != null) {
            if (currentTarget != null) {
                Vector2 p = currentTarget.getPosition();
                if (p != null) {
                    float threshold = 80;
                    // This is a box test rather than a distance: a leader 79 units off on both
                    // axes counts as arrived. The steer below still uses this frame's point p,
                    // even after the target has advanced.
                    if (Math.abs(leader.getX() - p.x) < threshold && Math.abs(leader.getY() - p.y) < threshold) {
                        advanceTarget();

                    }
                    super.steerLeader(p.x, p.y);
                } else {
                    advanceTarget();
                }
            } else {
                advanceTarget();
            }
        } else {
            // With no leader, each update pops one target until the queue is empty.
            advanceTarget();
        }
        super.update(dt);
    }

    public final void clearTargets() {
        currentTarget = null;
        targets.clear();
    }

}
