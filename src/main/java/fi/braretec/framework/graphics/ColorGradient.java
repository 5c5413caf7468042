package fi.braretec.framework.graphics;

import com.badlogic.gdx.utils.Array;

import fi.braretec.utils.RgbColor;

/**
 * One gradient of a GradientGenerator: the palette it is built from and which of the generator's
 * gradient colors it stands for. The palette Array is shared with the generator, not copied.
 */
public final class ColorGradient {
    final GradientGenerator generator;
    final Array<RgbColor> colors;
    final GradientGenerator.GradientColors type;

    public ColorGradient(GradientGenerator generator, Array<RgbColor> colors, GradientGenerator.GradientColors type) {
        this.generator = generator;
        // Held by reference, so later edits to the generator's palette Array show in this gradient
        // too.
        this.colors = colors;
        this.type = type;
    }
}
