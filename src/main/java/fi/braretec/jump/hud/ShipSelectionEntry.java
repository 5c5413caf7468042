/*
 * Pooled entry that pairs a ship with an outline highlight drawn around it. setShip points the
 * outline at the ship with a colour. clearShip drops only the ship reference before the entry goes
 * back to the pool.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.space.entities.SpaceShip;

public final class ShipSelectionEntry {
    SpaceShip ship;
    private ItemHighlight outline;

    public ShipSelectionEntry(FrameAnimation animation) {
        this.outline = new ItemHighlight(animation);
    }

    public final void setShip(SpaceShip ship, Color color) {
        this.outline.setTarget(ship, color);
        this.ship = ship;
    }

    public final SpaceShip getShip() {
        return this.ship;
    }

    public final void clearShip() {
        this.ship = null;
    }

    public final void draw(Renderer renderer) {
        this.outline.renderFront(renderer);
    }

    /**
     * Scale and lifetime are reset before each advance, so the outline keeps being drawn at full
     * size for as long as the entry lives.
     */
    public final void update(float delta) {
        this.outline.setScale(1.0F);
        this.outline.resetLifetime(1.0F);
        this.outline.advance(delta);
    }
}
