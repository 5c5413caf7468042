/*
 * Represents an item as a base item plus overrides: an own id, a name, a side, an equip flag, a
 * list of changes and upgrades. getVersion builds the full item data lazily by saving the base
 * item to a fresh XML element and parsing it back, so changes land on a separate object and never
 * on the base. Most calls delegate to that built copy, while getType, getName and getSide answer
 * from the overrides or the base without building it. addChange, setEquipable and load drop the
 * built copy, while setId, setName, setSide and addUpgrade update it in place.
 */
package fi.braretec.jump.data;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.graphics.SpriteElement;
import fi.braretec.jump.SideRegistry;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.BaseItem;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

/**
 * An item derived from a base item by a list of changes. The changed item data is built on first
 * use from a copy of the base item; all item data calls go to that copy.
 */
public class Changes$ItemVersionImpl implements JumpItemData$ItemData {

	private String basedOnId;
	/**
	 * Filled from basedOnId by getBasedOn when only the id is known.
	 */
	private JumpItemData$ItemData basedOn;
	private String id;
	private String name;
	private SceneNode side;
	private Boolean equipable;
	private final Array<Changes.ChangeProperty> changes = new Array<Changes.ChangeProperty>();
	private final Array<Upgrades$Upgrade> upgrades = new Array<Upgrades$Upgrade>();
	/**
	 * Cached build of the derived item; null means the next use rebuilds it.
	 */
	private JumpItemData$ItemData version;

	/**
	 * For loading; load reads the base id and the changes.
	 */
	public Changes$ItemVersionImpl() {
	}

	public Changes$ItemVersionImpl(JumpItemData$ItemData basedOn, String basedOnId) {
		this.basedOn = basedOn;
		this.basedOnId = basedOnId;
	}

	public JumpItemData$ItemData getBasedOn() {
		if (basedOn == null && basedOnId != null) {
			// The item is looked up once and cached until load clears it.
			basedOn = JumpDataParser.getItem(basedOnId);
		}
		return basedOn;
	}

	public void addChange(Changes.ChangeProperty change) {
		if (change != null) {
			changes.add(change);
			// Dropping the cached build makes the next read apply the new change as well.
			version = null;
		}
	}

	public Array<Changes.ChangeProperty> getChanges() {
		return changes;
	}

	public void setEquipable(boolean equipable) {
		this.equipable = equipable;
		version = null;
	}

	/**
	 * The base item copied through its own save and load, with the changes applied.
	 */
	private JumpItemData$ItemData getVersion() {
		if (version == null) {
			JumpItemData$ItemData base = getBasedOn();
			XmlNode copy = FastXMLReader.createElement("item");
			base.save(copy);
			JumpItemData$ItemData data = JumpItemData.parse(copy);
			// The copy carries the own id when one is set and the base id otherwise, while getId
			// itself returns only the own id.
			data.setId(id != null ? id : base.getId());
			for (Changes.ChangeProperty change : changes) {
				// Changes apply in insertion order and before the name, side and equip overrides,
				// so those overrides win over a change to the same value.
				change.apply(data);
			}
			if (name != null) {
				data.setName(name);
			}
			if (side != null) {
				data.setSide(side);
			}
			// Only JumpItemData$BasicDataImpl takes the equip flag; other parsed types keep the
			// base value.
			if (equipable != null && data instanceof JumpItemData$BasicDataImpl) {
				((JumpItemData$BasicDataImpl) data).setEquipable(equipable);
			}
			for (Upgrades$Upgrade upgr : upgrades) {
				// Every rebuild starts from a fresh copy, so adding the whole list here never adds
				// an upgrade twice.
				data.addUpgrade(upgr);
			}
			version = data;
		}
		return version;
	}

	@Override
	public void addUpgrade(Upgrades$Upgrade upgr) {
		upgrades.add(upgr);
		// The upgrade is kept in the list for later rebuilds and also added to the current build,
		// so no rebuild is needed.
		if (version != null) {
			version.addUpgrade(upgr);
		}
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
		if (version != null) {
			version.setId(id);
		}
	}

	@Override
	public JumpItemData$ItemType getType() {
		return getBasedOn().getType();
	}

	@Override
	public SpriteElement getWapor() {
		return getVersion().getWapor();
	}

	@Override
	public void setUpgradeAble(boolean up) {
		getVersion().setUpgradeAble(up);
	}

	@Override
	public Array<Upgrades$Upgrade> getUpgrades() {
		return getVersion().getUpgrades();
	}

	@Override
	public boolean getUpgradeAble() {
		return getVersion().getUpgradeAble();
	}

	@Override
	public void setName(String name) {
		this.name = name;
		if (version != null) {
			version.setName(name);
		}
	}

	@Override
	public String getName() {
		return name != null ? name : getBasedOn().getName();
	}

	@Override
	public String getItemIdentifier() {
		return getVersion().getItemIdentifier();
	}

	@Override
	public void setItemIdentifier(String itemIdentifier) {
		getVersion().setItemIdentifier(itemIdentifier);
	}

	@Override
	public BaseItem toFacility(ShipPart ship, ShipSlot sl, SpaceShip s, float x, float y, float rot) {
		return getVersion().toFacility(ship, sl, s, x, y, rot);
	}

	@Override
	public void setSide(SceneNode side) {
		this.side = side;
		if (version != null) {
			version.setSide(side);
		}
	}

	@Override
	public SceneNode getSide() {
		return side != null ? side : getBasedOn().getSide();
	}

	@Override
	public ShipSlot.Type getSlotType() {
		return getVersion().getSlotType();
	}

	@Override
	public int getCost() {
		return getVersion().getCost();
	}

	/**
	 * Writes ver="1", the base item id "b", the own id, name, side and equip flag, and one "ch"
	 * child per change.
	 */
	@Override
	public void save(XmlNode node) {
		node.setAttribute("ver", 1);
		node.setAttribute("b", basedOnId);
		if (id != null) {
			node.setAttribute("id", id);
		}
		if (name != null) {
			node.setAttribute("n", name);
		}
		if (side != null) {
			node.setAttribute("si", side.getName());
		}
		if (equipable != null) {
			node.setAttribute("eq", equipable ? 1 : 0);
		}
		for (Changes.ChangeProperty change : changes) {
			change.save(node.createChild("ch"));
		}
	}

	@Override
	public void load(XmlNode node) {
		basedOnId = node.getAttribute("b");
		basedOn = null;
		version = null;
		// A missing id attribute keeps the current id, while name, side and equip flag become null
		// when absent.
		id = node.getAttribute("id", id);
		name = node.getAttribute("n");
		String s = node.getAttribute("si");
		side = s == null ? null : SideRegistry.findSide(s);
		String eq = node.getAttribute("eq");
		// Any value other than 1 gives false; a missing attribute means no override.
		equipable = eq == null ? null : Boolean.valueOf("1".equals(eq));
		changes.clear();
		if (node.hasChildren()) {
			for (XmlNode c : node.getFirstChild()) {
				// Only entries named ch are read, each as a Changes$BasicChangeProperty, in order.
				if (c.getName().equals("ch")) {
					Changes$BasicChangeProperty change = new Changes$BasicChangeProperty();
					change.load(c);
					changes.add(change);
				}
			}
		}
	}
}
