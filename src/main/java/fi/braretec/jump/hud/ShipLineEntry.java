/*
 * Per-ship fade state for a jump line. tick adds delta to a timer, and once the timer passes 5 the
 * colour's alpha drops by delta each tick, bottoming out at 0.2. resetTimer restores full alpha
 * and sets the timer. For example, after resetTimer(4) fading starts about 1 second later and
 * reaches 0.2 in 0.8 seconds.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;

import fi.braretec.jump.ColorPalette;
import fi.braretec.space.entities.SpaceShip;

final class ShipLineEntry {
    private float timer;
    SpaceShip ship;
    Color color;

    public ShipLineEntry(SpaceShip ship) {
        this.ship = ship;
        this.color = new Color(ColorPalette.highlightColor);
        this.color.a = 1.0F;
    }

    public final void resetTimer(float timer) {
        this.timer = timer;
        // Restoring alpha here makes the line fully visible immediately, even if it had already
        // faded.
        this.color.a = 1.0F;
    }

    public final void tick(float delta) {
        this.timer += delta;
        if(this.timer > 5.0F) {
            this.color.a -= delta;
            if(this.color.a < 0.2F) {
                this.color.a = 0.2F;
            }
        }

    }
}
