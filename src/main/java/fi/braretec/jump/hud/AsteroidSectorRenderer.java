/*
 * Draws the asteroid sector animation as the attachment of BaseHud's asteroid warning triangle.
 * The widget passes its own position to draw, and the animation is placed 40 units below that
 * point. The animation is looked up once by name when the object is built, and update does
 * nothing.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.screen.Attachment;

final class AsteroidSectorRenderer implements Attachment {
    private final FrameAnimation sectorAnimation;
    final BaseHud owner;

    AsteroidSectorRenderer(BaseHud hud) {
        this.owner = hud;
        this.sectorAnimation = Game.audio.getAnimation("asteroidSector", false);
    }

    @Override
    public final void update(float delta) {
    }

    @Override
    public final void draw(SpriteBatch batch, float parentX, float parentY) {
        this.sectorAnimation.setFlipped(false);
        this.sectorAnimation.draw(0.0f, parentX, parentY - 40.0f, 0.8f, 0.0f, batch);
    }
}
