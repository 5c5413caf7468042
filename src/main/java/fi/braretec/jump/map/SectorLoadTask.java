/*
 * Loads one sector from its XML node and adds it to the map. It marks the sector as the current or
 * end sector when its id matches, then advances the load progress counter.
 */
package fi.braretec.jump.map;

import fi.braretec.space.map.JumpSector;
import fi.braretec.utils.XmlNode;

import java.util.concurrent.Callable;

final class SectorLoadTask implements Callable
{
    final StarMap map;
    final JumpSector sector;
    final XmlNode loader;
    final String sectorId;
    final String targetId;

    SectorLoadTask(StarMap map, JumpSector sector,
                          XmlNode loader, String sectorId,
                          String targetId) {
        this.map = map;
        this.sector = sector;
        this.loader = loader;
        this.sectorId = sectorId;
        this.targetId = targetId;
    }

    @Override
    public Object call() {
        sector.load(loader);
        map.sectors.add(sector);

        if (sector.getId().equals(sectorId))
        {
            // The callback is told only after currentSector is set, so it can read the new value.
            map.currentSector = sector;
            map.loadSimCallback.onLoadSimEvents(StarMap.StarMapLoadSimEvents.CurrentLoaded);
        }

        if (targetId != null && sector.getId().equals(targetId))
        {
            map.endSector = sector;

            // Only SectorView sectors get the special animation; other JumpSector types are left
            // as they are.
            if (map.endSector instanceof SectorView)
                ((SectorView) map.endSector).setAnim(SectorView.getAnim(JumpSector.Type.Special));
        }

        map.pendingSectorLoads++;
        map.updateLoadProgress(map.pendingSectorLoads, map.pendingLoadCount);
        return null;
    }
}
