package fi.braretec.space.entities;

import fi.braretec.jump.JumpGame;
import fi.braretec.jump.SideRegistry;
import fi.braretec.space.items.ItemFloatingInSpace;

/**
 * The scoop listener a ship gets when it is built or loaded: what a ship on the human side scoops
 * counts towards the game's collection stats.
 */
public final class ShipCallbackImpl implements ScoopListener {
    private final BasicShip ship;

    public ShipCallbackImpl(BasicShip ship) {
        this.ship = ship;
    }

    @Override
    public void scooped(ItemFloatingInSpace.Type type, int amount) {
        if (ship.owner == SideRegistry.human && JumpGame.saveGame != null) {
            JumpGame.saveGame.scooped(type, amount);
        }
    }
}
