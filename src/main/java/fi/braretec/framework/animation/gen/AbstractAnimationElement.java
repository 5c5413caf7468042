/*
 * Holds the shared state of a generated animation element: a list of randomizable properties, and
 * a name-indexed list of target fields that the properties write into. update randomizes each
 * property, apply has each property write into this element's fields, and clear resets them. save
 * and load round-trip the type, the parallax flag and the property list through XML. The disabled
 * field is registered at construction, while the parallax field is registered only while parallax
 * is on.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.utils.Array;

import fi.braretec.utils.XmlNode;

import java.util.Iterator;
import java.util.Random;

public abstract class AbstractAnimationElement implements AnimationElement {

    /**
     * Created lazily on the first setParallax(true) and kept afterwards, so toggling parallax back
     * on reuses the same field and its value.
     */
    protected NumberField parallaxProperty;
    protected boolean enabled;
    private GenData parent;

    private final GeneratedAssetData.AssetElementType type;
    protected Array<Property> properties;
    /**
     * Fields that properties target by name through getField; subclasses append their own fields
     * here.
     */
    protected Array<TargetField<?>> elements;
    protected BooleanField disabledProperty;


    public AbstractAnimationElement(GeneratedAssetData.AssetElementType type) {
        this.type = type;
        this.properties = new Array<Property>();
        this.elements = new Array<TargetField<?>>();
        disabledProperty = new BooleanField("disabled", false);
        elements.add(disabledProperty);
    }

    public final void setParallax(boolean flag) {
        this.enabled = flag;
        if (flag) {
            if (parallaxProperty == null) {
                parallaxProperty = new NumberField("parallax", 1.f);
            }
            elements.add(parallaxProperty);
        } else {
            // Removal is by identity, and turning parallax off also drops every property named
            // parallax, so no property is left targeting a field that is no longer registered.
            elements.removeValue(parallaxProperty, true);
            for (Iterator<Property> iter = properties.iterator(); iter.hasNext(); ) {
                Property next = iter.next();
                if (next.getName().equals("parallax")) {
                    iter.remove();
                }
            }
        }
    }

    public final GenData getParent() {
        return parent;
    }

    @Override
    public final void setParent(GenData parent) {
        this.parent = parent;
    }

    @Override
    public void update(GenData parent, Random random) {
        for (Property p : properties) {
            p.randomize(parent, random);
        }
    }

    @Override
    public void clear() {
        for (Property p : properties) {
            p.reset();
        }
    }

    @Override
    public void apply(Group group) {
        for (Property p : properties) {
            p.applyTo(this);
        }
    }

    @Override
    @SuppressWarnings("rawtypes")
    public final TargetField<?> getField(String name) {
        // Linear search that returns the first field with an equal name, or null when none
        // matches.
        for (TargetField f : elements) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    @Override
    public void save(XmlNode node) {
        node.setAttribute("t", type);
        // pa is written only when parallax is on; load reads a missing attribute as 0.
        if (enabled) {
            node.setAttribute("pa", "1");
        }
        if (properties.size > 0) {
            XmlNode props = node.createChild("prop");
            for (Property p : properties) {
                XmlNode child = props.createChild("p");
                p.save(child);
            }
        }
    }


    @Override
    public void load(XmlNode node) {
        // setParallax registers the parallax field before the properties are read.
        if (node.getInt("pa", 0) == 1) {
            enabled = true;
            setParallax(true);
        }
        // A node with no children has no properties to read.
        if (!node.hasChildren()) {
            return;
        }
        XmlNode props = node.getChildNamed("prop");
        if (props != null && props.hasChildren()) {
            for (XmlNode p : props.getFirstChild()) {
                Property load = Properties.loadProperty(p);
                // Nodes that Properties.loadProperty cannot turn into a property are skipped.
                if (load != null) {
                    properties.add(load);
                }
            }
        }
    }

    @Override
    public final GeneratedAssetData.AssetElementType getType() {
        return type;
    }

    @Override
    public final Array<Property> getProperties() {
        return properties;
    }

}
