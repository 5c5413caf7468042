/*
 * Input or output port data of a gen, persisted through DataSerializer and exposing its values as
 * a PropertySet.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.persistence.DataSerializer;

public interface GenIoData extends DataSerializer {
    
    PropertySet getData();
    
}
