/*
 * Holds a ship's stored items plus two counters, shields and upgrades, and writes them to and
 * reads them from XML nodes. Item changes go through addItem and removeItem, which ignore
 * duplicates and missing items and notify every registered ItemListener. Counter changes go
 * through addShields and addUpgrades, which report the new total to the single
 * UpgradeCountListener. New items are built from parsed item data on a temporary ship and then
 * added here. save writes one child per item and the counters as attributes. load recreates each
 * item whose id the data parser knows and parses the counters back.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.data.JumpItemData$ItemData;
import fi.braretec.jump.data.Upgrades;
import fi.braretec.space.SceneNode;
import fi.braretec.space.items.BaseItem;
import fi.braretec.space.items.EnergyModule;
import fi.braretec.space.items.ItemStack;
import fi.braretec.space.items.ItemStacks;
import fi.braretec.space.items.Targetable;
import fi.braretec.utils.MortonCode;
import fi.braretec.utils.XmlNode;

import java.util.Iterator;
import fi.braretec.jump.data.Upgrades$Upgrade;

public final class ShipInventory implements DataSerializer {

    /**
     * Ship to which the inventory is attached
     */
    private BasicShip ship;
    /**
     * The single counter listener; setListener replaces it, and null means no notification.
     */
    private UpgradeCountListener listener;

    @Override public final void save(XmlNode node) {
        // An explicit iterator lets null entries be removed from the list while saving; every
        // other item is written to its own "f" child.
        for (Iterator<Targetable> it = items.iterator(); it.hasNext();) {
            Targetable item = it.next();
            if (item != null) {
                // a generated item's data is then written with the star map (as fitted items are)
                ((BaseItem) item).markSaved();
                item.save(node.createChild("f"));
            } else {
                it.remove();
            }
        }
        // A counter is written only when its code is above zero, so a fresh inventory adds no
        // attributes. Its two components go to separate attributes.
        if (MortonCode.toCode(shieldCounter) > 0) {
            node.setAttribute("s1", shieldCounter.x);
            node.setAttribute("s2", shieldCounter.y);
        }
        if (MortonCode.toCode(upgradeCounter) > 0) {
            node.setAttribute("u1", upgradeCounter.x);
            node.setAttribute("u2", upgradeCounter.y);
        }
    }

    @Override public final void load(XmlNode node) {
        if (node.hasChildren()) {
            // createItem with a null side also adds the item to this inventory and notifies item
            // listeners. Ids the parser does not know are skipped.
            for (XmlNode child : node.getFirstChild()) {
                JumpItemData$ItemData itemData = JumpDataParser.getItem(child.getAttribute("id"));
                if (itemData != null) {
                    Targetable item = createItem(itemData, null);
                    item.load(child);
                    if (item instanceof BaseItem) {
                        ((BaseItem) item).refresh();
                    }
                }
            }
        }
        // A counter is parsed only when both of its attributes are present. Otherwise it keeps its
        // current value.
        if (node.hasAttributes()) {
            String shieldX = node.getAttribute("s1");
            String shieldY = node.getAttribute("s2");

            if (shieldX != null && shieldY != null) {
                shieldCounter.parse(shieldX, shieldY);
            }
            String upgradeX = node.getAttribute("u1");
            String upgradeY = node.getAttribute("u2");
            if (upgradeX != null && upgradeY != null) {
                upgradeCounter.parse(upgradeX, upgradeY);
            }
        }
    }


  public final void setShip(BasicShip ship) {
        this.ship = ship;
    }

  public final BasicShip getShip() {
        return ship;
    }


    public final void setListener(UpgradeCountListener listener) {
        this.listener = listener;
    }

    /**
     * Creates the listener list on first use. The identity check keeps a listener from being
     * registered twice.
     */
    public final void addItemListener(ItemListener listener) {
        if (itemListeners == null) {
            itemListeners = new Array<ItemListener>();
        }
        if (!itemListeners.contains(listener, true))
            itemListeners.add(listener);
    }

    /**
     * Does nothing when no listener was ever added.
     */
    public final void removeItemListener(ItemListener listener) {
        if (itemListeners != null) {
            itemListeners.removeValue(listener, true);
        }
    }

    /**
     * observers on changes on item lists
     */
    Array<ItemListener> itemListeners;

    /**
     * Items stored in the inventory
     */
    Array<Targetable> items;

  /**
   * Both counters start at code 0, which matches the zero checks in save and hasResources.
   */
  private MortonCode shieldCounter = MortonCode.fromCode(0);
  private MortonCode upgradeCounter = MortonCode.fromCode(0);


    public ShipInventory() {
        items = new Array<Targetable>();
    }


    public final int getShieldCount() {
        return MortonCode.toCode(shieldCounter);
    }


    public final int getUpgradeCount() {
        return MortonCode.toCode(upgradeCounter);
    }

    /**
     * The listener receives the total read back after the increment, not the amount passed in.
     */
    public final void addShields(int shields) {
        shieldCounter.increment(shields);
        if (listener != null) {
            listener.onShieldCountChanged(getShieldCount());
        }
    }

    public final void addUpgrades(int upgrades) {
        upgradeCounter.increment(upgrades);
        if (listener != null) {
            listener.onUpgradeCountChanged(getUpgradeCount());
        }
    }

    int maxItems = 4;

    /**
     * Returns the live list, so changes made through it do not notify item listeners.
     */
    public final Array<Targetable> getItems() {
        return items;
    }

    /**
     * Uses an identity check: adding an item that is already present does nothing and fires no
     * event.
     */
    public final void addItem(Targetable item) {
        if (!items.contains(item, true)) {
            items.add(item);
            if (itemListeners != null) {
                for (ItemListener l : itemListeners) {
                    l.itemAdded(item);
                }
            }
        }
    }

    public final Array<ItemListener> getItemListeners() {
        return itemListeners;
    }

    /**
     * Listeners hear only about items that were actually present and removed.
     */
    public final void removeItem(Targetable item) {
        if (items.removeValue(item, true)) {
            if (itemListeners != null) {
                for (ItemListener l : itemListeners) {
                    l.itemRemoved(item);
                }
            }
        }
    }


    public final void setMaxItems(int max) {
        maxItems = max;
    }

    /**
     * Empties the list without notifying item listeners.
     */
    public final void clearItems() {
        items.clear();
    }


    /**
     * The built item goes through addItem, so item listeners are notified.
     */
    public final Targetable createItem(JumpItemData$ItemData data, SceneNode side) {
        BaseItem item = buildItem(data, side);
        addItem(item);
        return item;
    }

    /**
     * Builds an item outside any real ship. A temporary BasicShip, a part and a single slot host
     * data.toFacility, and the item is removed from the temporary ship before it is returned.
     * Name, side, the optional identifier and any upgrades come from the data, and refresh runs
     * only after the upgrades are set.
     */
    public static BaseItem buildItem(JumpItemData$ItemData data, SceneNode side) {
        SpaceShip temp = new BasicShip(side);
        ShipPart supportPart = new ShipPart(temp);
        ShipSlot slot = new ShipSlot(1);
        BaseItem item = data.toFacility(supportPart, slot, temp, 0, 0, 0);
        item.setName(data.getName());
        item.setSide(data.getSide());
        slot.setItem(item);

        if (data.getItemIdentifier() != null)
            item.setItemIdentifier(data.getItemIdentifier());

        Array<Upgrades$Upgrade> upgrades = data.getUpgrades();
        if (upgrades != null) {
            item.setUpgrades(upgrades);
        }
        item.refresh();
        temp.removeItem(item);
        return item;
    }


    /**
     * Matches on the item identifier first, then on any id held by the item's stack. Returns the
     * first match in list order, or null. The id must not be null, because equals is called on it.
     */
    public final Targetable findItem(String id) {
        for (Targetable item : items) {
            if (id.equals(item.getItemIdentifier())) {
                return item;
            }
            // Also check item stacks
            ItemStack stack = ItemStacks.asStack(item);
            if (stack != null && stack.hasId(id)) {
                return item;
            }

        }
        return null;
    }

    /**
     * True when the inventory holds any item or either counter has a code above zero.
     */
    public final boolean hasResources() {
        return items.size > 0 || getShieldCount() > 0 || getUpgradeCount() > 0;
    }

    /**
     * A scoop here means any EnergyModule among the items.
     */
    public final boolean hasScoop() {
        for (Targetable item : items) {
            if (item instanceof EnergyModule) {
                return true;
            }
        }
        return false;
    }

    /**
     * Consumes from the first EnergyModule's stack only. The module is dropped from the list once
     * its stack is empty, and nothing happens when no module is stored.
     */
    public final void useScoop() {
        Iterator<Targetable> it = items.iterator();
        while (it.hasNext()) {
            Targetable item = it.next();
            if (item instanceof EnergyModule) {
                EnergyModule module = ((EnergyModule) item);
                module.getStack().consume();
                if (module.getStack().isEmpty()) {
                    it.remove();
                }
                break;
            }
        }
    }

    /**
     * The id must be known to JumpDataParser: a null lookup fails at data.getSide(). The data's
     * side is passed as the scene node.
     */
    public final void addItemById(String itemId) {
        JumpItemData$ItemData data = JumpDataParser.getItem(itemId);
        createItem(data, data.getSide());
    }

}
