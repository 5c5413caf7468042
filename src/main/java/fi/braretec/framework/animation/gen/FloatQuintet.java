/*
 * Abstract Group base that stores the five floats passed to transform in protected fields for
 * subclasses to read.
 */
package fi.braretec.framework.animation.gen;

abstract class FloatQuintet implements Group
{
	protected float firstValue;
	protected float secondValue;
	protected float thirdValue;
	protected float fourthValue;
	protected float fifthValue;

	FloatQuintet() {}

	/**
	 * The byte argument is not used, so this behaves like the no-argument constructor.
	 */
	FloatQuintet(byte tag)
	{
		this();
	}

	@Override
	public void transform(float firstValue, float secondValue, float thirdValue, float fourthValue, float fifthValue)
	{
		this.firstValue = firstValue;
		this.secondValue = secondValue;
		this.thirdValue = thirdValue;
		this.fourthValue = fourthValue;
		this.fifthValue = fifthValue;
	}


}
