/*
 * Draws the FTL charge indicator on the desktop HUD using PC-specific animations, on top of state
 * kept by FtlBarHud. While charging, update advances the parent state and draw renders two rotated
 * bar halves, the top one sized by chargeFraction, plus either the recharge icon or the EMP icon.
 * While not charging, only the EMP icon appears, and only when EMP-disabled. Its alpha comes from
 * a pulse value that update moves between about 0.5 and 1.0, so update must run each frame for the
 * pulse to move.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.PartGroup;

public final class FtlHud extends FtlBarHud {
    final DesktopHud desktopHud;
    /**
     * Own copy of white, so changing its alpha for the pulse leaves the shared Color.WHITE
     * constant alone.
     */
    private Color tint = new Color(Color.WHITE);
    /**
     * Starts at 0 with pulseUp false, so the first update pushes it below 0.5 and turns the
     * direction upward at once.
     */
    private float pulse;
    private boolean pulseUp;

    public FtlHud(DesktopHud hudMan) {
        super(hudMan);
        desktopHud = hudMan;
        ftlIconAnimation = Game.audio.getAnimation("ftlRechargingPC", false);
        ftlBarTopAnimation = Game.audio.getAnimation("ftlBarPCtop", false);
        ftlBarBottomAnimation = Game.audio.getAnimation("ftlBarPCBottom", false);
        empAnimation = Game.audio.getAnimation("ftlDisabledPC", false);
        ftlBarBottomAnimation.setFlipped(true);
        ftlBarTopAnimation.setFlipped(true);
    }

    @Override
    public final void update(float deltaTime) {
        super.update(deltaTime);
        // Pulse the alpha of the disabled icon up and down
        float amount = 0.2f * deltaTime;
        if (pulseUp) {
            pulse += amount;
            if (pulse > 1.0f) {
                pulseUp = !pulseUp;
            }
        }
        // This is a separate if, not an else, so the frame that flips the direction at the top
        // also takes its first step down.
        if (!pulseUp) {
            pulse -= amount;
            if (pulse < 0.5f) {
                pulseUp = !pulseUp;
            }
        }
    }

    @Override
    public final void draw(SpriteBatch spriteBatch, float posX, float posY) {
        // Shifts the whole indicator 13 right and 35 down from the position the caller passes in.
        posY -= 35.0f;
        posX += 13.0f;
        if (!charging) {

            if (empDisabled) {
                tint.a = pulse;
                spriteBatch.setColor(tint);
                empAnimation.draw(0.0f, posX, posY, spriteBatch);
            }
        } else {
            // Both bar halves are rotated -90 degrees and share one origin, 12 units right of the
            // icon. The bottom half always has full length 0.835, while the top half's length
            // scales with the charge: at half charge it is 0.835 × 0.5 = 0.4175.
            ftlBarBottomAnimation.draw(0.0f, 12.0f + posX, posY, 1.0f, 0.835f, -90.0f, spriteBatch);
            ftlBarTopAnimation.draw(0.0f, 12.0f + posX, posY, 1.0f, 0.835f * chargeFraction, -90.0f, spriteBatch);
            // Resets the batch to plain white so the icon that follows is drawn untinted.
            spriteBatch.setPackedColor(PartGroup.WHITE_BITS);
            if (empDisabled) {
                empAnimation.draw(0.0f, posX, posY, spriteBatch);
            } else {
                ftlIconAnimation.draw(0.0f, posX, posY, spriteBatch);
            }
        }
    }
}
