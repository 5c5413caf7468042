package fi.braretec.space.entities;

/**
 * Deferred action that removes one follower from a ship when run.
 */
final class ShipCallback implements Updatable
{
    final BasicShip ship;
    final SpaceShip follower;
    
    ShipCallback(final BasicShip ship, final SpaceShip follower)
    {
        this.ship = ship;
        this.follower = follower;
    }
    
    @Override
    public final void update()
    {
        this.ship.removeFollower(this.follower);
    }
}
