/*
 * Builds fixed RGB color palettes and wraps each one in a ColorGradient tagged with a
 * GradientColors value. The gradients are collected in a single list. Each gradient is handed its
 * palette array before that palette's colors are added.
 */
package fi.braretec.framework.graphics;

import com.badlogic.gdx.utils.Array;

import fi.braretec.utils.RgbColor;

/**
 * Color palettes and the gradients built from them.
 */
public final class GradientGenerator {
    /**
     * The first argument false makes these arrays unordered, so removing an entry may move others.
     * Each array starts with capacity 10 and is typed to RgbColor.
     */
    private final Array<RgbColor> yellowColors = new Array(false, 10, RgbColor.class);
    private final Array<RgbColor> redColors = new Array(false, 10, RgbColor.class);
    private final Array<RgbColor> blueColors = new Array(false, 10, RgbColor.class);
    private final Array<RgbColor> orangeColors = new Array(false, 10, RgbColor.class);
    private final Array<RgbColor> lightBlueColors = new Array(false, 10, RgbColor.class);
    private final Array<RgbColor> blackColors = new Array(false, 10, RgbColor.class);


    /**
     * Holds one gradient per palette, six in all. The initial capacity of 5 grows when the sixth
     * one is added.
     */
    private final Array<ColorGradient> gradients = new Array(false, 5, ColorGradient.class);

    public GradientGenerator() {
        // The palette arrays passed here are still empty at this point; their colors are added
        // below.
        gradients.add(new ColorGradient(this, yellowColors, GradientGenerator.GradientColors.yellow));
        gradients.add(new ColorGradient(this, redColors, GradientGenerator.GradientColors.red));
        gradients.add(new ColorGradient(this, orangeColors, GradientGenerator.GradientColors.orange));
        gradients.add(new ColorGradient(this, blueColors, GradientGenerator.GradientColors.blue));
        gradients.add(new ColorGradient(this, lightBlueColors, GradientGenerator.GradientColors.lightBlue));
        gradients.add(new ColorGradient(this, blackColors, GradientGenerator.GradientColors.black));


        // Palettes differ in size: light blue and black have one color, yellow and red have two,
        // blue and orange have three.
        yellowColors.add(new RgbColor(255, 165, 0));
        yellowColors.add(new RgbColor(255, 215, 0));
        redColors.add(new RgbColor(250, 128, 114));
        redColors.add(new RgbColor(139, 0, 0));
        lightBlueColors.add(new RgbColor(126, 170, 220));
        blueColors.add(new RgbColor(0, 0, 139));
        blueColors.add(new RgbColor(0, 0, 205));
        blueColors.add(new RgbColor(65, 105, 225));
        orangeColors.add(new RgbColor(255, 69, 0));
        orangeColors.add(new RgbColor(210, 105, 30));
        orangeColors.add(new RgbColor(255, 140, 0));

        blackColors.add(new RgbColor(0, 0, 0));
    }

    /**
     * One tag per palette, matching the six gradients built in the constructor.
     */
    public enum GradientColors {
        yellow, red, blue, orange, lightBlue, black
    }


}
