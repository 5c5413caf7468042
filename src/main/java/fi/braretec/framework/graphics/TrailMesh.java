/*
 * Builds a ribbon of textured quads for a moving trail and draws them as a raw vertex array. Each
 * point added after the start point creates one quad between the previous point and the new one.
 * The quad is as wide as the texture region is high and takes its colour from both points. Points
 * go into a ring of capacity slots. Without wrap, adding stops once the ring is full; with wrap,
 * the oldest slots are overwritten. Colours can be rewritten afterwards, either all at once or
 * along the ring order.
 */
package fi.braretec.framework.graphics;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.library.TextureAsset;

public final class TrailMesh
{
    private boolean wrap;
    private int count;
    private int vertextOffset;
    private TextureAsset region;
    private int vertexCount;
    private float[] pointX;
    private float[] pointY;
    private float color;
    private float u;
    private float v;
    private float u2;
    private float v2;
    private final int capacity;
    /**
     * Holds 20 floats per quad: four vertices of x, y, packed colour, u and v.
     */
    private float[] vertices;

	private FrameAnimation animation;
    
    public TrailMesh(FrameAnimation animation, int capacity) {
        this(animation, capacity, false);
    }

    public TrailMesh(FrameAnimation animation, int capacity, boolean wrap) {
        this.wrap = wrap;
        this.capacity = capacity;
        this.vertices = new float[capacity * 10 * 2];
        pointX = new float[capacity];
        pointY = new float[capacity];
        vertexCount = 0;

        // The first part of the first frame must be loaded here, because the region is kept and
        // its texture is read at draw time.
        animation.frames[0].parts[0].region.requestLoad();
        animation.frames[0].parts[0].region.load();

        this.animation = animation;
        this.region = this.animation.frames[0].parts[0].region;

    }

    public final int getSize() {
        return pointX.length;
    }

    public final void setStart(float x, float y, float color) {
        pointX[0] = x;
        pointY[0] = y;
        count = 1;
        this.color = color;
    }

    @Deprecated
    public final void addPoint(float x, float y, float angle, float color) {
        // The first call only records a start point. Quads begin with the second point.
        if (count == 0) {
            setStart(x, y, color);
        } else if (count < capacity || wrap) {
            if (region.region == null) {
                region.requestLoad();
                region.load();
            }
            TextureRegion region2 = region.region;
            // The fields receive U, U2, V and V2 in that order. Each quad therefore maps the whole
            // region, with U on the edge at the previous point and U2 on the edge at the new
            // point.
            this.u = region2.getU();
            this.v = region2.getU2();
            this.u2 = region2.getV();
            this.v2 = region2.getV2();

            int last = count - 1;
            if (wrap) {
                last %= capacity;
            }
            float xLast = pointX[last];
            float yLast = pointY[last];

            float width = region2.getRegionHeight();
            width /= 2;
            float a1 = 90 + angle;
            float a2 = angle - 90;
            // Offsets lie perpendicular to the heading, half the region height to each side, so the
            // quad is as wide as the region is high.
            float offsetX = MathUtils.cosDeg(a1) * width;
            float offsetY = MathUtils.sinDeg(a1) * width;
            float offsetX2 = MathUtils.cosDeg(a2) * width;
            float offsetY2 = MathUtils.sinDeg(a2) * width;

            // With wrap, the quad slot index returns to 0 after capacity points. The
            // index-below-20 branch then builds the start edge from the stored point, not from the
            // previous quad.
            int index = last * 20;

            // the new quad continues from the end edge of the previous quad
            float x1;
            float y1;
            if (index >= 20) {
                x1 = vertices[index - 5];
                y1 = vertices[index - 4];
            } else {
                x1 = xLast + offsetX;
                y1 = yLast + offsetY;
            }
            float x2;
            float y2;
            if (index >= 20) {
                x2 = vertices[index - 10];
                y2 = vertices[index - 9];
            } else {
                x2 = xLast + offsetX2;
                y2 = yLast + offsetY2;
            }

            float xAdd = x + offsetX2;
            float yAdd = y + offsetY2;

            float x4 = x + offsetX;
            float y4 = y + offsetY;

            vertices[index] = x1;
            vertices[index + 1] = y1;
            // The start edge takes the previous point's colour and the end edge takes the new
            // colour, so colours blend across each segment.
            vertices[index + 2] = this.color;
            vertices[index + 3] = u;
            vertices[index + 4] = v2;

            vertices[index + 5] = x2;
            vertices[index + 6] = y2;
            vertices[index + 7] = this.color;
            vertices[index + 8] = u;
            vertices[index + 9] = u2;

            vertices[index + 10] = xAdd;
            vertices[index + 11] = yAdd;
            vertices[index + 12] = color;
            vertices[index + 13] = v;
            vertices[index + 14] = u2;

            vertices[index + 15] = x4;
            vertices[index + 16] = y4;
            vertices[index + 17] = color;
            vertices[index + 18] = v;
            vertices[index + 19] = v2;

            // vertexCount counts floats, as drawVertices and SpriteBatch.draw expect, not
            // vertices. Once count reaches capacity it covers the whole array.
            vertexCount = index + 20;

            // Example with capacity 4: the fourth added point (count 3 before the call) builds the
            // quad at index 40 and is stored in slot 3, and count becomes 4.
            last = count % capacity;
            pointX[last] = x;
            pointY[last] = y;
            count++;
            this.color = color;
            if (count >= capacity) {
                vertexCount = 10 * 2 * capacity;
            }
        }
    }

    @Deprecated
    public final void addPointAtAngle(float x, float y, float color) {
        // Needs a start point to exist. With count 0, last is -1 and the array read throws.
        int last = count - 1;
        if (wrap) {
            last %= capacity;
        }
        float xLast = pointX[last];
        float yLast = pointY[last];
        addPoint(x, y, GeometryUtils.angleBetweenPoints(xLast, yLast, x, y), color);
    }

    public final float[] getPointX() {
        return pointX;
    }

    public final float[] getPointY() {
        return pointY;
    }

    /**
     * Collapses every point and every quad vertex onto one position, with zero texture
     * coordinates. count is left unchanged, so the next added point still continues the ring.
     */
    public final void fill(float x, float y, float color) {
        for (int i = 0; i < pointX.length; i++) {
            pointX[i] = x;
            pointY[i] = y;
            vertices[i * 20] = x;
            vertices[i * 20 + 1] = y;
            vertices[i * 20 + 2] = color;
            vertices[i * 20 + 3] = 0;
            vertices[i * 20 + 4] = 0;

            vertices[i * 20 + 5] = x;
            vertices[i * 20 + 6] = y;
            vertices[i * 20 + 7] = color;
            vertices[i * 20 + 8] = 0;
            vertices[i * 20 + 9] = 0;

            vertices[i * 20 + 10] = x;
            vertices[i * 20 + 11] = y;
            vertices[i * 20 + 12] = color;
            vertices[i * 20 + 13] = 0;
            vertices[i * 20 + 14] = 0;

            vertices[i * 20 + 15] = x;
            vertices[i * 20 + 16] = y;
            vertices[i * 20 + 17] = color;
            vertices[i * 20 + 18] = 0;
            vertices[i * 20 + 19] = 0;
        }
    }

    public final void draw(Renderer renderer) {
        // Draws vertexCount floats from vertextOffset with the region's source texture.
        renderer.drawVertices(region.getSource().texture, vertices, vertextOffset, vertexCount);
    }

    public final void draw(SpriteBatch batch) {
        batch.draw(region.getSource().texture, vertices, vertextOffset, vertexCount);
    }

    public final void setColor(float color) {
        // Recolors the quads added so far, at most capacity of them, since count can exceed capacity after the ring wraps.
        for (int i = 0; i < Math.min(count, capacity); i++) {
            vertices[2 + i * 20] = color;
            vertices[7 + i * 20] = color;
            vertices[12 + i * 20] = color;
            vertices[17 + i * 20] = color;
        }
    }

    public final void setColors(float[] colors) {
        // Walks the ring from the slot after the newest point, taking colours from the end of the
        // array. Only capacity minus 1 quads are written. Example with capacity 4 and count 5:
        // quads 1, 2 and 3 get colours[3], colours[2] and colours[1].
        int p = count % capacity;
        for (int i = colors.length - 1, q = 0; q < capacity - 1; q++, i--, p++) {
            p %= capacity;
            vertices[2 + p * 20] = colors[i];
            vertices[7 + p * 20] = colors[i];
            vertices[12 + p * 20] = colors[i];
            vertices[17 + p * 20] = colors[i];
        }
    }
}
