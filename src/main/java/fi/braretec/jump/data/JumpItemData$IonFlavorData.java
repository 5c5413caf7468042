/*
 * Ion flavor with one ion damage value stored under the ion attribute; new objects start at 25,
 * but a load without that attribute sets 0.
 */
package fi.braretec.jump.data;

import fi.braretec.utils.XmlNode;

public class JumpItemData$IonFlavorData implements JumpItemData$FlavorData
{
    public float ionDamage;

    public JumpItemData$IonFlavorData()
    {
        ionDamage = 25;
    }

    @Override
    public void save( XmlNode root )
    {
        root.setAttribute( "ion", ionDamage );

    }

    @Override
    public void load( XmlNode root )
    {
        ionDamage = root.getFloat( "ion", 0 );

    }

}
