/*
 * Jammer aux item data: keeps an integer range, a cooldown and an animation reference, saved as
 * ra, co and aid on top of the base aux fields. setAttributes copies range and cooldown onto a
 * toggle module as attributes. Missing values load as 0, and a missing aid loads as a null
 * animation id.
 */
package fi.braretec.jump.data;

import fi.braretec.framework.animation.AnimationReference;
import fi.braretec.space.items.ToggleModule;
import fi.braretec.utils.XmlNode;

public class JumpItemData$JammerData extends JumpItemData.AbstractAuxItemClass
{

    public int range;
    public float cooldown;


    public AnimationReference anim;

    public JumpItemData$JammerData()
    {
        super( JumpItemData.AuxItemType.Jammer );
        anim = new AnimationReference();
    }

    @Override
    public void save( XmlNode root )
    {
        super.save( root );
        root.setAttribute( "ra", range );
        root.setAttribute( "co", cooldown );
        root.setAttribute( "aid", anim.animationId );
    }

    @Override
    public void load( XmlNode root )
    {
        super.load( root );
        range = root.getInt( "ra", 0 );
        cooldown = root.getFloat( "co", 0 );
        anim.animationId = root.getAttribute( "aid", null );
    }

    @Override
    public void setAttributes( ToggleModule aux )
    {
        aux.setAttribute( JumpItemData$ItemAttribute.Range, range );
        aux.setAttribute( JumpItemData$ItemAttribute.Cooldown, cooldown );
    }

}
