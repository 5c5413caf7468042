/*
 * Holds the persisted record of one ship. save and load map its fields to short XML attributes,
 * and item and design ids are kept as strings and resolved on demand through JumpDataParser, with
 * lazy caches that the setters clear. A record is either working, with work items and a supply
 * response, or belongs to a faction; save writes at most one of these, checking working first.
 * copy goes through save and load.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.jump.data.Holders;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.data.JumpItemData;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;
import fi.braretec.jump.data.JumpItemData$ItemData;

public final class ShipData implements DataSerializer {
	private String ownerId;
	private String shipId;
	private String hangar;
	private String baseName;
	private String skin;
	private ShipDesign designCache;
	private int designId;
	private int health;
	private String customShipName;
	private String customShipId;
	private boolean equipped;
	private boolean working;
	private boolean hasFaction;
	private boolean remoteHangar;
	private int screen;
	private boolean blueprint;
	private String factionName;
	private Array<JumpItemData$ItemData> workItems;
	private String workIds;

	private String inventoryIds;
	private Array<JumpItemData$ItemData> inventory;
	private boolean hasAutopilot;
	private float silhouette;
	private SlotLayout autopilot;
	private int upgradeLevel;
	private float supplyResponse;

	private Holders.ItemHolder mainItem;
	private Holders.ItemHolder coreItem;

	public final void setBaseName(String name) {
		baseName = name;
	}

	/** The texture a loadout gives its ships in place of their design's (attribute skin), or null. */
	public final String getSkin() {
		return skin;
	}

	public final String getBaseName() {
		return baseName;
	}

	public final boolean isEquipped() {
		return equipped;
	}

	public final boolean isWorking() {
		return working;
	}

	public final void activateWorking(boolean s) {
		working = true;
	}

	public final float getSupplyResponse() {
		return supplyResponse;
	}

	public final void setDesignId(int id) {
		this.designId = id;
	}

	/**
	 * Returns the cached design when one is set; otherwise it looks the design up by designId as a
	 * decimal string on every call.
	 */
	public final ShipDesign getDesign() {
		return designCache == null ? JumpDataParser
				.getDesignById(Integer.toString(this.designId)) : designCache;
	}

	/**
	 * Applies silhouette, loaded from the sil attribute with a default of 3, as the layout's
	 * rotation speed on each call.
	 */
	public final SlotLayout getAutopilot() {
		if (autopilot != null)
			autopilot.setRotationSpeed(silhouette);
		return autopilot;
	}

	public final void clearRemoteHangar(boolean s) {
		remoteHangar = false;
	}

	public final void setHangar(String hangar) {
		this.hangar = hangar;
	}

	/**
	 * A remote hangar hides the hangar string, so ShipBuilder then picks random parts.
	 */
	public final String getHangar() {
		if (remoteHangar)
			return null;
		return hangar;
	}

	/**
	 * Parses inventoryIds on the first call, skipping empty entries and ids the parser does not
	 * return; for "a,,b" only a and b are looked up. A null id list gives an empty array.
	 */
	public final Array<JumpItemData$ItemData> getInventoryItems() {
		if (this.inventory == null) {
			this.inventory = new Array<JumpItemData$ItemData>();
			if (this.inventoryIds == null)
				return inventory;
			String[] ids = inventoryIds.split(",");
			for (String id : ids) {
				if (id.equals(""))
					continue;
				JumpItemData$ItemData it = JumpDataParser.getItem(id);
				if (it != null)
					inventory.add(it);
			}
		}
		return inventory;
	}

	/**
	 * Uses the same lazy parse as the inventory, but empty entries are still passed to the lookup.
	 */
	public final Array<JumpItemData$ItemData> getWorkItems() {
		if (workItems == null) {
			this.workItems = new Array<JumpItemData$ItemData>();
			if (this.workIds == null)
				return workItems;
			String[] works = workIds.split(",");
			for (String item : works) {
				JumpItemData$ItemData it = JumpDataParser.getItem(item);
				if (it != null)
					this.workItems.add(it);
			}
		}
		return workItems;
	}

	/**
	 * Looks up the held id and keeps the item in the holder; a null result is looked up again on
	 * the next call.
	 */
	public final JumpItemData$ItemData getMainItemData() {
		if (coreItem.item == null)
			coreItem.item = JumpDataParser.getItem(coreItem.id);
		return coreItem.item;
	}

	public final JumpItemData$ItemData getCoreItemData() {
		if (mainItem.item == null)
			mainItem.item = JumpDataParser.getItem(mainItem.id);
		return mainItem.item;
	}

	/**
	 * These defaults match the ones load uses for absent attributes: health 1000, supply response
	 * 10 and silhouette 3.
	 */
	public ShipData() {
		this.health = 1000;
		this.supplyResponse = 10f;
		this.silhouette = 3f;
		this.mainItem = new Holders.ItemHolder();
		this.coreItem = new Holders.ItemHolder();
	}

	@Override
	public final void save(XmlNode xmlnode) {
		// The autopilot is written only when hasAutopilot is set, as an au flag plus a child u
		// that holds the silhouette and the layout.
		if (hasAutopilot) {
			xmlnode.setAttribute("au", true);
			XmlNode autn = xmlnode.createChild("u");
			autn.setAttribute("sil", this.silhouette);
			autopilot.save(autn);
		}
		if (coreItem.id != null)
			xmlnode.setAttribute("cid", coreItem.id);

		if (mainItem.id != null)
			xmlnode.setAttribute("mid", mainItem.id);

		if (inventoryIds != null)
			xmlnode.setAttribute("inv", inventoryIds);

		if (blueprint)
			xmlnode.setAttribute("bp", "1");

		xmlnode.setAttribute("h", health);
		if (screen != 0)
			xmlnode.setAttribute("scr", screen);
		if (upgradeLevel != 0) {
			xmlnode.setAttribute("up", upgradeLevel);
		}
		if (equipped)
			xmlnode.setAttribute("equi", "1");
		// Working and faction are exclusive in the file: when working is set, the faction fields
		// are not written.
		if (working) {
			xmlnode.setAttribute("st", "1");
			xmlnode.setAttribute("wrk", workIds);
			xmlnode.setAttribute("srsp", supplyResponse);
		} else if (hasFaction) {
			xmlnode.setAttribute("fa", "1");
			xmlnode.setAttribute("facn", factionName);
		}
		if (customShipName != null)
			xmlnode.setAttribute("cshn", customShipName);
		xmlnode.setAttribute("si", shipId);

		if (customShipId != null)
			xmlnode.setAttribute("csi", customShipId);
		if (hangar != null)
			xmlnode.setAttribute("ha", hangar);
		if (remoteHangar)
			xmlnode.setAttribute("rha", "1");
		xmlnode.setAttribute("baon", baseName);
		if (skin != null)
			xmlnode.setAttribute("skin", skin);
	}

	@Override
	public final void load(XmlNode xmlnode) {
		hasAutopilot = xmlnode.getBoolean("au", false);
		// An existing layout object is reused; the u child is expected whenever au is true.
		if (hasAutopilot) {
			if (autopilot == null)
				autopilot = new SlotLayout();
			XmlNode autn = xmlnode.getChildNamed("u");
			this.silhouette = autn.getFloat("sil", 3f);
			autopilot.load(autn);
		}
		coreItem.id = xmlnode.getAttribute("cid");
		mainItem.id = xmlnode.getAttribute("mid");

		inventoryIds = xmlnode.getAttribute("inv");
		health = xmlnode.getInt("h", 1000);
		screen = xmlnode.getInt("scr", 0);
		upgradeLevel = xmlnode.getInt("up", 0);

		if (xmlnode.getInt("equi", 0) == 1)
			equipped = true;
		// A working record skips the faction attributes, mirroring save.
		if (xmlnode.getInt("st", 0) == 1) {
			working = true;
			workIds = xmlnode.getAttribute("wrk");
			supplyResponse = xmlnode.getFloat("srsp", 10f);
		} else if (xmlnode.getInt("fa", 0) == 1) {
			hasFaction = true;
			factionName = xmlnode.getAttribute("facn");
		}
		customShipName = xmlnode.getAttribute("cshn");
		customShipId = xmlnode.getAttribute("csi");
		shipId = xmlnode.getAttribute("si");
		hangar = xmlnode.getAttribute("ha");
		remoteHangar = xmlnode.getInt("rha", 0) == 1;
		blueprint = xmlnode.getInt("bp", 0) == 1;
		baseName = xmlnode.getAttribute("baon");
		skin = xmlnode.getAttribute("skin");
	}

	public final String getInventory() {
		return inventoryIds;
	}

	public final void clearHasAutopilot(boolean s) {
		hasAutopilot = false;
	}

	public final Holders.ItemHolder getCoreHolder() {
		return coreItem;
	}

	public final void setInventory(String ids) {
		this.inventoryIds = ids;
		inventory = null;
	}

	public final void setWorkList(String string) {
		this.workIds = string;
		workItems = null;
	}

	/**
	 * A custom id, when set, replaces the base ship id wherever this getter is used, including the
	 * side lookup in ShipBuilder.
	 */
	public final String getShipId() {
		return customShipId != null ? customShipId : shipId;
	}

	public final void setHealth(int health) {
		this.health = health;
	}

	public final int getHealth() {
		return health;
	}

	public final int getScreen() {
		return screen;
	}

	public final int getUpgradeLevel() {
		return upgradeLevel;
	}

	public final void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public final String getOwnerId() {
		return ownerId;
	}

	public final int getDesignId() {
		return designId;
	}

	/**
	 * Makes a deep copy through an XML round trip. designId is not saved, so it is copied by hand,
	 * while ownerId and the design cache are not carried over.
	 */
	public final ShipData copy() {
		XmlNode x = FastXMLReader.createElement("c");
		save(x);
		ShipData s = new ShipData();
		s.load(x);
		s.designId = designId;
		return s;
	}

	public final boolean hasFaction() {
		return hasFaction;
	}

	public final String getFactionName() {
		return factionName;
	}

	public final boolean isBlueprint() {
		return blueprint;
	}

	public final String getCustomShipName() {
		return customShipName;
	}

	public final void setCustomShipName(String sn) {
		this.customShipName = sn;
	}

	public final void setBlueprint(boolean bp) {
		this.blueprint = bp;
	}

}
