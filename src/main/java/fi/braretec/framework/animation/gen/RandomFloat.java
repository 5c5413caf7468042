package fi.braretec.framework.animation.gen;

import fi.braretec.utils.XmlNode;

import java.util.Random;

/**
 * Number source whose randomized result is centred on zero and spans the stored value times scale.
 */
public final class RandomFloat extends NumberValue
{
	private float value4;
	private float scale = 1.0f;
	
	@Override
	public final Float getValue() 
	{
		return value4;
	}
	
	@Override
	public final void randomize(Random random) 
	{
		super.randomize(random);
		// Value 10 gives [-5, 5) with scale 1 and [-10, 10) with scale 2.
		value4 =  (Float)value * scale * (random.nextFloat() - 0.5f);
	}
	
	
	@Override
	public final void save(XmlNode node){
		// Scale 2 is saved under attribute f and anything else under v; load reads v first and
		// falls back to f, setting scale to 2.
		node.setAttribute((scale == 2.0f)?"f":"v", ((Float)value).toString());
		
	}
	@Override
	public final void load(XmlNode node) 
	{
		String v = node.getAttribute("v");	
		if (v == null){
			scale =2f;
			v = node.getAttribute("f");
		}
		value = Float.parseFloat(v);
	}	
}
