/*
 * Callback interface that receives a Fighter, one call per fighter.
 */
package fi.braretec.space.items;

import fi.braretec.space.entities.Fighter;

public interface FighterListener {
    void onFighter(Fighter fighter);
}
