/*
 * Siege mission builder whose sector and ship ids are filled in by SiegeShipFinder; reset turns
 * them into a required siege parameter, and the difficulty is fixed at 1.
 */
package fi.braretec.jump.map;

import fi.braretec.framework.screen.ScreenRequest;
import fi.braretec.jump.data.Maps;
import fi.braretec.jump.data.Missions;
import fi.braretec.jump.hud.DialogPopup;
import fi.braretec.jump.data.Missions$ParameterType;
import fi.braretec.jump.data.Missions$SiegeShip;

public final class SiegeShipMission extends AbstractMissionBuilder
{
    public static MissionStep finder = new SiegeShipFinder();

    public String sectorId;
    public String shipId;

    public SiegeShipMission() {
        super("siesh1", Missions.MissionType.SiegeShip);
    }

    @Override
    public int getDifficulty() {
        return 1;
    }

    @Override
    public void reset() {
        Missions$SiegeShip p = (Missions$SiegeShip) Missions.getMissionParameter(Missions$ParameterType.SiegeShip);
        // reset must run after the finder has set sectorId and shipId, otherwise the parameter
        // receives null ids.
        p.sector.id = sectorId;
        p.ship.id = shipId;

        addParameter(p);
        setOptional(false);

        DialogPopup dp = new DialogPopup(DialogPopup.DialogPopupType.Report);
        dp.addText("station was destroyed");
        dp.clearCancelButton();

        ScreenRequest sr = new ScreenRequest(dp, "test", -1, new SiegeKillCallback(this));
        // Declining the mission raises the report popup built above, and its result goes to
        // SiegeKillCallback.
        getTrigger().addEvent(new Maps.PopupEventTrigger<>(Missions.MissionTrigger.onDecline, sr, 1));
    }
}
