/*
 * Places followers in a V made of blocks of five positions, with each block set back by rowStep.
 * start begins the index at 1, so the first follower takes the second position of the first block.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.math.Vector2;

public final class VPattern extends AbstractFormationPattern {
    @Override
    public final void start(SpaceShip leader, float rotation) {
        super.start(leader, rotation);
        index = index + 1;
    }

    @Override
    public final Vector2 getOffset(SpaceShip ship) {
        if (ship == leader) {
            return position;
        }

        index++;

        // With defaults of step 25, spacing 25 and rowStep 60: the first follower (index 2) gives
        // row 1 at side -25 and 25 back, the third follower gives row 2, and the fifth (index 6)
        // gives row 0 at local (0, -60), the tip of the second block.
        int row = (int) Math.ceil((index - 1) % 5 * 0.5f);
        int column = -(int) Math.floor((index - 1) / 5);

        float yC, xL, yL;

        xL = rowStep * column;
        yC = row * spacing;
        yL = -row * step;
        yL += xL;

        float tOffset = yC;
        if (index % 2 == 0) {
            tOffset = -tOffset;
        }
        this.position.x = tOffset * cos - yL * sin;
        this.position.y = tOffset * sin + yL * cos;

        return position;
    }

    @Override
    public final void configure(float widthMod, float lengthMod) {
        this.step = 25 * lengthMod;
        this.rowStep = 60 * lengthMod;
        this.spacing = 25 * widthMod;
    }

}
