package fi.braretec.space.entities;

/**
 * A follower's behaviour (SpaceShip.setBehaviour): when the follower is gone, it is taken off its leader's followers.
 */
final class ShipFollowerState implements Updatable
{
    final BasicShip ship;
    final SpaceShip follower;
    
    ShipFollowerState(final BasicShip ship, final SpaceShip follower)
    {
        this.ship = ship;
        this.follower = follower;
    }
    
    @Override
    public final void update()
    {
        // Removes the follower every time update is called; nothing here checks the follower's
        // state first.
        this.ship.removeFollower(this.follower);
    }
}
