/*
 * Adapts a MapSectorPlacement to the framework search node type by exposing the sector's x and y
 * as the node position, which SectorSearchHooks measures.
 */
package fi.braretec.jump.map;

import fi.braretec.framework.ai.search.AbstractSearchNode;
import fi.braretec.jump.data.Maps;
import fi.braretec.jump.data.Maps.MapSectorPlacement;

public final class SectorNode extends AbstractSearchNode {
	final MapSectorPlacement sector;
	
	
	public SectorNode (Maps.MapSectorPlacement sector) {
		this.sector = sector;
	}
	
	@Override
	public final float getX() {
		return sector.x;
	}

	@Override
	public final float getY() {
		return sector.y;
	}
}
