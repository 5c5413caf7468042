/*
 * HUD attachment that shows the active ship's FTL charge as a two-layer bar with an icon. When the
 * motor is EMP'd, the icon is swapped for an EMP marker. update reads the motor each frame and
 * keeps charging, empDisabled and chargeFraction. draw only reads those fields, so update must run
 * before draw to show the current charge.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.screen.Attachment;
import fi.braretec.jump.GameState;
import fi.braretec.space.items.Motor;

public class FtlBarHud implements Attachment {
    protected boolean charging;
    protected boolean empDisabled;
    /**
     * Last charge shown by the bar. It is frozen while the motor is EMP'd.
     */
    protected float chargeFraction;
    final BaseHud hud;
    protected FrameAnimation ftlIconAnimation;
    protected FrameAnimation ftlBarTopAnimation;
    protected FrameAnimation ftlBarBottomAnimation;
    protected FrameAnimation empAnimation;

    public FtlBarHud(BaseHud hud) {
        this.hud = hud;
        this.ftlIconAnimation = Game.audio.getAnimation("ftlBarIcon1", false);
        this.ftlBarTopAnimation = Game.audio.getAnimation("ftlBarTop", false);
        this.ftlBarBottomAnimation = Game.audio.getAnimation("ftlBarBottom", false);
        this.empAnimation = Game.audio.getAnimation("empDisableSmall", false);
        this.ftlBarBottomAnimation.setFlipped(true);
        this.ftlBarTopAnimation.setFlipped(true);
    }

    @Override
    public void update(float delta) {
        // Reads the motor of whichever ship is active on this call, so switching ships takes
        // effect on the next update.
        Motor motor = GameState.getActiveShip().getMotor();
        float charge = motor.getChargeFraction();
        this.empDisabled = motor.isEmpd();
        // A fraction above 1.0 counts as fully charged. In that case the Map HUD button is enabled
        // if it is not already on stage. Exactly 1.0 still counts as charging.
        if(charge > 1.0F) {
            this.charging = false;
            if(!JumpHud.HudButton.Map.getOnStage()) {
                this.hud.setButtonState(JumpHud.HudButton.Map, true);
            }
        } else {
            // Skipping the update while EMP'd keeps the bar at the level it had when the EMP hit.
            if(!this.empDisabled) {
                this.chargeFraction = charge;
            }

            this.charging = true;
        }
    }

    @Override
    public void draw(SpriteBatch batch, float x, float y) {
        // The bar is drawn 90 left of and 42 below the attachment point. Icons sit 40 above the
        // bar.
        y -= 42.0F;
        x -= 90.0F;
        // When fully charged, the bar and FTL icon are hidden and only the EMP marker can appear.
        if(!this.charging) {
            if(this.empDisabled) {
                batch.setPackedColor(PartGroup.WHITE_BITS);
                this.empAnimation.draw(0.0F, x, y + 40.0F, batch);
            }
        } else {
            this.ftlBarBottomAnimation.draw(0.0F, x, y, batch);
            this.ftlBarTopAnimation.draw(0.0F, x, y, 1.0F, this.chargeFraction, 0.0F, batch);
            // The colour is reset to white after the bars so the icon is not drawn with whatever
            // colour the batch held before.
            batch.setPackedColor(PartGroup.WHITE_BITS);
            if(this.empDisabled) {
                this.empAnimation.draw(0.0F, x, y + 40.0F, batch);
            } else {
                this.ftlIconAnimation.draw(0.0F, x, y + 40.0F, batch);
            }

        }
    }
}
