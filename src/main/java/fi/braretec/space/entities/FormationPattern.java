/*
 * Formation contract: configure sets sizes, start begins a layout, then getOffset is called once
 * per ship in turn.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.math.Vector2;

public interface FormationPattern {
    void start(SpaceShip leader, float rotationOffset);


    Vector2 getOffset(SpaceShip ship);

    void configure(float width, float length);

}
