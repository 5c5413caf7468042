/*
 * Places followers in a V behind the leader, in pairs, with each pair one row further back and on
 * both sides.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.math.Vector2;

public final class V2Pattern extends AbstractFormationPattern {

    @Override public final Vector2 getOffset(SpaceShip ship) {
        if (ship == leader) {
            return position;
        }


        float yC, xL;
        // With step and spacing 25: index 0 gives row 1 at side -25 and 25 back, index 1 the same
        // row at +25, and index 2 row 2 at side -50 and 50 back.
        int row = (int) Math.floor(index / 2) + 1;
        yC = row * spacing;
        xL = -row * step;

        float tOffset = yC;
        if (index % 2 == 0) {
            tOffset = -tOffset;
        }

        index++;
        this.position.x = tOffset * cos - xL * sin;
        this.position.y = tOffset * sin + xL * cos;
        return position;
    }

    @Override
    public final void configure(float widthMod, float lengthMod) {
        this.step = 25 * lengthMod;
        this.spacing = 25 * widthMod;
    }
}
