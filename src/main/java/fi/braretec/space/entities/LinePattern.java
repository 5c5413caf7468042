/*
 * Places followers in a single column behind the leader, each one a further step back, rotated by
 * the start angle.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.math.Vector2;

public final class LinePattern extends AbstractFormationPattern {

    @Override
    public final Vector2 getOffset(SpaceShip ship) {
        if (ship == leader) {
            return position;
        }

        // The index is raised before use, so with step 35 the first follower sits 35 back and the
        // second 70 back.
        index = index + 1;
        float xC = 0;
        float xL = -(float) index * step;

        this.position.x = xC * cos - xL * sin;
        this.position.y = xC * sin + xL * cos;

        return position;
    }

    @Override
    public final void configure(float widthMod, float lengthMod) {
        this.step = 35 * lengthMod;
    }
}
