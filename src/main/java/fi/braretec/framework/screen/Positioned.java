/*
 * An object that reports its x and y position.
 */
package fi.braretec.framework.screen;

public interface Positioned {
    float getX();

    float getY();
}
