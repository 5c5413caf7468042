/*
 * Hangar item data: holds a hangar's ship limit, energy cost, build time, fighter and weapon-mount
 * animations, the fighters' weapon reference and a death effect. It reads and writes these as XML
 * attributes and children, and turns them into a live Hangar on a ship. For a saved item, load
 * must run before toFacility, because toFacility resolves animations and the weapon from the ids
 * that load stores. toFacility also builds a throwaway copy of the fighters' weapon so the hangar
 * carries that weapon's damage, range and support values.
 */
package fi.braretec.jump.data;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.AnimationReference;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.gen.AnimationRecord;
import fi.braretec.framework.graphics.SpriteElement;
import fi.braretec.space.entities.ShipInventory;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.AttributeValue;
import fi.braretec.space.items.BaseItem;
import fi.braretec.space.items.BurstWeapon;
import fi.braretec.space.items.Hangar;
import fi.braretec.utils.XmlNode;

public class JumpItemData$HangarData extends JumpItemData$BasicDataImpl
{
    public AnimationReference fighterAnimation;
    public float buildTime;
    public int energyCost;
    public Holders.ItemHolder weapon;
    private JumpItemData$HangarType hangarType;
    private SpriteElement wapor;
    public AnimationRecord deathEffect;
    public int maxShips;


    public JumpItemData$HangarData()
    {
        // Every holder is created up front so save, getWapor and toFacility can dereference wapor,
        // weapon and deathEffect without null checks; hangarType stays null until load or
        // setHangarType runs.
        super( JumpItemData$ItemType.Hangar );
        fighterAnimation = new AnimationReference();
        wapor = new SpriteElement();
        weapon = new Holders.ItemHolder();
        deathEffect = new AnimationRecord();
    }

    @Override
    public ShipSlot.Type getSlotType()
    {
        return ShipSlot.Type.Hangar;
    }

    @Override
    public SpriteElement getWapor()
    {
        return wapor;
    }

    public JumpItemData$HangarType getHangarType()
    {
        return hangarType;
    }

    @Override
    public void save( XmlNode root )
    {

        super.save( root );
        // The short keys m, ec, bt, wid, ht and dfx and the child f must match the ones load reads
        // back.
        root.setAttribute( "m", maxShips );
        root.setAttribute( "ec", energyCost );
        root.setAttribute( "bt", buildTime );
        if( fighterAnimation != null )
        {
            XmlNode fighth = root.createChild( "f" );
            fighth.setAttribute( "aid", fighterAnimation.animationId );
        }
        wapor.saveTo( root );
        root.setAttribute( "wid", weapon.id );
        root.setAttribute( "ht", hangarType );
        if( deathEffect.name != null )
            root.setAttribute( "dfx", deathEffect.name );


    }

    @Override
    public void load( XmlNode root )
    {
        super.load( root );
        maxShips = root.getInt( "m" );
        // A missing ec or bt falls back to 4 and 6; m has no explicit fallback here.
        energyCost = root.getInt( "ec", 4 );
        buildTime = root.getFloat( "bt", 6 );
        String fighterType = null;
        // An element without children skips both lookups, leaving the fighter id null and wapor as
        // constructed.
        if( root.hasChildren() )
        {
            XmlNode fighth = root.getChildNamed( "f" );
            if( fighth != null )
                fighterType = fighth.getAttribute( "aid" );
            XmlNode waporn = root.getChildNamed( "wa" );
            if( waporn != null )
                wapor.loadFrom( waporn );
        }


        String wat = root.getAttribute( "wid" );
        if( wat != null )
        {
            // Without a wid attribute the holder made in the constructor is kept.
            weapon = new Holders.ItemHolder( wat );
        }

        try
        {
            // Enum.valueOf throws for a null or unknown name, so a missing or unrecognised ht both
            // end up as Fighter.
            hangarType = JumpItemData$HangarType.valueOf( root.getAttribute( "ht" ) );
        }
        catch( Exception e )
        {
            hangarType = JumpItemData$HangarType.Fighter;
        }
        // The constructor's empty reference stays when no f child with an aid value was found.
        if( fighterType != null )
            fighterAnimation = new AnimationReference( fighterType );

        deathEffect.name = root.getAttribute( "dfx" );
        // a missing effect may have been saved as the text "null"
        if( "null".equals( deathEffect.name ) ) deathEffect.name = null;
    }

    @Override
    public BaseItem toFacility( ShipPart ship, ShipSlot sl, SpaceShip s, float x, float y, float rot )
    {
        Hangar h = new Hangar( ship );
        h.setHangarType( hangarType );
        h.setAttribute( JumpItemData$ItemAttribute.MaxShips, maxShips );
        h.setAttribute( JumpItemData$ItemAttribute.EnergyCost, energyCost );
        h.setAttribute( JumpItemData$ItemAttribute.BuildTime, buildTime );

        // A reference that already holds an animation is used directly; otherwise the animation is
        // looked up by id and not cached back into the reference.
        if( fighterAnimation != null )
        {
            if( fighterAnimation.animation != null )
                h.setFighterAnimation( fighterAnimation.animation );
            else

                h.setFighterAnimation( Game.audio.getAnimation( fighterAnimation.animationId, false ) );

        }

        // The weapon mount is set up only when a primary animation id exists; p and secp are
        // resolved on each call and are not stored in wapor.
        if( wapor.animation.animationId != null )
        {
            FrameAnimation p = wapor.animation.animation, secp = wapor.secondaryAnimation.animation;
            if( p == null && wapor.animation.animationId != null )
                p = Game.audio.getAnimation( wapor.animation.animationId, false );
            if( secp == null && wapor.secondaryAnimation.animationId != null )
                secp = Game.audio.getAnimation( wapor.secondaryAnimation.animationId, false );

            h.setWeaponAnimation( p, wapor.color, wapor.x, wapor.y, secp, wapor.glowColor, wapor.layer );
        }
        // The item cached in the holder wins; otherwise it is looked up by id in the parsed item
        // data. This must come before buildItem below, which reads h.getItemData().
        if( weapon.item != null )
            h.setItemData( weapon.item );
        else
            h.setItemData( JumpDataParser.getItem( weapon.id ) );
        if( deathEffect.name != null ) h.loadSprite( deathEffect.name );

        // Only a non-equipable item changes the hangar's flag; otherwise the Hangar keeps its own
        // default.
        if( !equipable ) h.setEquipable( equipable );
        // build the fighters' weapon to copy its damage and special attributes to the hangar
        BaseItem tempi = ShipInventory.buildItem( h.getItemData(), s.owner );
        h.setAttribute( JumpItemData$ItemAttribute.HullDamage, tempi.getAttribute( JumpItemData$ItemAttribute.HullDamage ) );
        h.setAttribute( JumpItemData$ItemAttribute.ShieldDamage, tempi.getAttribute( JumpItemData$ItemAttribute.ShieldDamage ) );
        // Only burst weapons report a range, so other weapon kinds leave Range unset by this step.
        if( tempi instanceof BurstWeapon )
            h.setAttribute( JumpItemData$ItemAttribute.Range, ( (BurstWeapon) tempi ).getRange() );


        // Of the remaining attributes only Healing, ShieldRegen and IonDamage are copied; for
        // example, a Healing of 5 on the built weapon becomes the hangar's Healing of 5.
        for( AttributeValue value : tempi.getAttributes() )
        {
            if( value.getAttribute() == JumpItemData$ItemAttribute.Healing || value.getAttribute() == JumpItemData$ItemAttribute.ShieldRegen || value.getAttribute() == JumpItemData$ItemAttribute.IonDamage ) h.setAttribute( value.getAttribute(), value.getValue() );
        }
        if( icon.animationId != null )
            h.setIcon( Game.audio.getAnimation( icon.animationId, false ) );

        h.undock( false );
        h.setEnabled( true );
        h.setId( id );
        h.setDescription( desc.id );
        // maxShips reaches the hangar twice, as the MaxShips attribute above and through
        // setMaxShips.
        h.setMaxShips( maxShips );
        h.setPlacement( x, y, rot );
        h.setRotation( rot );
        // Rotation is passed both to setPlacement and to setRotation, and the hangar joins the
        // ship before its upgrade and buy costs are set.
        s.addItem( h );
        h.setUpgrade( upgradeCost, upgradeFactor );
        h.setBuyCost( buyCost );
        return h;
    }

    /**
     * @param hangarType
     *          the hangarType to set
     */
    public void setHangarType( JumpItemData$HangarType hangarType )
    {
        this.hangarType = hangarType;
    }

}
