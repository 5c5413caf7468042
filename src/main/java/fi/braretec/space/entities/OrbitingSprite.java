/*
 * Draws an animated sprite held at a fixed radius and angle from its owner ship, so it turns with
 * the ship. setOffset turns a local x, y offset into a radius and base angle. Each update adds the
 * owner's rotation to that angle to place the sprite and advances the animation time. draw then
 * renders the current frame with the owner's alpha at the computed position and rotation.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.graphics.Renderer;

final class OrbitingSprite {
    private final FrameAnimation animation;
    protected final Vector2 position;
    private float elapsed;
    private final SpaceShip owner;
    protected float radius;
    protected float baseAngle;
    protected float angleOffset;
    protected float angle, rotation;

    public OrbitingSprite(String name, SpaceShip owner) {

        this.animation = Game.audio.getAnimation(name, false);
        this.position = new Vector2();
        this.owner = owner;
    }


    public final void update(float dt) {
        elapsed += dt;
        Vector2 ownerPos = owner.getPosition();
        float ownerRot = owner.getRotation();
        angle = baseAngle + ownerRot;
        this.position.x = ownerPos.x + MathUtils.cosDeg(angle) * radius;
        this.position.y = ownerPos.y + MathUtils.sinDeg(angle) * radius;
        // The angle is wrapped into 0..360 only after the position is computed, because Java's %
        // keeps the sign; for example -30 becomes 330.
        angle = angle % 360;
        if (angle < 0) {
            angle += 360;

        }
        rotation = angleOffset + ownerRot;
    }

    public final void draw(Renderer batch) {
        final float alpha = owner.getAlpha();
        batch.drawFrameAlpha(animation, elapsed, alpha, position.x, position.y, 1, 1, rotation);
    }

    public final void setOffset(float x, float y, float rotation) {
        this.radius = (float) Math.sqrt(x * x + y * y);
        this.baseAngle = GeometryUtils.angleOf(x, y);
        this.angleOffset = rotation;
        // This uses the angle from the most recent update, which is zero until update has run.
        this.rotation = this.angle + this.angleOffset;
    }

}
