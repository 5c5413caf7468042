/*
 * Color source that on randomize jitters each channel of the stored packed color and returns the
 * repacked result.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.graphics.Color;

import fi.braretec.framework.animation.Bone;

import java.util.Random;

public final class RandomColor extends ColorValue
{
	
	private float value3;

	@Override
	public final Float getValue()
	{
		return value3;
	}

	@Override
	public final void randomize(Random random) 
	{
		super.randomize(random);
		// The original channels are read from parent while color is modified.
		Color parent = Bone.decodeColor((Float)value);
		Color color = Bone.decodeColor((Float)value);
		float r = parent.r, g = parent.g, b = parent.b, a = parent.a;
		// Each channel c becomes c times (0.5 + n) for n in [0, 1); e.g. r 0.4 lands in [0.2,
		// 0.6).
		color.r += (r *random.nextFloat()) - (r / 2);
		color.g += (random.nextFloat() * g) - (g / 2);
		color.b += (random.nextFloat() *b) - (b / 2);
		color.a += (random.nextFloat() * a )- (a / 2);
		value3 = color.toFloatBits();
	}

}
