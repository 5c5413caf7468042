/*
 * Engine item data: reads and writes FTL recharge, speed, thruster and FTL distance values, and
 * turns them into a Motor that is added to a ship before its attributes, costs and id are set.
 */
package fi.braretec.jump.data;

import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.BaseItem;
import fi.braretec.space.items.Motor;
import fi.braretec.utils.XmlNode;

public class JumpItemData$MotorData extends JumpItemData$BasicDataImpl
{

	public int ftlRecharge;
	public int speed;
	public int thrusters;
	public int ftlDistance;

	public JumpItemData$MotorData()
	{
		super( JumpItemData$ItemType.Motor );
	}

	@Override
	public void load( XmlNode root )
	{
		super.load( root );
		ftlRecharge = root.getInt( "fc" );
		speed = root.getInt( "sp" );
		thrusters = root.getInt( "th" );
		// Only fd has an explicit fallback of 6; fc, sp and th rely on getInt's own behaviour for
		// a missing key.
		ftlDistance = root.getInt( "fd", 6 );
	}
	
	@Override
	public ShipSlot.Type getSlotType()
    {
        return ShipSlot.Type.Engine;
    }

	@Override
	public void save( XmlNode root )
	{
		super.save( root );
		root.setAttribute( "fc", ftlRecharge );
		root.setAttribute( "sp", speed );
		root.setAttribute( "th", thrusters );
        root.setAttribute( "fd", ftlDistance );


	}

	@Override
	public BaseItem toFacility( ShipPart parent, ShipSlot sl, SpaceShip s, float x, float y, float rot )
	{
		Motor m = new Motor( parent );
        s.addItem( m );
		// ftlRecharge becomes the FTLRegen attribute and speed becomes Speed; the motor is already
		// in the ship's item list while these are set.
		m.setAttribute( JumpItemData$ItemAttribute.FTLDistance, ftlDistance );
        m.setAttribute( JumpItemData$ItemAttribute.FTLRegen, ftlRecharge );
        m.setAttribute( JumpItemData$ItemAttribute.Speed, speed );

        m.setAttribute( JumpItemData$ItemAttribute.Thrusters, thrusters );
        m.setUpgrade( upgradeCost, upgradeFactor );
        m.setBuyCost( buyCost );
        m.setId( id );
        // As with hangars, only a non-equipable item changes the motor's flag.
        if( !equipable ) m.setEquipable( equipable );
        return m;
    }

}
