/*
 * Base for HUD boxes that pair a nine-patch frame with a clickable widget placed at the same
 * centre. setPosition moves both and fits the widget's hit bounds to the frame, so a subclass must
 * set frame and panel before setPosition is called. setSelected switches the colour used to tint
 * the frame between a selected colour and a normal colour.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.graphics.ShapeRenderer;
import fi.braretec.framework.screen.ActorGroup;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.ColorPalette;

abstract class HudBoxElement implements HudWidget {
    protected float posX;
    protected float posY;
    protected NinePatchFrame frame;
    protected Widget panel;
    protected float scale;
    protected boolean selected;
    protected Color selectedColor = new Color(Color.WHITE);
    protected Color normalColor = new Color(ColorPalette.enemyColor);
    /**
     * Starts as the same object as normalColor. A subclass that later assigns a new object to
     * normalColor leaves currentColor pointing at the old one.
     */
    protected Color currentColor = normalColor;

    public HudBoxElement() {}

    @Override
    public void update(float deltaTime) {}

    @Override
    public void drawShapes(ShapeRenderer renderer) {}

    @Override
    public void setPosition(float x, float y) {
        posX = x;
        posY = y;
        frame.setOffsetF(x, y);
        panel.setPosition2(x, y);
        float width = frame.getFrameWidth();
        float height = frame.getFrameHeight();
        // Centres the widget's bounds on (x, y) with the frame's size: a 128×128 frame at (200,
        // 100) gives bounds from 136 to 264 and from 36 to 164.
        panel.setBounds(x - width / 2.0f, y - height / 2.0f, width, height);
        panel.syncRevision();
    }

    @Override
    public void draw(SpriteBatch spriteBatch) {
        spriteBatch.setColor(currentColor);
        frame.draw(spriteBatch);
        // The widget is visible only during this draw call and is hidden again straight after.
        panel.setVisibleFlag(true);
        panel.draw(spriteBatch);
        panel.setVisibleFlag(false);
    }

    @Override
    public void addTo(ActorGroup stage) {
        stage.removeActor(panel);
    }

    @Override
    public void setScale(float newScale) {
        scale = newScale;
        panel.setScale(newScale, newScale);
    }

    /**
     * Only the colour reference changes. The frame takes the new colour from the next draw call
     * on.
     */
    public void setSelected(boolean s) {
        selected = s;
        if (s) {
            currentColor = selectedColor;
        } else {
            currentColor = normalColor;
        }
    }
}
