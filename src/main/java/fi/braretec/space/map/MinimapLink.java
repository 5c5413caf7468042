/*
 * Holds one straight line between two linked sectors, with the endpoints scaled once by
 * sectorScale when the link is created, and draws it shifted by the minimap's draw offset.
 */
package fi.braretec.space.map;

import com.badlogic.gdx.graphics.Color;

import fi.braretec.framework.graphics.ShapeRenderer;
import fi.braretec.jump.data.Maps.MapSectorPlacement;

final class MinimapLink
{
	public MinimapLink(MapSectorPlacement placement1, MapSectorPlacement placement2)
	{
		// sectorScale is read now, so a later change does not move existing links.
		x1 = placement1.x*Minimap.sectorScale;
		y1 = placement1.y*Minimap.sectorScale;
		
		x2 = placement2.x*Minimap.sectorScale;
		y2 = placement2.y*Minimap.sectorScale;
	}
	
	public void draw(ShapeRenderer renderer, float offX, float offY, Color linkColor)
	{
		renderer.addLine(x1+offX, y1+offY, x2+offX, y2+offY, linkColor);
	}
	
	private float y1;
	private float x1;
	private float y2;
	private float x2;
}
