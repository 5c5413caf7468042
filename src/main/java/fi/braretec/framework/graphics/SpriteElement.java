/*
 * Holds one placed sprite and converts it to and from an XmlNode. The sprite has a position, a
 * layer, tint and glow colours, a primary animation reference and an optional secondary one.
 * saveTo writes a "wa" child under the node it is given. loadFrom must be handed such a node
 * itself and reads the same short attribute names back.
 */
package fi.braretec.framework.graphics;

import com.badlogic.gdx.graphics.Color;

import fi.braretec.framework.animation.AnimationReference;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

/*
 * A sprite element that can be saved to and loaded from XML.
 */
public class SpriteElement {
    public int x;
    public int y;
    public Color color = new Color(1,1,1,1);
    public Color glowColor = new Color(1,1,1,1);
    public AnimationReference animation = new AnimationReference();
    public AnimationReference secondaryAnimation = new AnimationReference();
    /**
     * label is neither written by saveTo nor read by loadFrom, so it does not survive a round
     * trip.
     */
    public String label;
    /**
     * 15 is also the value loadFrom uses when the "l" attribute is absent.
     */
    public int layer=15;

    public final void saveTo(XmlNode canvas) {
        XmlNode createdNode = canvas.createChild("wa");
        createdNode.setAttribute("aid", animation.animationId);
        createdNode.setAttribute("x", x);
        createdNode.setAttribute("y", y);
        createdNode.setAttribute("c", color.toString());
        createdNode.setAttribute("gc", glowColor.toString());
        createdNode.setAttribute("l", layer);
        // The secondary animation is written as a nested "ga" child, and only when it has an id.
        if (secondaryAnimation.animationId != null) {
            XmlNode tail = createdNode.createChild("ga");
            tail.setAttribute("aid", secondaryAnimation.animationId);
        }
    }

    public final void loadFrom(XmlNode xmlRead) {
        x = xmlRead.getInt("x", 0);
        y = xmlRead.getInt("y", 0);
        layer = xmlRead.getInt("l", 15);
        // Colours are saved with Color.toString, a hex string that Color.valueOf parses back.
        color = Color.valueOf(xmlRead.getAttribute("c"));
        String gCol = xmlRead.getAttribute("gc");
        if (gCol != null) {
            glowColor = Color.valueOf(gCol);
        }

        String wallAId = xmlRead.getAttribute("aid");
        animation = new AnimationReference(wallAId);
        if (xmlRead.hasChildren()) {
            XmlNode glow = xmlRead.getChildNamed("ga");
            secondaryAnimation = new AnimationReference(glow.getAttribute("aid"));
        }
    }


    @Override
    public String toString() {
        // Saves into a temporary "w" element, so the text holds that wrapper around the "wa" node.
        XmlNode writeTo = FastXMLReader.createElement("w");
        saveTo(writeTo);
        return writeTo.toString();
    }

}
