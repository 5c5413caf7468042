/*
 * Missile weapon data: stores a missile type, a speed and a hull value, and builds the matching
 * guided or multi-shot launcher in getWeapon. As with lasers, setType installs the flavor that
 * getWeapon later casts: ion damage for Ion, bullet count and spread for Salvo. Type changes
 * should therefore go through setType. load restores the saved type through setType before the
 * flavor reads its own attributes from the same node.
 */
package fi.braretec.jump.data;

import fi.braretec.framework.Game;
import fi.braretec.space.items.BaseWeapon;
import fi.braretec.space.items.BaseWeapon$MissileType;
import fi.braretec.space.items.BaseWeapon$WeaponClass;
import fi.braretec.space.items.GuidedWeapon;
import fi.braretec.space.items.MultiShotWeapon;
import fi.braretec.space.items.WeaponControl;
import fi.braretec.space.managers.Bullet;
import fi.braretec.utils.XmlNode;

public class JumpItemData$MissileData extends JumpItemData$BasicWeaponClassData
{
    private BaseWeapon$MissileType type;

    /**
     * 150 is only the starting value; load overwrites it from sp.
     */
    public int speed = 150;

    public int hull;


    public JumpItemData$MissileData()
    {
        super( BaseWeapon$WeaponClass.Missile );
        type = BaseWeapon$MissileType.Guided;
    }

    /**
     * @return the type
     */
    public BaseWeapon$MissileType getType()
    {
        return type;
    }

    /**
     * @param type
     *          the type to set
     */
    public void setType( BaseWeapon$MissileType type )
    {
        this.type = type;
        flavor = null;

        switch( type )
        {
            case Ion:
                setFlavor( new JumpItemData$IonFlavorData() );
                break;
            case Salvo:
                setFlavor( new SalvoFlavorData() );
                break;
            case Guided:
                break;
            case Nuke:
                break;
            case Rocket:
                break;
            default:
                break;

        }
    }

    @Override
    public void save( XmlNode root )
    {
        super.save( root );
        root.setAttribute( "wsct", type.toString() );
        root.setAttribute( "sp", speed );
        root.setAttribute( "hu", hull );

    }

    @Override
    public void load( XmlNode node )
    {
        super.load( node );
        speed = node.getInt( "sp" );
        // A missing hu reads as 15, the same fallback that getWeapon applies to a zero hull.
        hull = node.getInt( "hu", 15 );

        String wsct = node.getAttribute( "wsct" );
        if( wsct != null )
        {
            type = BaseWeapon$MissileType.valueOf( wsct );
            setType( type );
            if( flavor != null )
                flavor.load( node );

        }
    }

    @Override
    public WeaponControl getWeapon( BaseWeapon m )
    {
        // A MultiShotWeapon is stored in this variable, so it is a GuidedWeapon subtype and the
        // shared setup below applies to salvos too.
        GuidedWeapon w;
        switch( type )
        {
            case Guided:
                w = new GuidedWeapon( m, BaseWeapon$WeaponClass.Missile );

                break;
            case Ion:
                w = new GuidedWeapon( m, BaseWeapon$WeaponClass.Missile );
                // Ion damage is truncated, so 25.9 gives 25, which becomes both the launcher rate
                // and the IonDamage attribute.
                int ioni = (int) ( (JumpItemData$IonFlavorData) flavor ).ionDamage;
                w.setRate( (float) ioni );
                m.setAttribute( JumpItemData$ItemAttribute.IonDamage, ioni );
                break;
            case Nuke:
                w = new GuidedWeapon( m, BaseWeapon$WeaponClass.Missile );


                break;
            case Rocket:
                w = new GuidedWeapon( m, BaseWeapon$WeaponClass.Missile );

                break;
            case Salvo:
                // Bullet count and spread come from the Salvo flavor; this cast holds only when
                // setType(Salvo) installed it.
                SalvoFlavorData sal = (SalvoFlavorData) this.flavor;
                int bull = sal.bullets;
                float spread = sal.spread;
                w = new MultiShotWeapon( m, BaseWeapon$WeaponClass.Missile, bull, spread );
                break;
            default:
                w = new GuidedWeapon( m, BaseWeapon$WeaponClass.Missile );
                break;
        }

        m.setTargetingType( targetType );
        // Only plain Guided missiles get lockFire(true); Ion, Nuke, Rocket and Salvo builds skip
        // it.
        if( type == BaseWeapon$MissileType.Guided )
        {
            w.lockFire( true );
        }


        if( bulletAnim.animation == null )
            bulletAnim.animation = Game.audio.getAnimation( bulletAnim.animationId, false );
        w.setBulletAnim( bulletAnim.animation );

        if( hitPoint.animation == null && hitPoint.animationId != null )
            hitPoint.animation = Game.audio.getAnimation( hitPoint.animationId, false );
        if( hitPoint.animation != null )
            w.setImpactAnim( hitPoint.animation );

        if( getWapor() != null )
            w.loadEffect( getWapor() );
        w.playSound( sound.audioId );
        w.loadAnimations( getGenData() );
        // speed is passed to setDamage here, not used as a movement value.
        w.setDamage( speed );
        w.setTarget( startX, startY );
        w.setBulletType( Bullet.BulletType.Missile );
        // A zero hull is replaced by 15 and written back to the field, so a later save stores 15;
        // the value then sets both the shot count and the Hull attribute.
        if( hull == 0 ) hull = 15;
        w.setShotCount( hull );
        m.setAttribute( JumpItemData$ItemAttribute.Hull, hull );
        return w;
    }



}
