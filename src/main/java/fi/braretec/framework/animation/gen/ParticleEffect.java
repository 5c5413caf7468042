/*
 * Particle effect whose constructor builds a fixed set of named fields with defaults and registers
 * them in containers for lookup by name. Loaded properties are applied to the effect in
 * createEmitter. The field values then configure a new EffectEmitter, which keeps reading the
 * package-visible fields each time a particle spawns. Only the property list is saved and loaded,
 * so a copy starts from constructor defaults plus those properties.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

public final class ParticleEffect implements Effect
{
	private final String name;
	/**
	 * Filled by load and applied in order to this effect on each createEmitter call.
	 */
	private Array<Property> properties;
	/**
	 * getField returns the first field in this order whose name matches.
	 */
	private Array<TargetField<?>> containers;
	// Transform
	Transform motion;
	// animation
	private AnimationField animationModule;
	/**
	 * Particle lifetime in seconds, or a multiple of the animation duration when ttlIsFrames is
	 * set.
	 */
	private NumberField ttl;
	private BooleanField ttlIsFrames;
	/**
	 * Truncated to an int to become the emitter capacity; e.g. 10.9 gives 10.
	 */
	private NumberField maxParticles;
	private NumberField spawnInterval; 
	// Option-behaviors:
	// blend
	private BooleanField additiveBlend;	
	// parallax
	private BooleanField parallax;
	/**
	 * Factor by which scaled particles add the camera position to their own when parallax is on.
	 */
	private NumberField parallaxCoeff;
	// -> spawnFor
	private NumberField spawnFor;
	// -> spawnOnCircle
	BooleanField spawnOnCircle;
	NumberField spawnCircleRadius;
	// -> lookAt
	BooleanField lookAt;
	/**
	 * Look-at target as an offset from the emitter origin.
	 */
	NumberField lookAtX;
	NumberField lookAtY;
	// Particle-behaviors
	// -> Velocity
	NumberField speed;
	// --> acceleration
	NumberField acceleration;
	/**
	 * Per-second rotation change given to each particle.
	 */
	NumberField rotationSpeed;
	// -> MiscRandom:
	private NumberField randomSpawnInterval;
	/**
	 * Unlike the other random fields, this only lengthens the spawn wait, adding a value in [0,
	 * randomSpawnInterval).
	 */
	NumberField randomRotation;
	/**
	 * The remaining random fields are total spread widths centred on their base; e.g. randomRot 15
	 * varies rotation by up to 7.5 degrees either way.
	 */
	NumberField randomRotationSpeed;
	NumberField randomSpeed;
	NumberField randomAcceleration;
	NumberField randomSpawnCircleAngle;
	// -> gravity
	NumberField gravity;
	/**
	 * Degrees; the default -90 pulls particles toward negative y.
	 */
	NumberField gravityDirection;
	
	
	/**
	 * Every field gets its default and is registered, including motion's position, scale and
	 * rotation fields, so getField can return them too.
	 */
	public ParticleEffect(String name)
	{
		this.name = name;
		properties = new Array<Property>();
		containers = new Array<TargetField<?>>();
		//init fields
		motion = new Transform();
		animationModule = new AnimationField("animation",null);
		containers.add(animationModule);
		
		ttl = new NumberField("TTL",0.5f);
		ttlIsFrames = new BooleanField("TTLisFrames",false);
		containers.add(ttlIsFrames);
		maxParticles = new NumberField("maxParticles",10f);
		spawnInterval = new NumberField("spawnInterval",0.2f);
		containers.add(ttl);
		containers.add(maxParticles);
		containers.add(spawnInterval);
		// Option-behaviors:
		// blend
		additiveBlend = new BooleanField("additiveBlend",false);
		containers.add(additiveBlend);	
		// parallax
		parallax = new BooleanField("parallax",false);
		containers.add(parallax);
		parallaxCoeff = new NumberField("parallaxCoeff",0.5f);
		containers.add(parallaxCoeff);
		// -> spawnFor
		spawnFor = new NumberField("spawnFor",0.0f);
		containers.add(spawnFor);
		// -> spawnOnCircle
		spawnOnCircle = new BooleanField("spawnOnCircle",false);
		spawnCircleRadius = new NumberField("spawnCircleRadius",100f);
		containers.add(spawnOnCircle);
		containers.add(spawnCircleRadius);
		// -> lookAt
		lookAt = new BooleanField("lookAt",false);
		lookAtX = new NumberField("lookAtX",0.0f);
		lookAtY = new NumberField("lookAtY",0.0f);
		containers.add(lookAt);
		containers.add(lookAtX);
		containers.add(lookAtY);
		// -> Velocity
		speed = new NumberField("speed",250.0f);
		containers.add(speed);
		// --> acceleration
		acceleration = new NumberField("accleration",0.0f);
		containers.add(acceleration);
		rotationSpeed = new NumberField("rotSpeed", 0.0f);
		containers.add(rotationSpeed);
		// -> Position
		containers.add(motion.posX);
		containers.add(motion.posY);
		containers.add(motion.scaleX);
		containers.add(motion.scaleY);
		containers.add(motion.rotation);
		// -> MiscRandom:
		randomSpawnInterval = new NumberField("randomSpawnInterval",0f);
		randomRotation = new NumberField("randomRot",15f);
		randomRotationSpeed = new NumberField("randomRotSpeed",0f);
		randomSpeed = new NumberField("randomSpeed",50f);
		randomAcceleration = new NumberField("randomAcc",0f);
		randomSpawnCircleAngle = new NumberField("randomSpawnCircleAngle",360f * 2f);
		containers.add(randomSpawnInterval);
		containers.add(randomRotation);
		containers.add(randomRotationSpeed);
		containers.add(randomSpeed);
		containers.add(randomAcceleration);
		containers.add(randomSpawnCircleAngle);
		
		// -> gravity
		gravity = new NumberField("gravity",0.0f);
		gravityDirection = new NumberField("gravityDirection",-90.0f);
		containers.add(gravity);
		containers.add(gravityDirection);

	}
	
	@Override
	public final Array<Property> getProperties()
	{
		return properties;
	}
	
	@Override
	public final TargetField<?> getField(String name)
	{
		// Exact, case-sensitive linear search that returns null when no name matches.
		for( TargetField<?> cl : containers)
		{
			if (cl.getName().equals(name))
				return cl;
		}
		return null;
	}
	
	@Override
	public final void clear()
	{
	}
	
	
	@Override
	public final void save(XmlNode node)
	{
		// A 'prop' child is written only when properties exist, with each property saved to its
		// own 'p' child; an effect without properties writes nothing.
		if (properties.size > 0)
		{
			XmlNode prop = node.createChild("prop");
			for( Property cl : properties)
			{
				cl.save(prop.createChild("p"));
			}
		}
		
	}
	@Override
	public final void load(XmlNode node)
	{
		// Loaded properties are appended to whatever the list already holds.
		if (node.hasChildren())
		{
			XmlNode child = node.getChildNamed("prop");
			if (child != null)
			{
				if (child.hasChildren())
				{
					for(XmlNode cl : child.getFirstChild())
					{
						// Entries for which loadProperty returns null are skipped.
						Property prop = Properties.loadProperty(cl);
						if (prop != null)
							properties.add(prop);
					}
				}
			}
		}
		
	}
	
	@Override
	public final Emitter createEmitter()
	{
		// apply properties
		for(Property p : properties)
		{
			// Properties run before any field is read below, so values they set are what the
			// emitter sees.
			p.applyTo(this);
		}
		// create emitter
		int size = (int) maxParticles.getValue().floatValue();
		
		// The animation comes from GeneratedAssetData.active by the id held in the animation field
		// and is set flipped before use.
		FrameAnimation animation = GeneratedAssetData.active.getAnimation(animationModule.getValue().animationId);
		animation.setFlipped(true);
		boolean scaled = parallax.getValue();
		float scale = parallaxCoeff.getValue().floatValue();
		Emitter emitter = new EffectEmitter(this, size, animation, scaled, scale);
		emitter.setAdditiveBlend(additiveBlend.getValue());
		emitter.setSpawnInterval(spawnInterval.getValue(), randomSpawnInterval.getValue()); 
		emitter.setSpawnFor(spawnFor.getValue());
		float ttl = this.ttl.getValue();
		// With frame-based TTL the value scales the animation duration minus a small margin; e.g.
		// TTL 1 with duration 0.5 gives 0.4999.
		if (this.ttlIsFrames.getValue())
		{
			float duration = animation.getDuration();
			ttl = (this.ttl.getValue() * duration) - 0.0001f;
		}
		
		emitter.setLifeTime(ttl);
		return emitter;
	}
	
	@Override
	public final Effect copy()
	{
		// The clone is rebuilt from a temporary XML element, so only properties carry over.
		XmlNode node = FastXMLReader.createElement("c");
		this.save(node);
		ParticleEffect clone = new ParticleEffect(name);
		clone.load(node);
		return clone;
	}
	
}
