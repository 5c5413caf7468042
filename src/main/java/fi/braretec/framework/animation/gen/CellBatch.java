/*
 * Flattens AnimatedImage and TimedAnimatedImage state into parallel arrays, so AnimationGroup can
 * move, advance and draw a run of images as one child. Each image takes 13 floats: current x, y,
 * scaleX, scaleY and angle at offsets 0 to 4, time at 5, packed alpha at 6, moveScale at 7 and the
 * start pose at 8 to 12. The moving, timed and animations arrays hold the rest by image index.
 * transform rebuilds the current pose from the start pose, update advances only timed images, and
 * both draw paths read the current pose.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.Renderer;

/**
 * Animated images batched up into flat arrays, 13 values per image
 * 
 * @see AnimationGroup
 */
final class CellBatch implements Transformable, Renderable, Resettable {
    /**
     * Number of images added so far, which is also the next free slot; the constructor's count is
     * only the capacity.
     */
    private int count;
    private float[] values;
    private boolean[] moving;
    private boolean[] timed;
    private FrameAnimation[] animations;

    public CellBatch(final int count) {
        this.values = new float[count * 13];
        this.moving = new boolean[count];
        this.timed = new boolean[count];
        this.animations = new FrameAnimation[count];
    }

    /**
     * At most the constructor's count images fit, and one more would index past the arrays. The
     * floats are copied, so later changes to animGen are not seen.
     */
    public final void add(final AnimatedImage animGen) {
        int index = count * 13;
        values[index++] = animGen.posX;
        values[index++] = animGen.posY;
        values[index++] = animGen.scaleX;
        values[index++] = animGen.scaleY;
        values[index++] = animGen.angle;
        values[index++] = animGen.time;
        values[index++] = animGen.alpha;
        values[index++] = animGen.moveScale;
        values[index++] = animGen.startPosX;
        values[index++] = animGen.startPosY;
        values[index++] = animGen.startScaleX;
        values[index++] = animGen.startScaleY;
        values[index++] = animGen.startAngle;
        this.moving[count] = animGen.moving;
        // Only this flag decides whether update advances the image's time.
        this.timed[count] = animGen instanceof TimedAnimatedImage;
        this.animations[count] = animGen.animation;
        this.count++;
    }

    @Override
    public final void update(final float delta) {
        for (int i = 0; i < count; i++) {
            // Offset 5 is the image's time; untimed images keep the time copied in add.
            if (timed[i]) {
                values[i * 13 + 5] += delta;
            }
        }
    }

    @Override
    public final void reset() {}

    @Override
    public final void finish() {}

    @Override
    public final void transform(final float x, final float y, final float scaleX, final float scaleY,
            final float rotation) {

        for (int i = 0; i < count; i++) {
            // start values follow the 8 current values of each image
            int index = i * 13 + 8;
            float oldX = values[index++];
            float oldY = values[index++];
            float oldScaleX = values[index++];
            float oldScaleY = values[index++];
            float oldRotation = values[index++];

            index = i * 13;

            // Writes the start pose plus the arguments and never reads the current pose, so
            // repeated calls do not accumulate: start x 5 moved by 10 gives 15 each time.
            values[index++] = oldX + x;
            values[index++] = oldY + y;
            values[index++] = oldScaleX * scaleX;
            values[index++] = oldScaleY * scaleY;
            values[index++] = oldRotation + rotation;
        }
    }

    @Override
    public final void renderTo(final Renderer renderer) {
        float cameraX = renderer.getCameraX();
        float cameraY = renderer.getCameraY();

        for (int i = 0; i < count; i++) {
            int index = i * 13;

            float posX = values[index++];
            float posY = values[index++];
            float scaleX = values[index++];
            float scaleY = values[index++];
            float angle = values[index++];
            float time = values[index++];
            float alpha = values[index++];
            float moveScale = values[index++];

            FrameAnimation animation = animations[i];

            // Moving images shift by the camera position times moveScale; a camera x of 200 with
            // moveScale 0.25 adds 50.
            if (moving[i]) {
                renderer.drawFrameAlpha(animation, time, alpha,
                        posX + (cameraX * moveScale), posY + (cameraY * moveScale),
                        scaleX, scaleY, angle);
            } else {
                renderer.drawFrameAlpha(animation, time, alpha,
                        posX, posY, scaleX, scaleY, angle);
            }
        }
    }

    @Override
    public final void draw(final SpriteBatch batch) {
        // This path ignores moving and moveScale, and sets the batch color from each image's
        // packed alpha before drawing it.
        for (int i = 0; i < count; i++) {
            int index = i * 13;

            float posX = values[index++];
            float posY = values[index++];
            float scaleX = values[index++];
            float scaleY = values[index++];
            float angle = values[index++];
            float time = values[index++];
            float alpha = values[index++];

            FrameAnimation animation = animations[i];
            batch.setPackedColor(alpha);
            animation.draw(time, posX, posY, scaleX, scaleY, angle, batch);
        }
    }
}
