/*
 * Spinning asteroid entity with a radius-10 circle shape and a MutablePosition behavior, marked
 * dead once it leaves the ±AiFactory.maxX / maxY box; isExpired reports that flag so its owner can
 * recycle it.
 */
package fi.braretec.space.effects;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.collision.Circle;
import fi.braretec.framework.position.MutablePosition;
import fi.braretec.framework.entity.Entity;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.space.entities.AiFactory;

final class Debris extends Entity {

    float spinSpeed;
    private final FrameAnimation sprite;

    public Debris(String spriteName) {
        sprite = Game.audio.getAnimation(spriteName, false);
        scaleY = 1.0f;
        scaleX = 1.0f;
        setShape(new Circle(0, 0, 10));
        setBehavior(new MutablePosition());

    }

    @Override
    public final void draw(Renderer renderer) {
        // Drawn with the white tint bits, using elapsed as the animation time.
        renderer.drawFrameAlpha(sprite, elapsed, PartGroup.WHITE_BITS, position.x, position.y, scaleX, scaleY, rotation);

    }

    @Override
    public final void update(float delta) {
        super.update(delta);
        // spinSpeed is in degrees per second, added after the base entity update.
        rotation += spinSpeed * delta;

        if (position.x > AiFactory.maxX || position.x < -AiFactory.maxX) dead = true;
        if (position.y > AiFactory.maxY || position.y < -AiFactory.maxY) dead = true;
    }

    @Override
    public final boolean isExpired() {
        return dead;
    }
}
