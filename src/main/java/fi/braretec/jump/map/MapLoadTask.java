/*
 * Final step of loading a star map. It rebuilds saved missions from the loader's first child,
 * fills each copy from its node and initialises and activates its parameters against the map. It
 * then computes map bounds and clears the hangar cache. Finishing runs at once, or waits behind a
 * hint screen confirm that runs the same steps through MapLoadDialogCallback.
 */
package fi.braretec.jump.map;

import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.jump.GameState;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.data.Missions;
import fi.braretec.jump.hud.HintScreen;
import fi.braretec.utils.XmlNode;

import java.util.concurrent.Callable;
import fi.braretec.jump.data.Missions$Mission;
import fi.braretec.jump.data.Missions$MissionParameter;

final class MapLoadTask implements Callable
{
    final StarMap map;
    final XmlNode loader;

    MapLoadTask(StarMap map, XmlNode loader) {
        this.map = map;
        this.loader = loader;
    }

    @Override
    public Object call() {
        // Bumps the same counter that SectorLoadTask increments for each loaded sector.
        map.pendingSectorLoads++;

        if (loader != null && loader.hasChildren())
        {
            for (XmlNode load : loader.getFirstChild())
            {
                String id = load.getAttribute("mid");

                // Ids with no mission definition are skipped without error.
                Missions$Mission def = JumpDataParser.getMission(id);
                if (def != null)
                {
                    // Values are loaded into a copy, not into the definition returned by the
                    // parser.
                    Missions$Mission copy = def.copy();
                    copy.loadValues(load);

                    for (Missions$MissionParameter param : copy.getParams().getParams())
                    {
                        param.init(map);
                        param.activateParam();
                    }

                    map.missions.add(copy);
                }
            }
        }

        map.computeBounds();

        SectorOccupantLoader.clearCache();

        BaseScreen screen = GameState.instance.getScreen();
        if (screen instanceof HintScreen)
            ((HintScreen) screen).requestConfirm(new MapLoadDialogCallback(this));
        else
        {
            if (map.currentSector != null)
                map.currentSector.getContent().setActivate(true);

            map.loadSimCallback.onLoadSimEvents(StarMap.StarMapLoadSimEvents.Done);
            map.pendingSpawn = null;
        }

        return null;
    }
}
