/*
 * Places followers in two columns behind the leader, switching sides on each getOffset call; ships
 * in the outer column are moved forward by lineOffset.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.math.Vector2;

public final class DoubleLinePattern extends AbstractFormationPattern {
    private float lineOffset;

    @Override
    public final Vector2 getOffset(SpaceShip ship) {
        if (ship == leader) {
            return position;
        }
        float localX = 0;
        // With spacing 15, step 35 and lineOffset 45: index 0 gives local (30, 10), index 1 gives
        // (0, -35) and index 2 gives (30, -25), before rotation by the start angle.
        float localY = -(float) (Math.floor(index / 2) + 1) * step;
        float localSpacing = spacing;
        if (index % 2 == 1) {
            localSpacing = -localSpacing;
        } else {
            localY += lineOffset;
        }
        localX += localSpacing + spacing;


        index++;
        this.position.x = localX * cos - localY * sin;
        this.position.y = localX * sin + localY * cos;
        return position;
    }

    @Override
    public final void configure(float widthMod, float lengthMod) {
        this.step = 35 * lengthMod;
        this.spacing = 15 * widthMod;
        this.lineOffset = 45 * lengthMod;
    }

}
