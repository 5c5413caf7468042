/*
 * A BasicShip that, after its loadout is loaded, gets a NullPosition behavior and a random
 * starting rotation scaled by 360 degrees.
 */
package fi.braretec.space.entities;

import fi.braretec.framework.Game;
import fi.braretec.framework.position.NullPosition;
import fi.braretec.space.SceneNode;

public class DefaultShip extends BasicShip {

    public DefaultShip(SceneNode side) {
        super(side);
    }

    @Override public void loadFromLoadout(ShipData data) {
        super.loadFromLoadout(data);
        setBehavior(new NullPosition());
        setRotation(Game.random.nextFloat() * 360);
    }
}
