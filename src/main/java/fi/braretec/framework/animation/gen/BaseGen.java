/*
 * Repeats one FrameAnimation over a rows by columns grid centred on a Transform's position. Each
 * cell's pose is precomputed into cells at construction and recomputed by transform. Drawing goes
 * either straight into a SpriteBatch with the tint's packed color, or through the Renderer, which
 * can add a camera-based parallax shift. The time passed to the animation is never changed here;
 * BasicGen and DelayedGen advance it.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.graphics.Renderer;

/**
 * generic effect, can be moved and rotated in 2d space with arbitrary scale.
 * Can have some additional logic for showing graphics, like parallax.
 */
public class BaseGen implements Transformable, Renderable {
    private FrameAnimation animation;

    /**
     * Animation clock handed to every draw; subclasses own its progress.
     */
    protected float time;

    protected boolean parallax;
    protected boolean offsetMode;
    /**
     * Multiplier on the camera position, added to each cell when parallax is on.
     */
    protected float parallaxScale;

    private final int columns;
    private final int rows;
    /**
     * cells[row][column] holds x, y, scaleX, scaleY and rotation for that cell.
     */
    private float[][][] cells;
    /**
     * Packed color bits read once from the tint and applied to every cell.
     */
    private final float alpha;

    protected float stepX, stepY, originX, originY;

    /**
     * Construction-time pose that transform composes its arguments with.
     */
    protected float posX, posY, scaleX, scaleY, rotation;

    /**
     * create a new effect repeated over a grid of cells. Non-zero offsets
     * replace the cell step taken from the animation.
     */
    public BaseGen(final FrameAnimation animation, final Transform transform, final TintSource tint,
            final AnimationSettings gen) {
        this.animation = animation;
        this.offsetMode = false;
        // Repeat counts are truncated to int; a count of zero gives an empty grid and nothing is
        // drawn.
        columns = (int) gen.repeatX.getValue().floatValue();
        rows = (int) gen.repeatY.getValue().floatValue();
        cells = new float[rows][columns][];
        alpha = tint.getPackedColor();

        // The default step is frame 0's size, so cells tile edge to edge.
        stepX = this.animation.getFrameWidth(0);
        stepY = this.animation.getFrameHeight(0);

        if (gen.offsetX.getValue().floatValue() != 0) {
            stepX = gen.offsetX.getValue().floatValue();
        }

        if (gen.offsetY.getValue().floatValue() != 0) {
            stepY = gen.offsetY.getValue().floatValue();
        }

        // Centres the grid: 3 columns of step 10 give originX 10 and cell offsets of -10, 0 and
        // 10.
        originX = (columns * stepX) / 2f - (stepX / 2f);
        originY = (rows * stepY) / 2f - (stepY / 2f);

        float oldScaleX = transform.getScaleX();
        float oldScaleY = transform.getScaleY();
        float oldRotation = transform.getRotation();

        float or_oldX = transform.getX() - originX;
        float or_oldY = transform.getY() - originY;

        posX = transform.getX();
        posY = transform.getY();
        scaleX = transform.getScaleX();
        scaleY = transform.getScaleY();
        rotation = transform.getRotation();

        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                cells[y][x] = new float[5];

                // The scale is applied to the cell offset, the rotation is applied afterwards, and
                // then the position is added.
                float newX = ((x * stepX) - originX) * oldScaleX;
                float newY = ((y * stepY) - originY) * oldScaleY;
                // GeometryUtils.tmp is a static scratch vector, so it is filled, rotated and read
                // back before the next cell reuses it.
                GeometryUtils.tmp.x = newX;
                GeometryUtils.tmp.y = newY;

                GeometryUtils.rotate(oldRotation, GeometryUtils.tmp);

                cells[y][x][0] = posX + GeometryUtils.tmp.x;
                cells[y][x][1] = posY + GeometryUtils.tmp.y;
                cells[y][x][2] = oldScaleX;
                cells[y][x][3] = oldScaleY;
                cells[y][x][4] = oldRotation;
            }
        }
    }

    @Override
    public final void transform(final float x, final float y, final float scaleX, final float scaleY,
            final float rotation) {

        // The arguments are offsets from the construction pose, not from the last transform, so
        // repeated calls do not accumulate: posX 5 moved by 10 twice still puts the centre at 15.
        float oldX = posX + x;
        float oldY = posY + y;
        float oldScaleX = this.scaleX * scaleX;
        float oldScaleY = this.scaleY * scaleY;
        float oldRotation = this.rotation + rotation;

        float or_oldX = oldX - originX;
        float or_oldY = oldY - originY;

        for (int cy = 0; cy < rows; cy++) {
            for (int cx = 0; cx < columns; cx++) {
                float newX = ((cx * stepX) - originX) * oldScaleX;
                float newY = ((cy * stepY) - originY) * oldScaleY;
                GeometryUtils.tmp.x = newX;
                GeometryUtils.tmp.y = newY;

                GeometryUtils.rotate(oldRotation, GeometryUtils.tmp);

                cells[cy][cx][0] = oldX + GeometryUtils.tmp.x;
                cells[cy][cx][1] = oldY + GeometryUtils.tmp.y;
                cells[cy][cx][2] = oldScaleX;
                cells[cy][cx][3] = oldScaleY;
                cells[cy][cx][4] = oldRotation;
            }
        }
    }

    /**
     * set parallax mode and its scale.
     */
    public final void setAlphaScale(final boolean parallax, final float parallaxScale) {
        this.parallax = parallax;
        this.parallaxScale = parallaxScale;
    }

    public final void setOffsetMode(final boolean offsetMode) {
        this.offsetMode = offsetMode;
    }

    @Override
    public final void finish() {}

    @Override
    public void draw(final SpriteBatch batch) {
        // Offset mode wraps the drawing in disableBlending() and enableBlending() calls.
        if (offsetMode) {
            batch.disableBlending();
        }

        batch.setPackedColor(alpha);

        for (int cy = 0; cy < rows; cy++) {
            for (int cx = 0; cx < columns; cx++) {
                float x = cells[cy][cx][0];
                float y = cells[cy][cx][1];
                float scaleX = cells[cy][cx][2];
                float scaleY = cells[cy][cx][3];
                float angle = cells[cy][cx][4];

                animation.draw(time, x, y, scaleX, scaleY, angle, batch);
            }
        }

        // Restores white so later batch draws are not tinted by this effect.
        batch.setPackedColor(PartGroup.WHITE_BITS);

        if (offsetMode) {
            batch.enableBlending();
        }
    }

    @Override
    public void renderTo(final fi.braretec.framework.graphics.Renderer renderer) {
        // Example: a camera at 100 with parallaxScale 0.5 shifts each cell by 50.
        float alphaScaleX = renderer.getCameraX() * parallaxScale;
        float alphaScaleY = renderer.getCameraY() * parallaxScale;

        // Offset mode ends the renderer before drawing the cells and begins it again afterwards.
        if (offsetMode) {
            renderer.end();
        }

        for (int cy = 0; cy < rows; cy++) {
            for (int cx = 0; cx < columns; cx++) {
                float x = cells[cy][cx][0];
                float y = cells[cy][cx][1];

                if (parallax) {
                    x += alphaScaleX;
                    y += alphaScaleY;
                }

                float scaleX = cells[cy][cx][2];
                float scaleY = cells[cy][cx][3];
                float angle = cells[cy][cx][4];

                renderer.drawFrameAlpha(animation, time, alpha, x, y,
                        scaleX, scaleY, angle);
            }
        }

        if (offsetMode) {
            renderer.begin();
        }
    }
}
