package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.graphics.Color;

/**
 * This supplies the tint, plus its packed colour bits, read once by effects at construction.
 */
public interface TintSource extends TargetField<Color> {
    float getPackedColor();
}
