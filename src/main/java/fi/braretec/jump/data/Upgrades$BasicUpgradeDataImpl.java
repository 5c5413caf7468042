/*
 * Holds one upgrade: a per-level amount for its own attribute, a maximum level, a current level
 * and optional secondary affects. The object can be written to and read from XML, and copy works
 * by a save/load round trip through a temporary element. apply adds the level-scaled amounts to a
 * BaseItem's attributes, creating the main attribute if the item lacks it.
 */
package fi.braretec.jump.data;

import com.badlogic.gdx.utils.Array;

import fi.braretec.space.items.BaseItem;
import fi.braretec.space.items.AttributeValue;
import fi.braretec.space.items.Turret;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

public class Upgrades$BasicUpgradeDataImpl implements Upgrades$Upgrade {
	private final JumpItemData$ItemAttribute type;
	public float gives;
	public int max;
	public int currentLevel;
	private Array<Upgrades$UpgradeAffect> affects;
	
	public Upgrades$BasicUpgradeDataImpl(final JumpItemData$ItemAttribute type) {
		this.type = type;
	}

	@Override public JumpItemData$ItemAttribute getType() { return this.type; }
	@Override public float getValue() { return this.gives; }
	
	@Override
	public void save(final XmlNode node) {
		node.setAttribute("t", this.type);
		node.setAttribute("g", this.gives);
		node.setAttribute("m", this.max);
		node.setAttribute("l", this.currentLevel);
		
		// The "af" child is written only when there is at least one affect, so load treats a
		// missing child as no affects.
		if (this.affects != null && this.affects.size > 0) {
			final XmlNode affectsNode = node.createChild("af");
			for (final Upgrades$UpgradeAffect affect : this.affects) {
				affect.save(affectsNode.createChild("a"));
			}
		}
	}
	
	@Override
	public void load(final XmlNode node) {
		this.gives = node.getFloat("g");
		this.max = node.getInt("m");
		// Level defaults to 0 when the attribute is absent, unlike "g" and "m", which have no
		// default here.
		this.currentLevel = node.getInt("l", 0);
		
		if (node.hasChildren()) {
			final XmlNode affNode = node.getChildNamed("af");
			if (affNode != null) {
				this.affects = new Array<Upgrades$UpgradeAffect>();
				for (final XmlNode n : affNode.getFirstChild()) {
					try {
						final JumpItemData$ItemAttribute t = JumpItemData$ItemAttribute.valueOf(n.getAttribute("t"));
						// The affect's attribute comes from its own "t" attribute, because the
						// affect's load reads only the amount.
						final Upgrades$UpgradeAffect a = new Upgrades$BasicUpgradeAffectImpl(t);
						a.load(n);
						this.affects.add(a);
					} catch (Exception e) { }
				}
			}
		}
	}
	
	@Override
	public Upgrades$Upgrade copy() {
		// The copy gets its affects as new instances built by load, not the same objects as this
		// upgrade.
		final Upgrades$Upgrade u = new Upgrades$BasicUpgradeDataImpl(this.type);
		final XmlNode tmpNode = FastXMLReader.createElement("e");
		this.save(tmpNode);
		u.load(tmpNode);
		return u;
	}

	@Override public void setLevel(final int level) { this.currentLevel = level; }
	@Override public int getLevel() { return this.currentLevel; }
	@Override public int getMax() { return this.max; }
	@Override public Array<Upgrades$UpgradeAffect> getAffects() {
		// Creates the list on first access, so callers get a list to add to even after a load that
		// found no affects.
		if (this.affects == null) this.affects = new Array<Upgrades$UpgradeAffect>();
		return this.affects;
	}

	@Override
	public void apply(final BaseItem item) {
		AttributeValue val = item.findAttribute(this.type);
		// For Speed on a Turret the new attribute starts at the mount's level instead of 0.
		if (val == null) {
			float base = 0.f;
			if (this.type == JumpItemData$ItemAttribute.Speed && item instanceof Turret) {
				final Turret t = (Turret)item;
				base = t.getMount().getLevel();
			}
			val = new AttributeValue(this.type, base);
			item.addAttribute(val);
		}
		
		// The amount is scaled by level: gives 0.5 at level 3 adds 1.5. Each call adds again,
		// since the value is not reset first.
		val.addValue(this.getValue() * this.getLevel());
		
		if (this.affects != null) {
			for (final Upgrades$UpgradeAffect a : this.affects) {
				val = item.findAttribute(a.getTypeAffected());
				// Affects add only to attributes the item already has. Missing ones are skipped,
				// not created.
				if (val != null) {
					val.addValue(a.getValue() * this.getLevel());
				}
			}
		}
	}

}
