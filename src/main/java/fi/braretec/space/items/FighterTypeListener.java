/*
 * Callback interface that receives a Fighter together with its hangar type.
 */
package fi.braretec.space.items;

import fi.braretec.jump.data.JumpItemData$HangarType;
import fi.braretec.space.entities.Fighter;

public interface FighterTypeListener {
    void onFighterType(Fighter fighter, JumpItemData$HangarType hangar);
}
