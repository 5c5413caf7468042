/*
 * Binds one ship slot and its type to a screen position, a running index and the animation chosen
 * for that type by SlotLayout.
 */
package fi.braretec.space.entities;

import fi.braretec.framework.animation.FrameAnimation;

public final class SlotPlacement
{
    private ShipSlot slot;
    private ShipSlot.Type type;
    public int slotIndex;
    public FrameAnimation animation;
    public int slotX, slotY;
    
    public final void setSlot(ShipSlot shipslot)
    {
        this.slot = shipslot;
    }
    
    public final void setType(ShipSlot.Type type)
    {
        this.type = type;
    }
    
    public final ShipSlot getSlot()
    {
        return this.slot;
    }
}
