/*
 * Digit display whose ten frames are the number0 to number9 animations loaded by name, with the
 * advance for digit one set to -6.
 */
package fi.braretec.space.managers;

import fi.braretec.framework.Game;
import fi.braretec.framework.graphics.NumberDisplay;

final class NumberFrames extends NumberDisplay
{
	final EffectManager2 entity;

	NumberFrames(EffectManager2 entity, int startSize, boolean hp2)
	{
		super(10, true);
		this.entity = entity;
	}

	@Override protected void loadFrames()
	{
		for (int i = 0; i < 10; i++)
			frames[i] = Game.audio.getAnimation("number" + i, false);
		advances[1] = -6;
	}
}
