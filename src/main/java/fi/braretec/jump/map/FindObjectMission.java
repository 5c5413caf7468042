/*
 * Builds pickup missions. spawnItem places an item in a sector under a fresh item id and records
 * that id, and reset turns every recorded id into a PickupItem parameter. Only the first parameter
 * carries the trapped flag. reset also registers an onDecline popup whose listener,
 * FindObjectTrigger, removes the spawned items. Subclasses can reuse this through the protected
 * constructor and itemIds.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.jump.ai.EnemyGenerator;
import fi.braretec.jump.ai.Labeled;
import fi.braretec.jump.data.Maps.PopupEventTrigger;
import fi.braretec.jump.data.Missions;
import fi.braretec.jump.data.Missions.MissionTrigger;
import fi.braretec.jump.data.Missions.MissionType;
import fi.braretec.jump.data.Missions$ParameterType;
import fi.braretec.jump.data.Missions$PickupItemParameter;
import fi.braretec.jump.data.Spawns.ItemSpawn;
import fi.braretec.space.SceneNode;
import fi.braretec.space.map.JumpSector;

public class FindObjectMission extends AbstractMissionBuilder {
    /**
     * Created by the first spawnItem call. getDifficulty and reset read it without a null check,
     * so spawnItem must run before them.
     */
    protected Array<String> itemIds;
    private boolean trapped;

    public FindObjectMission() {
        super("fnd1", MissionType.FindObject);
    }

    public static MissionStep itemStep = new FindObjectStep();

    public int getDifficulty() {
        return itemIds.size;
    }

    public FindObjectMission(String id, MissionType type) {
        super(id, type);
    }

    @Override
    public void reset() {
        // set makes sure only the first parameter receives the trap flag; for example, with ids A
        // and B, only A's parameter gets setTrap.
        boolean set = false;
        for (String id : itemIds) {
            Missions$PickupItemParameter param = (Missions$PickupItemParameter) Missions.getMissionParameter(Missions$ParameterType.PickupItem);
            param.item.id = id;
            if (!set) {
                param.setTrap(trapped);
                set = true;
            }
            addParameter(param);
        }
        addDeclinePopup();
    }

    protected final void addDeclinePopup() {
        // The popup fires on onDecline, and its listener holds this mission so it can find the
        // mission's items.
        PopupEventTrigger<MissionTrigger> event = new PopupEventTrigger<MissionTrigger>(MissionTrigger.onDecline, null, 1);
        event.setOptionalListener(new FindObjectTrigger(this));
        getTrigger().addEvent(event);
    }

    public final void spawnItem(Labeled item, StarMap map, SceneNode owner, JumpSector sector) {
        EnemyGenerator gen = new EnemyGenerator(map, owner);
        ItemSpawn spawn = new ItemSpawn();
        // A generator built for this map and owner turns the item into a concrete item id.
        spawn.item.id = gen.getAuxItemId(item, 20);
        int id = map.nextItemId();
        String itemId = Integer.toString(id);
        spawn.setIdentifier(itemId);
        if (itemIds == null)
            itemIds = new Array<>();

        // An id that is already recorded is not added a second time, so itemIds holds no repeats.
        boolean found = false;
        for (String currentId : itemIds) {
            if (currentId.equals(itemId)) {
                found = true;
                break;
            }
        }
        if (!found)
            itemIds.add(itemId);

        spawn.spawn(sector);
    }

    /**
     * Sets the flag that reset applies to the first pickup parameter.
     */
    public final void markTrapped(boolean trapped) {
        this.trapped = true;
    }

}
