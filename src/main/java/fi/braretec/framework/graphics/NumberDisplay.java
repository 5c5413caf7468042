package fi.braretec.framework.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.animation.FrameAnimation;

/**
 * Used for drawing numbers using frame animations.
 */
public abstract class NumberDisplay {
    protected float spacing;
    private boolean loaded;
    private boolean dirty;
    private float cursor;
    private int lastValue;
    private int lastLength;
    private float lastCursor;
    private float width;
    protected final FrameAnimation[] frames;
    private final float[] digitWidths;
    private final int[] digits;
    private float scale;
    protected final float[] advances;
    private final boolean fixedWidth;

    /**
     * Creates a new numeric display.
     * @param digitCount How many digit frames the display holds
     * @param fixedWidth Are the digits fixed width (all digits have the same width)
     */
    public NumberDisplay(int digitCount, boolean fixedWidth) {
        // Frames are indexed by digit value, so digitCount should be 10 for every digit to be
        // drawable.
        frames = new FrameAnimation[digitCount];
        digitWidths = new float[digitCount];
        digits = new int[10];
        scale = 1;
        advances = new float[digitCount];
        this.fixedWidth = fixedWidth;
    }

    /**
     * Prepares the digits based on the value.
     * @param value positive integer value to display.
     * @return how many digits are in the value
     */
    private int prepareDigits(int value) {
        int length;
        // A pending layout change recomputes the widths and then always rebuilds the digits, even
        // for an unchanged value.
        if(dirty) {
            for (length = 0; length < frames.length; length++) {
                float calibration = fixedWidth ? spacing : frames[length].getFrameWidth(0);
                digitWidths[length] = (calibration + advances[length]) * scale;
            }
            dirty = false;
        }else if(value==lastValue) {
            cursor = lastCursor;
            return lastLength;
        }

        lastValue=value;
        cursor = 0;
        length = 0;
        // Digits are stored least significant first, so 246 becomes 6, 4, 2; zero and negative
        // values give length 0.
        while (value > 0 && length < digits.length) {
            digits[length] = value % 10;
            length++;
            value /= 10;
        }
        lastCursor = cursor;
        lastLength =length;
        return length;
    }

    /**
     * Draws a number to the screen using the renderer.
     * @param renderer The renderer instance used to draw the number
     * @param x X position of the start of the number
     * @param y Y position of the number
     * @param tint Color that the digits get tinted with
     * @param value A positive integer (eg. 2 or 246)
     */
    public final void draw(Renderer renderer, float x, float y, Color tint, int value) {
        int length = prepareDigits(value);
        if (length > 0) {
            // Walks the digits from most significant to least so they draw left to right, each
            // advancing the cursor by its scaled width.
            while (length > 0) {
                length--;
                if (length < digits.length) {
                    int digit = digits[length];

                    // Digits that have no frame are skipped and do not move the cursor.
                    if (digit < advances.length) {
                        float pos = cursor + x + advances[digit] * scale;
                        renderer.drawFrameTinted(frames[digit], 0, tint, pos, y, scale, scale, 0);
                        cursor += digitWidths[digit];
                    }
                }
            }
        } else {
            // A length of 0 draws the zero frame, which covers both 0 and negative values.
            renderer.drawFrameTinted(frames[0], 0, tint, x + cursor, y, scale, scale, 0);
        }
    }

    /**
     * Draws a number to the screen using the sprite batch.
     * @param batch The sprite batch instance used to draw the number
     * @param x X position of the start of the number
     * @param y Y position of the number
     * @param value A positive integer (eg. 2 or 246)
     */
    public final void draw(SpriteBatch batch, float x, float y, int value) {
        int length = prepareDigits(value);
        if (length > 0) {
            while (length > 0) {
                length--;
                if (length < digits.length) {
                    int digit = digits[length];
                    if (digit < advances.length) {
                        float advance = advances[digit];
                        float pos = scale * advance + (cursor + x);
                        frames[digit].draw(0, pos, y, scale, scale, 0, batch);
                        cursor += digitWidths[digit];
                    }
                }
            }
        } else {
            frames[0].draw(0,x + cursor,y,scale,scale,0,batch);
        }
    }


    /**
     * This method should be called once after creating an instance of this class.
     * It will load the individual frames.
     */
    public final void load() {
        // Repeated calls do nothing; the first call marks widths dirty so the next draw lays them
        // out.
        if(!loaded) {
            loadFrames();
            width = frames[0].getFrameHeight(0);
            loaded = true;
            dirty = true;
        }
    }

    /**
     * This method is used for loading the frame animations for the digits.
     */
    protected abstract void loadFrames();

    /**
     * Sets the fixed spacing between two individual characters.
     * @param spacing the spacing to use.
     */
    public final void setSpacing(float spacing) {
        this.spacing = spacing;
        dirty = true;
    }

    /**
     * Sets the scale multiplier for the numbers.
     * @param scale the scale multiplier to use.
     */
    public final void setScale(float scale) {
        this.scale = scale;
        dirty = true;
    }

}
