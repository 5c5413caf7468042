package fi.braretec.jump.data;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.graphics.SpriteElement;
import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.BaseItem;

/**
 * Interface for item data that will be used to create items that live in the ship.
 */
public interface JumpItemData$ItemData extends DataSerializer
{


    /**
     * Adds an upgrade to the list returned by getUpgrades.
     */
    void addUpgrade(Upgrades$Upgrade upgr);

    /**
     * @return the id
     */
    String getId();

    /**
     * @return The item type.
     */
    JumpItemData$ItemType getType();

    /**
     * Sprite drawn as the item's visible weapon part; implementations may return null.
     */
    SpriteElement getWapor();

    


    void setUpgradeAble( boolean up );

    /**
     * @return the upgrades
     */
    Array<Upgrades$Upgrade> getUpgrades();

    

    /**
     * @return the upgradeAble
     */
    boolean getUpgradeAble();

    /**
     * @param id
     *            the id to set
     */
    void setId( String id );

    /**
     * @param name
     *            the name to set
     */
    void setName( String name );

    /**
     * @return the name
     */
    String getName();

    /**
     * @return the itemIdentifier
     */
    String getItemIdentifier();

    /**
     * @param itemIdentifier
     *            the itemIdentifier to set
     */
    void setItemIdentifier( String itemIdentifier );

    /**
     * Builds the live item for ship slot sl on ship s, placed at x, y with rotation rot.
     */
    BaseItem toFacility( ShipPart ship, ShipSlot sl, SpaceShip s, float x, float y, float rot );

    void setSide( SceneNode side );

    SceneNode getSide();

    /**
     * Kind of ship slot this item fits.
     */
    ShipSlot.Type getSlotType();

    int getCost();




}
