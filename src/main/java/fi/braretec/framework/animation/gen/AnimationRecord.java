/*
 * Carries one public name and hands itself, with the node, to XmlUtils.toXml when saving and
 * XmlUtils.fromXml when loading.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.utils.XmlNode;
import fi.braretec.utils.XmlUtils;

/**
 * helper class for serialization
 *
 */
public final class AnimationRecord implements DataSerializer {
    public String name;

    @Override
    public final void save(XmlNode node) {
        XmlUtils.toXml(this, node);
    }

    @Override
    public final void load(XmlNode node) {
        XmlUtils.fromXml(this, node);
    }
}
