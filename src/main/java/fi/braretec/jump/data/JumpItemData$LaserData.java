/*
 * Laser weapon data: stores the beam's scale, cooldown time, muzzle and hit-effect references, and
 * a laser type. The type picks both the beam class that getWeapon builds and an optional flavor
 * object holding that type's extra number. After construction the type should change only through
 * setType, because getWeapon casts flavor to the class that setType installs for Drain, Fixing,
 * Ion and Shielding. load restores the type through setType and then lets the new flavor read its
 * own attributes from the same node.
 */
package fi.braretec.jump.data;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.AnimationReference;
import fi.braretec.framework.animation.gen.GeneratedAssetData;
import fi.braretec.framework.animation.gen.NamedData;
import fi.braretec.space.items.AnimatedWeapon;
import fi.braretec.space.items.BaseWeapon;
import fi.braretec.space.items.BaseWeapon$LaserType;
import fi.braretec.space.items.BaseWeapon$WeaponClass;
import fi.braretec.space.items.ChargeBeamWeapon;
import fi.braretec.space.items.DrainBeam;
import fi.braretec.space.items.HealBeam;
import fi.braretec.space.items.ShieldBreakerWeapon;
import fi.braretec.space.items.ShieldRepairBeam;
import fi.braretec.space.items.WeaponControl;
import fi.braretec.utils.XmlNode;

public class JumpItemData$LaserData extends JumpItemData$BasicWeaponClassData
{


    /** Scaling of weapon beam */
    public float size;

    public AnimationReference muzzle;
    public NamedData hitFX;
    public float time;
    private BaseWeapon$LaserType type;


    public JumpItemData$LaserData()
    {
        super( BaseWeapon$WeaponClass.Laser );
        muzzle = new AnimationReference();
        hitFX = new NamedData();
        time = 1;
        // The object starts as Normal with no flavor, and getWeapon needs none for that case.
        type = BaseWeapon$LaserType.Normal;
    }

    /**
     * @return the type
     */
    public BaseWeapon$LaserType getType()
    {
        return type;
    }

    /**
     * @param type
     *          the type to set
     */
    public void setType( BaseWeapon$LaserType type )
    {
        this.type = type;
        // Clearing first drops any flavor left from a previous type, so Normal and Tractor end
        // with none.
        flavor = null;

        switch( type )
        {
            case Drain:
                setFlavor( new JumpItemData$DrainFlavorData() );
                break;
            case Fixing:
                setFlavor( new JumpItemData$FixerFlavorData() );
                break;
            case Ion:
                setFlavor( new JumpItemData$IonFlavorData() );
                break;
            case Shielding:
                setFlavor( new ShielderFlavorData() );
                break;
            case Normal:
                break;
            case Tractor:
                break;
            default:
                break;

        }
    }

    @Override
    public WeaponControl getWeapon( BaseWeapon m )
    {
        AnimatedWeapon w;

        // Each flavored case copies its value onto m as an attribute; Ion truncates to int, so
        // 25.9 becomes 25 for both the beam and IonDamage.
        switch( type )
        {
            case Drain:
                w = new DrainBeam( m, BaseWeapon$WeaponClass.Laser );
                m.setAttribute( JumpItemData$ItemAttribute.DrainShield, ( (JumpItemData$DrainFlavorData) flavor ).drainPercent );
                break;
            case Fixing:
                w = new HealBeam( m, BaseWeapon$WeaponClass.Laser );
                m.setAttribute( JumpItemData$ItemAttribute.Healing, ( (JumpItemData$FixerFlavorData) flavor ).healing );
                break;
            case Ion:
                int ioni = (int) ( (JumpItemData$IonFlavorData) flavor ).ionDamage;
                w = new ShieldBreakerWeapon( m, BaseWeapon$WeaponClass.Laser, ioni );
                m.setAttribute( JumpItemData$ItemAttribute.IonDamage, ioni );
                break;
            case Shielding:
                w = new ShieldRepairBeam( m, BaseWeapon$WeaponClass.Laser );
                m.setAttribute( JumpItemData$ItemAttribute.ShieldRegen, ( (ShielderFlavorData) flavor ).shieldRegen );
                break;
            case Tractor:
                w = new ChargeBeamWeapon( m, BaseWeapon$WeaponClass.Laser );
                break;
            case Normal:
            default:
                w = new AnimatedWeapon( m, BaseWeapon$WeaponClass.Laser );
                break;

        }
        // Animations are fetched by id once and cached in their references, so later calls reuse
        // them; bulletAnim is fetched whenever its animation is missing, while muzzle and hitPoint
        // also require an id.
        if( bulletAnim.animation == null )
            bulletAnim.animation = Game.audio.getAnimation( bulletAnim.animationId, false );
        w.setFireAnim( bulletAnim.animation );

        m.setTargetingType( targetType );
        if( muzzle.animation == null && muzzle.animationId != null )
            muzzle.animation = Game.audio.getAnimation( muzzle.animationId, false );
        if( muzzle.animation != null )
            w.setLoopAnim( muzzle.animation );

        // time is used as the beam's cooldown and size as its scale.
        w.setCooldown( time );
        w.setScale( size );
        w.setTarget( startX, startY );

        if( hitPoint.animation == null && hitPoint.animationId != null )
            hitPoint.animation = Game.audio.getAnimation( hitPoint.animationId, false );
        if( hitPoint.animation != null )
            w.setTrailAnim( hitPoint.animation );
        // The hit effect is a generated asset looked up by name in the active set, and it is
        // passed to setMuzzleAnim.
        if( hitFX.name != null )
            w.setMuzzleAnim( GeneratedAssetData.active.getFx( hitFX.name ) );
        w.playSound( sound.audioId );
        return w;
    }

    @Override
    public void load( XmlNode root )
    {
        super.load( root );
        // scx has no explicit fallback, while a missing lt keeps the current time, which is 1
        // after construction.
        size = root.getFloat( "scx" );
        time = root.getFloat( "lt", time );
        XmlNode mu = root.getChildNamed( "mu" );
        hitFX.name = root.getAttribute( "hfx" );
        if( mu != null )
        {
            String id = mu.getAttribute( "aid" );
            if( id != null )
                muzzle.animationId = id;
        }
        String wsct = root.getAttribute( "wsct" );
        if( wsct != null )
        {
            // The saved name must match a LaserType constant. setType then installs a fresh
            // flavor, so flavor.load starts from a new object; for example, an Ion laser saved
            // without an ion attribute gets 0, not the constructor's 25.
            type = BaseWeapon$LaserType.valueOf( wsct );
            setType( type );
            if( flavor != null )
                flavor.load( root );

        }
    }

    @Override
    public void save( XmlNode root )
    {
        super.save( root );
        // size is written as text with Float.toString; the mu child is written only when a muzzle
        // id exists, and load keeps the current id when that child is absent.
        root.setAttribute( "scx", Float.toString( size ) );
        root.setAttribute( "hfx", hitFX.name );
        root.setAttribute( "lt", time );
        root.setAttribute( "wsct", type.toString() );
        if( muzzle.animationId != null )
        {
            XmlNode laser = root.createChild( "mu" );
            laser.setAttribute( "aid", muzzle.animationId );
        }
    }

}
