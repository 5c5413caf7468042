/*
 * Draws every jump line of the map with the screen matrix, then restores the map's saved
 * projection matrix so later drawing uses it.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.screen.Drawable;

final class MapDrawable implements Drawable
{
    final StarMap map;

    MapDrawable(StarMap map) {
        this.map = map;
    }

    @Override
    public void draw(SpriteBatch batch) {
        batch.setProjectionMatrix(map.screenMatrix);
        for (JumpLine line : map.links)
            line.draw(batch);

        batch.setProjectionMatrix(map.savedMatrix);
    }
}
