/*
 * Base state for formation patterns. start stores the leader and the sine and cosine of the
 * rotation minus 90 degrees, which subclasses use to rotate each local offset, and resets the
 * follower index that getOffset advances.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public abstract class AbstractFormationPattern implements FormationPattern {
    protected float sin;
    protected float cos;
    protected Vector2 position = new Vector2();
    protected int index;
    protected SpaceShip leader;

    protected float spacing;
    protected float step;
    protected float rowStep;

    @Override public void start(SpaceShip leader, float rotation) {
        float realRotation = rotation - 90;

        this.sin = MathUtils.sinDeg(realRotation);
        this.cos = MathUtils.cosDeg(realRotation);
        this.leader = leader;
        index = 0;
    }

}
