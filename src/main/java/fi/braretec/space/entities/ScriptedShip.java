/*
 * A ship run by an optional ShipScript that drifts and spins instead of steering. loadFromLoadout
 * gives it a DriftSteering with a randomly signed spin and keeps the loadout's work items as
 * pending. getTotalShieldCapacity turns those into items of the separate workers inventory the
 * first time it finds that inventory empty. save and load write and read the workers under a "wrk"
 * child together with the script. Script events fire on load and from updateShields.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.jump.data.JumpItemData$ItemData;
import fi.braretec.jump.entities.ShipScript;
import fi.braretec.jump.entities.ShipScript$ScriptEvent;
import fi.braretec.jump.entities.ShipScripts;
import fi.braretec.space.SceneNode;
import fi.braretec.utils.XmlNode;

public final class ScriptedShip extends BasicShip
{
    public ShipScript     script;
    private Array<JumpItemData$ItemData> pendingItems;
    /**
     * A second inventory, separate from getInventory(), holding the items made from the loadout's
     * work items.
     */
    private ShipInventory workers   = new ShipInventory();
    
    /**
     * The starting inventory gets 750 shields and 100 upgrades on top of whatever the base class
     * sets up.
     */
    public ScriptedShip(final SceneNode sceneNode)
    {
        super(sceneNode);
        this.workers.setShip(this);
        this.getInventory().addShields(750);
        this.getInventory().addUpgrades(100);
    }
    
    @Override
    public final void loadFromLoadout(ShipData satShip)
    {
        super.loadFromLoadout(satShip);
        // The loadout's supply response is used as the spin speed handed to DriftSteering.
        float spin = satShip.getSupplyResponse();
        // A coin flip picks the spin direction, so ships built from the same loadout may turn
        // either way.
        if (Game.random.nextBoolean())
        {
            spin = -spin;
        }
        this.setBehavior(new DriftSteering(spin));
        // Kept unconverted until getTotalShieldCapacity needs them.
        this.pendingItems = satShip.getWorkItems();
    }
    
    @Override
    public final void autoFitSlots()
    {
        super.autoFitSlots();
    }
    
    @Override
    public final void save(final XmlNode xmlNode)
    {
        super.save(xmlNode);
        // Called for its side effect: it turns any pending items into workers items before the
        // hasResources check, so they are counted in what gets saved.
        getTotalShieldCapacity();
        if (this.workers.hasResources())
        {
            this.workers.save(xmlNode.createChild("wrk"));
        }
        if (this.script != null)
        {
            ShipScripts.saveScript(xmlNode, this.script);
        }
    }
    
    /**
     * The script gets a Destroyed event before the base class handles shields; with no script only
     * the base handling runs.
     */
    @Override
    protected final void updateShields()
    {
        if (this.script != null)
        {
            this.script.onEvent(ShipScript$ScriptEvent.Destroyed, this);
        }
        super.updateShields();
    }
    
    @Override
    public final void load(final XmlNode xmlNode)
    {
        super.load(xmlNode);
        // A node with no children leaves the workers and the script as they were.
        if (xmlNode.hasChildren())
        {
            // Existing workers items are cleared only when a "wrk" child exists, so the saved set
            // replaces them instead of adding to them.
            final XmlNode workNode = xmlNode.getChildNamed("wrk");
            if (workNode != null)
            {
                this.workers.clearItems();
                this.workers.load(workNode);
            }
            // The Load event lets the freshly loaded script act on this ship after its state is
            // restored.
            this.script = ShipScripts.loadScript(xmlNode);
            if (this.script != null)
            {
                this.script.onEvent(ShipScript$ScriptEvent.Load, this);
            }
        }
    }
    
    public final ShipInventory getTotalShieldCapacity()
    {
        // pending items are only created once, on first access
        if (this.workers.getItems().size == 0 && this.pendingItems != null)
        {
            for (final JumpItemData$ItemData itemData : this.pendingItems)
            {
                this.workers.createItem(itemData, this.owner);
            }
            // Clearing the list means a later empty inventory is not filled again from the
            // loadout.
            this.pendingItems = null;
        }
        return this.workers;
    }
    
    @Override
    public final boolean isScripted()
    {
        return true;
    }
    
    /**
     * The wreck keeps turning at the spin the ship drifted with.
     */
    public final float getExplosionStyle()
    {
        return this.behavior instanceof DriftSteering ? getDriftSpeed() : 0.0f;
    }
    
    /**
     * Throws ClassCastException when the behaviour is not a DriftSteering; getExplosionStyle
     * checks the type before calling this.
     */
    public final float getDriftSpeed()
    {
        return ((DriftSteering)this.behavior).getSpeed();
    }
}
