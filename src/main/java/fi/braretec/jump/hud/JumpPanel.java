/*
 * A desktop jump prompt in which the player picks a jump target for the panel's ship by clicking.
 * The point is pulled back inside the ship's jump range, and any click outside the cancel button
 * confirms the jump one frame later. setTarget posts a DeferredClickRunnable that calls the
 * confirm listener, a ConfirmClickListener2, which hides the panel and moves the ship to the
 * stored targetX and targetY. The confirm button only carries that listener: show parks it far off
 * screen and removes it from the HUD stack, and draw renders only the dialog and the cancel
 * button.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.graphics.Gui;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.input.BaseInputProcessor;
import fi.braretec.framework.screen.ScreenAction;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.TextLabel;
import fi.braretec.space.entities.BasicShip;

public final class JumpPanel extends ShipJumpPrompt {

    final DesktopHud hud5;
    /** How visible the jump target marker is; a moved target shows it in full. */
    float markerAlpha;

    // Moves the target to the given screen point, pulled back inside the jump range.
    void moveTarget(float screenX, float screenY) {
        this.markerAlpha = 1.0F;
        Vector2 worldPoint = BaseInputProcessor.toGamePos(screenX, screenY);
        this.targetX = worldPoint.x;
        this.targetY = worldPoint.y;
        // A target farther than the range radius is put on the same bearing from the ship, 10
        // units inside the edge. For example, a ship at (0,0) with radius 100 and a click at
        // (300,0) give angle 0 and a target of (90,0).
        if (this.ship.getPosition().dst(this.targetX, this.targetY) > this.range.getRadius()) {
            float angle = GeometryUtils.angleBetweenPoints(this.ship.getX(), this.ship.getY(),
                    this.targetX, this.targetY);
            float distance = this.range.getRadius() - 10.0F;
            this.targetX = MathUtils.cosDeg(angle) * distance + this.ship.getX();
            this.targetY = MathUtils.sinDeg(angle) * distance + this.ship.getY();
        }
    }

    public JumpPanel(DesktopHud hud, JumpHudScreen hudScreen, Renderer renderer) {
        super(hudScreen, null, renderer);
        this.hud5 = hud;
        TextLabel label;
        // The listener must be set on the inherited button before that button is replaced, because
        // the new label copies the listener from it.
        this.yesButton.setClickListener(new ConfirmClickListener2(this, hud));
        label = new TextLabel(0.0F, 0.0F, "OkButtonPC");
        label.setText("jump");
        label.setIcon(Game.audio.getAnimation("okIconPC", false));
        label.setClickListener(this.yesButton.getClickListener());
        this.yesButton = label;
        label = new TextLabel(0.0F, 0.0F, "CancelButtonPC");
        label.setText("cancel");
        label.setIcon(Game.audio.getAnimation("cancelIconPC", false));
        // The cancel label takes over the inherited cancel button's listener.
        label.setClickListener(this.noButton.getClickListener());
        this.noButton = label;
    }

    @Override
    public final void draw() {
        Gui gui = Gui.instance;
        // In captain mode the translucent range circle is not drawn.
        if (!this.captainMode) {
            gui.shapes.setTransform(this.renderer.getCamera().combined);
            this.color.a = 0.2F;
            gui.shapes.fillCircle(this.ship.getX(), this.ship.getY(), this.range.getRadius(), this.color);
            gui.shapes.end();
        }
        SpriteBatch batch = gui.begin();
        ScreenAction action = this.dialog.getCurrent();
        // Only a text bubble step is laid out at screen center and moves the cancel button beside
        // it, 174 units right of center.
        if ((action instanceof TextBubble)) {
            TextBubble bubble = (TextBubble) action;
            bubble.layout((int) Settings2.halfWidth, 50);
            this.noButton.setPosition2(Settings2.halfWidth + 174.0F, Settings2.screenOffsetY + 40);
        }
        this.dialog.draw(batch);
        this.noButton.draw(batch);
        gui.batch.end();
    }

    @Override
    public final void setTarget(float x, float y) {
        super.setTarget(x, y);
        Vector2 position = this.ship.getPosition();
        // This is the same clamp as in moveTarget, applied after the base class has stored the
        // target.
        if (position.dst(this.targetX, this.targetY) > this.range.getRadius()) {
            float angle = GeometryUtils.angleBetweenPoints(this.ship.getX(), this.ship.getY(),
                    this.targetX, this.targetY);
            float distance = this.range.getRadius() - 10.0F;
            this.targetX = (distance * MathUtils.cosDeg(angle) + this.ship.getX());
            this.targetY = (distance * MathUtils.sinDeg(angle) + this.ship.getY());
        }
        Widget cancelButton = this.noButton;
        // a click anywhere but the cancel button confirms the jump on the next frame
        if (!cancelButton.hitTest2(x, y)) {
            Gdx.app.postRunnable(new DeferredClickRunnable(this));
        }
    }

    @Override
    public final void show(BasicShip ship, boolean flag) {
        super.show(ship, flag);
        this.noButton.setPosition2(Settings2.halfWidth + 100.0F, Settings2.screenOffsetY + 70);
        // the confirm button is kept off screen
        this.yesButton.setPosition2(Settings2.halfWidth - 10000.0F, Settings2.screenOffsetY + 70);
        this.hud.removeActorFromStack(this.yesButton);
    }
}
