/*
 * Keeps the on-screen placements of a ship's slots and the animations shared by each slot type.
 * layoutSlots walks the ship's parts and their slots in order and matches each slot to the
 * placement at the same running index, reusing it when there is one or creating and positioning a
 * new one. Positions and indices go to and from XML through save and load, with "o" as the
 * distance. copy uses that same save and load round trip, so only positions, indices, distance and
 * rotation speed carry over.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

public final class SlotLayout
{
    /**
     * Order matters: the nth slot met in layoutSlots is bound to the nth placement here.
     */
    private Array<SlotPlacement> slots;
    public FrameAnimation       smallAnimation;
    public FrameAnimation       bigAnimation;
    public FrameAnimation       engineAnimation;
    public FrameAnimation       coreAnimation;
    public FrameAnimation       hangarAnimation;
    /**
     * Set only by load, where a missing "o" attribute gives 700.
     */
    private int                 distance;
    private float               rotationSpeed;
    
    public SlotLayout()
    {
        this.slots = new Array<>();
        this.rotationSpeed = 4.0f;
    }
    
    public final void setRotationSpeed(float rotationSpeed)
    {
        this.rotationSpeed = rotationSpeed;
    }
    
    public final float getRotationSpeed()
    {
        return this.rotationSpeed;
    }
    
    public final Array<SlotPlacement> getSlots()
    {
        return this.slots;
    }
    
    /**
     * Placements past the last slot are left in the list unchanged; type, animation and slot
     * binding are refreshed for every slot on every call.
     */
    public final void layoutSlots(BasicShip ship, float xSpacing, float zoom)
    {
        int slotIndex = 0;
        for (final ShipPart part : ship.getParts())
        {
            for (final ShipSlot shipSlot : part.getSlots())
            {
                boolean create = false;
                SlotPlacement placement;
                // A new placement is made only when there are more slots than stored placements,
                // for example on the first layout.
                if (slotIndex >= this.slots.size)
                {
                    create = true;
                    placement = new SlotPlacement();
                }
                else
                {
                    placement = this.slots.get(slotIndex);
                }
                placement.setType(shipSlot.getType());
                // A slot type without a matching case leaves the animation from the previous use
                // of this placement, as does a slot without a type.
                if (shipSlot.getType() != null) switch (shipSlot.getType())
                {
                    case Core:
                        placement.animation = this.coreAnimation;
                        break;
                    case Big:
                        placement.animation = this.bigAnimation;
                        break;
                    case Small:
                        placement.animation = this.smallAnimation;
                        break;
                    case Engine:
                        placement.animation = this.engineAnimation;
                        break;
                    case Hangar:
                        placement.animation = this.hangarAnimation;
                        break;
                }
                placement.setSlot(shipSlot);
                ++slotIndex;
                // existing placements keep their position, only new ones are positioned
                if (create)
                {
                    // Part and slot offsets are summed, scaled by zoom, shifted by xSpacing on x
                    // only, then truncated: part x 10, slot x 5, zoom 2 and spacing 3 give 33.
                    final int slotX = (int)((part.getX() + shipSlot.getX()) * zoom + xSpacing);
                    final float partY = part.getY();
                    final int y = (int)((shipSlot.getY() + partY) * zoom);
                    placement.slotX = slotX;
                    placement.slotY = y;
                    // slotIndex has already been incremented, so the first slot is stored with
                    // index 1.
                    placement.slotIndex = slotIndex;
                    this.slots.add(placement);
                }
            }
        }
    }
    
    /**
     * Loaded placements have a position and an index but no slot, type or animation until
     * layoutSlots binds them.
     */
    public final void load(final XmlNode node)
    {
        if (node.hasChildren())
        {
            // Each node yielded by the first child becomes one placement, with 0 for any missing
            // x, y or i.
            for (final XmlNode child : node.getFirstChild())
            {
                final SlotPlacement placement = new SlotPlacement();
                placement.slotX = child.getInt("x", 0);
                placement.slotY = child.getInt("y", 0);
                placement.slotIndex = child.getInt("i", 0);
                this.slots.add(placement);
            }
        }
        this.distance = node.getInt("o", 700);
    }
    
    public final int getDistance()
    {
        return this.distance;
    }
    
    /**
     * Writes only the distance and each placement's position and index; rotation speed, animations
     * and slot bindings are not saved.
     */
    public final void save(final XmlNode node)
    {
        node.setAttribute("o", this.distance);
        for (final SlotPlacement placement : this.slots)
        {
            final XmlNode child = node.createChild("s");
            child.setAttribute("x", placement.slotX);
            child.setAttribute("y", placement.slotY);
            child.setAttribute("i", placement.slotIndex);
        }
    }
    
    /**
     * The copy shares no placement objects with this layout, and its animation fields start unset.
     */
    public final SlotLayout copy()
    {
        final XmlNode node = FastXMLReader.createElement("c");
        this.save(node);
        final SlotLayout slotLayout = new SlotLayout();
        slotLayout.load(node);
        // Set by hand because save does not write the rotation speed.
        slotLayout.rotationSpeed = this.rotationSpeed;
        return slotLayout;
    }
}
