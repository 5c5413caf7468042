/*
 * Holds a typed attachment point read from an XML node: the type comes from attribute "t" and the
 * coordinates from "x" and "y". The coordinates can only be set by that constructor or by copy,
 * which makes an independent instance with the same values.
 */
package fi.braretec.space.entities;

import fi.braretec.utils.XmlNode;

public final class AttachmentPoint
{
    private int x;
    private int y;
    public final ShipPart.Attachement type;

    
    /**
     * Used only by copy, which fills in x and y itself after construction.
     */
    private AttachmentPoint(final ShipPart.Attachement type)
    {
        this.type = type;
    }
    
    public AttachmentPoint(final XmlNode xmlNode)
    {
        // Enum.valueOf throws IllegalArgumentException when "t" names no Attachement constant, so
        // a bad node fails here before x and y are read.
        this.type = ShipPart.Attachement.valueOf(xmlNode.getAttribute("t"));
        this.x = xmlNode.getInt("x");
        this.y = xmlNode.getInt("y");
    }
    
    public final int getX()
    {
        return this.x;
    }
    
    public final int getY()
    {
        return this.y;
    }
    
    public final AttachmentPoint copy()
    {
        final AttachmentPoint attachmentPoint = new AttachmentPoint(this.type);
        attachmentPoint.x = this.x;
        attachmentPoint.y = this.y;
        return attachmentPoint;
    }
}
