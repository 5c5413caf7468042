/*
 * Reacts to a find-object mission's trigger, and only the sector form of trigger does anything.
 * For each of the mission's item ids it asks the game's star map which sector holds that item,
 * hides the matching floating item and removes it from that sector. Ids whose item can no longer
 * be found are skipped.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.GameState;
import fi.braretec.jump.data.Maps.Trigged;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.ItemFloatingInSpace;
import fi.braretec.space.items.ItemFloatingInSpace.Type;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.map.JumpSector;

final class FindObjectTrigger implements Trigged {
    final FindObjectMission mission;

    FindObjectTrigger(FindObjectMission mission) {
        this.mission = mission;
    }

    @Override
    public void trigger(Object source, SpaceShip hitBy) {
    }

    @Override
    public void trigger(Object source, Targetable involved) {
    }

    @Override
    public void trigger(Object source, JumpSector sector) {
        StarMap map = GameState.instance.starMap;
        for (String id : mission.itemIds) {
            JumpSector current = map.findSectorOfItem(id);
            if (current == null)
                continue;
            for (ItemFloatingInSpace item : current.getContent().getItems()) {
                if (item.getType() == Type.Item) {
                    // Only Item-type entries with a matching identifier are removed. The break
                    // leaves the loop right after the removal, so iteration does not continue over
                    // the changed array.
                    if (id.equals(item.getContent().getItemIdentifier())) {
                        item.setOffscreen(true);
                        current.getContent().getItems().removeValue(item, true);
                        break;
                    }
                }
            }
        }
    }
}
