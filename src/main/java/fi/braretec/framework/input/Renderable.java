/*
 * Something that draws itself with a SpriteBatch the caller passes in.
 */
package fi.braretec.framework.input;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface Renderable
{
	public void render(SpriteBatch batcher);
}
