/*
 * Holds the weapon-class settings shared by weapon definitions: start offset, bullet and hit
 * animations, generated effect, sound, targeting filter, optional wapor sprite and flavor data.
 * save writes these as attributes and children of one XmlNode, and load reads them back. The
 * flavor is saved here but only reloaded by subclasses. getGenData resolves the generated effect
 * on first use and caches it.
 */
package fi.braretec.jump.data;

import fi.braretec.framework.animation.AnimationReference;
import fi.braretec.framework.animation.gen.GeneratedAssetData;
import fi.braretec.framework.animation.gen.GenData;
import fi.braretec.framework.animation.gen.AnimationRecord;
import fi.braretec.framework.graphics.SpriteElement;
import fi.braretec.framework.library.AudioReference;
import fi.braretec.space.items.BaseWeapon$TargetingType;
import fi.braretec.space.items.BaseWeapon$WeaponClass;
import fi.braretec.utils.XmlNode;

public abstract class JumpItemData$BasicWeaponClassData implements WeaponClassData
{

	private boolean hasWapor;

	public int startX;
	public int startY;

	private final BaseWeapon$WeaponClass	weaponClass;

	public AnimationReference bulletAnim;
	public AnimationReference hitPoint;
	public AudioReference sound;
	protected JumpItemData$FlavorData flavor;
	
	
	private SpriteElement wapor;
	
	
	protected BaseWeapon$TargetingType targetType;
	
	public JumpItemData$BasicWeaponClassData(BaseWeapon$WeaponClass weaponClass)
	{
		this.weaponClass = weaponClass;
		bulletAnim = new AnimationReference();
		hitPoint = new AnimationReference();
		genEffect = new AnimationRecord();
		sound = new AudioReference();
		// All is the default filter, so save omits ttype for it and load restores All when ttype
		// is absent.
		targetType = BaseWeapon$TargetingType.All;
	}
	
	public void setTargetType(BaseWeapon$TargetingType targetType)
	{
		this.targetType = targetType;
	}
	
	public BaseWeapon$TargetingType getTargetType()
	{
		return targetType;
	}
	
	public void setFlavor(JumpItemData$FlavorData data)
	{
		this.flavor = data;
	}
	
	public JumpItemData$FlavorData getFlavor()
	{
		return flavor;
	}
	
	public SpriteElement getWapor()
	{
		return wapor;
	}
	
	/**
	 * Turning the flag on creates the sprite only once. Turning it off keeps the sprite, but save
	 * then skips it.
	 */
	public void setHasWapor(boolean value)
	{
		hasWapor = value;
		if (hasWapor && wapor == null)
		{
			wapor = new SpriteElement();
		}
	}
	
	private GenData gen;
	
	protected GenData getGenData()
	{
		// Returns null while no effect name is set. The lookup in GeneratedAssetData.active is
		// repeated only until it gives a non-null result, which is then returned even if
		// genEffect.name later changes.
		if (genEffect.name == null) return null;
		if (gen == null)
		{
			gen = GeneratedAssetData.active.getGen(genEffect.name);
		}
		return gen;
	}
	
	public AnimationRecord genEffect;
	
	public boolean getHasWapor()
	{
		return hasWapor;
	}
	
	public BaseWeapon$WeaponClass getWeaponClass()
	{
		return weaponClass;
	}



	public void save(XmlNode node)
	{
		node.setAttribute("wc", weaponClass);
		node.setAttribute("x", startX);
		node.setAttribute("y", startY);
		
		if (targetType != BaseWeapon$TargetingType.All)
			node.setAttribute("ttype", targetType);
		
		if (bulletAnim.animationId != null) node.setAttribute("aid", bulletAnim.animationId);
		if (hitPoint.animationId != null) node.createChild("h").setAttribute("aid", hitPoint.animationId);
		
		if (genEffect.name != null) node.setAttribute("gen", genEffect.name);
		if (hasWapor && wapor != null)
		{
			wapor.saveTo(node);
		}
		if (sound.audioId != null)
		{
			node.setAttribute("auid", sound.audioId);
		}
		if (flavor != null)
		{
			flavor.save(node);
		}
	}

	

	public void load(XmlNode node)
	{
		startX = node.getInt("x");
		startY = node.getInt("y");

		String s = node.getAttribute("aid");
		// The bullet reference is replaced by a new one built from aid, so any animation resolved
		// earlier is dropped.
		bulletAnim = new AnimationReference(s);
		genEffect.name = node.getAttribute("gen");
		sound.audioId = node.getAttribute("auid");
		s = node.getAttribute("ttype");
		// valueOf throws IllegalArgumentException for an unknown ttype name.
		if (s != null) targetType = BaseWeapon$TargetingType.valueOf(s);
		else targetType = BaseWeapon$TargetingType.All;
		if (node.hasChildren())
		{
			XmlNode h = node.getChildNamed("h");
			if (h != null) hitPoint.animationId = h.getAttribute("aid");
			
			// A wa child turns the wapor on and replaces any earlier sprite. Without one, hasWapor
			// keeps its current value.
			XmlNode wa = node.getChildNamed("wa");
			if (wa != null)
			{
				hasWapor = true;
				wapor = new SpriteElement();
				wapor.loadFrom(wa);
			}
		}
	}

	
}
