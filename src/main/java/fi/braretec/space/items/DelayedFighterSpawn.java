/*
 * Adds up frame time and fires once the total reaches the delay. It then launches one fighter from
 * the shared hangar at the decoration item's current position, with a random heading. The fighter
 * is added to the sector, an effect plays at that spot and the item is marked out of bounds. It
 * fires at most once.
 */
package fi.braretec.space.items;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.gen.Group;
import fi.braretec.jump.GameState;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.map.JumpSector;

final class DelayedFighterSpawn implements TimedEvent {

    private float elapsed;
    private boolean spawned;

    final FighterTrap trap;
    final float delay;
    final Hangar hangar;
    final ItemFloatingInSpace item;
    final JumpSector sector;

    DelayedFighterSpawn(FighterTrap trap, float delay, Hangar hangar, ItemFloatingInSpace decoration, JumpSector sector) {
        this.trap = trap;
        this.delay = delay;
        this.hangar = hangar;
        this.item = decoration;
        this.sector = sector;
    }

    @Override
    public final void update(float dt) {
        // The timer keeps growing after the spawn. Only the spawned flag stops a second launch.
        this.elapsed += dt;
        if (this.elapsed < this.delay) {
            return;
        }
        if (!this.spawned) {
            this.spawned = true;
            SpaceShip ship = this.hangar.launchNewFighter();
            float x = this.item.getX();
            float y = this.item.getY();
            ship.setPosition(x, y);
            ship.setRotation(Game.random.nextFloat() * 360f);
            this.sector.getContent().addShip(ship, false);
            Group effect = Game.audio.getGen("1056").generate();
            GameState.instance.getForegroundLayer().addEffect(effect, x, y, 2.0f);
            this.item.outOfBounds = true;
        }
    }
}
