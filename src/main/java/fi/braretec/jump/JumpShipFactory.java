/*
 * Ship factory that answers each createShip request with a new LoadableEntity for the given side,
 * holding the game it was made for.
 */
package fi.braretec.jump;

import fi.braretec.jump.entities.LoadableEntity;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.BasicShip;

final class JumpShipFactory implements fi.braretec.space.entities.ShipFactory {

    final JumpGame owner;

    JumpShipFactory(JumpGame game) {
        this.owner = game;
    }

    @Override
    public final BasicShip createShip(SceneNode side) {
        return new LoadableEntity(side);
    }
}
