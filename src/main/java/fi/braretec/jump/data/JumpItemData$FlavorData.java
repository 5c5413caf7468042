/*
 * Marks the serializable extra settings that a weapon type attaches to its data, such as burst
 * counts, drain or healing.
 */
package fi.braretec.jump.data;

import fi.braretec.framework.persistence.DataSerializer;

public interface JumpItemData$FlavorData extends DataSerializer
{

}
