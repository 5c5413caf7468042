/*
 * Contract for HUD elements that the desktop HUD can click, draw, update, scale, place and
 * outline, and can connect to a stage.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.graphics.ShapeRenderer;
import fi.braretec.framework.screen.ActorGroup;
import fi.braretec.framework.screen.ClickListener;
import fi.braretec.framework.screen.Drawable;
import fi.braretec.framework.screen.Updatable;

interface HudWidget extends ClickListener, Drawable, Updatable {
    void setScale(float scale);

    void setPosition(float x, float y);

    void drawShapes(ShapeRenderer shapeRenderer);

    void addTo(ActorGroup stage);
}
