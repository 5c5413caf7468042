/*
 * Boolean source whose value is a fresh nextBoolean draw on each randomize, independent of the
 * stored base.
 */
package fi.braretec.framework.animation.gen;

import java.util.Random;

public final class RandomBoolean extends BoolValue
{
	
	private boolean value2;
	
	@Override
	public final Boolean getValue()
	{
		return value2;
	}

	@Override
	public final void randomize(Random random) 
	{
		super.randomize(random);
		value2 = random.nextBoolean();
	}
	
}
