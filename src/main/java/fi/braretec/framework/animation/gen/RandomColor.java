package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.graphics.Color;

import fi.braretec.framework.animation.Bone;

import java.util.Random;

/**
 * Produces a per-channel jitter of the base color, packed back to a float.
 */
public final class RandomColor extends ColorValue
{
	
	private float value3;

	@Override
	public final Object getValue()
	{
		return value3;
	}

	@Override
	public final void randomize(Random random) 
	{
		super.randomize(random);
		Color parent = Bone.decodeColor((Float)value);
		Color color = Bone.decodeColor((Float)value);
		float r = parent.J, g = parent.K, b = parent.L, a = parent.M;
		// Each channel moves by up to half its own base value either way: a base of 0.8 ends
		// between 0.4 and 1.2.
		color.J += (r *random.nextFloat()) - (r / 2);
		color.K += (random.nextFloat() * g) - (g / 2);
		color.L += (random.nextFloat() *b) - (b / 2);
		color.M += (random.nextFloat() * a )- (a / 2);
		value3 = color.b();
	}

}
