/*
 * Holds the buy, upgrade, side, icon and description data shared by item definitions, and writes
 * it to or reads it from an XmlNode using short attribute names. save and load mirror each other
 * for n, bc, uc, uf, up, si, ident and desc. Each upgrade becomes an up child and the icon becomes
 * an ic child. The type is written as t but is not read back, because it comes from the subclass
 * constructor. toString runs save on a fresh node, so its text is exactly what save writes.
 */
package fi.braretec.jump.data;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.animation.AnimationReference;
import fi.braretec.framework.graphics.SpriteElement;
import fi.braretec.jump.SideRegistry;
import fi.braretec.space.SceneNode;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

public abstract class JumpItemData$BasicDataImpl implements JumpItemData$ItemData
{

	protected String id;


	private boolean			upgradeable;

	private final JumpItemData$ItemType	type;
	public final Array<Upgrades$Upgrade>	upgrades;
	public int				buyCost;
	public int				upgradeCost;
	public int				upgradeFactor;
	private SceneNode		side;

	public AnimationReference icon;
	
	public Holders$TextHolder desc;
	
	public JumpItemData$BasicDataImpl(JumpItemData$ItemType type)
	{
		this.type = type;
		upgrades = new Array<Upgrades$Upgrade>();
		icon = new AnimationReference();
		desc = new Holders$TextHolder();
	}
	
	protected boolean equipable = true;
	
	
	public void setEquipable(boolean value)
	{
		equipable = value;
	}
	
	public String getId()
	{
		return id;
	}
	
	public int getCost()
	{
		return buyCost;
	}

	private String itemIdentifier;
	
	public void setItemIdentifier(String id)
	{
		itemIdentifier = id;
	}
	
	public String getItemIdentifier()
	{
		return itemIdentifier;
	}
	
	public void setId(String id)
	{
		this.id = id;
	}

	public SpriteElement getWapor()
	{
		return null;
	}

	private String	name;

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		name = value;
	}

	public Array<Upgrades$Upgrade> getUpgrades()
	{
		return upgrades;
	}

	
	public void addUpgrade(Upgrades$Upgrade val)
	{
		upgrades.add(val);
	}

	public boolean getUpgradeAble()
	{
		return upgradeable;
	}

	public void setUpgradeAble(boolean value)
	{
		upgradeable = value;
	}
	
	public void save(XmlNode node)
	{
		node.setAttribute("t", type);
		node.setAttribute("n", name);
		node.setAttribute("bc", buyCost);
		node.setAttribute("uc", upgradeCost);
		node.setAttribute("uf", upgradeFactor);
		// Only a true flag is written. load only ever sets the flag to true, when up equals 1, so
		// a missing attribute leaves the current value.
		if (upgradeable) node.setAttribute("up", 1);
		if (side != null) node.setAttribute("si", side.getName());
		for (Upgrades$Upgrade u : upgrades)
		{
			u.save(node.createChild("up"));
		}
		if (itemIdentifier != null) node.setAttribute("ident", itemIdentifier);
		if (icon.animationId != null) node.createChild("ic").setAttribute("aid", icon.animationId);
		if (desc.id != null) node.setAttribute("desc", desc.id);
	}

	

	public void load(XmlNode node)
	{
		String s = node.getAttribute("si");
		// A missing si attribute puts the item on SideRegistry.human. Otherwise the side is found
		// by the name that save wrote.
		if (s == null) side = SideRegistry.human;
		else side = SideRegistry.findSide(s);
		// Missing attributes fall back to a buy cost of 250, an upgrade cost of 2 and an upgrade
		// factor of 2.
		buyCost = node.getInt("bc", 250);
		upgradeCost = node.getInt("uc", 2);
		upgradeFactor = node.getInt("uf", 2);
		name = node.getAttribute("n");
		if (name == null) name = "";
		
		
		itemIdentifier = node.getAttribute("ident");
		desc.id = node.getAttribute("desc");
		if (node.getInt("up", 0) ==  1) upgradeable = true;
		if (node.hasChildren())
		{
			for (XmlNode c : node.getFirstChild())
			{
				if (c.getName().equals("ic"))
				{
					icon.animationId = c.getAttribute("aid");
				}
				else if (c.getName().equals("up"))
				{
					
					try
					{

						// The upgrade's attribute comes from its own t attribute, and the upgrade
						// is added only after its load returns without throwing.
						JumpItemData$ItemAttribute t = JumpItemData$ItemAttribute.valueOf(c.getAttribute("t"));
						Upgrades$Upgrade u = new Upgrades$BasicUpgradeDataImpl(t);
						u.load(c);
						addUpgrade(u);
					}
					catch (Exception e)
					{
						// upgrades with a missing or unknown attribute are skipped
					}
					
				}
			}
		}
	}


	public void setSide(SceneNode side)
	{
		this.side = side;
	}

	
	public SceneNode getSide()
	{
		return side;
	}

	public JumpItemData$ItemType getType()
	{
		return type;
	}

	public String toString()
	{
		// Parses an empty item element so that save has a root node to write into.
		XmlNode node = FastXMLReader.parseText("<item/>");
		save(node);
		return node.toString();
	}
	
}
