/*
 * Stash effect of the Mission type, built with the human side. It stores a mission target. When
 * triggered, it only looks up the active ship's sector map and returns no dialog lines. It is not
 * counted as a trap, so a surprise box holding it releases no content.
 */
package fi.braretec.space.items;

import fi.braretec.jump.GameState;
import fi.braretec.jump.data.Dialogs;
import fi.braretec.space.SceneNode;

final class MissionTrap extends StashItem {

    private Targetable mission;


    public MissionTrap(SceneNode side, Targetable mission) {
        super(ItemFloatingInSpace.StashType.Mission, side);
        this.mission = mission;
    }

    @Override
    public final Dialogs.DialogData[] trigger(float x, float y) {
        GameState.getActiveShip().getJumpSector().getSectorMap();
        return null;
    }

    @Override
    public final boolean isTrap() {
        return false;
    }
}
