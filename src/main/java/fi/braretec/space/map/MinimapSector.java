/*
 * Holds one minimap marker: its id, scaled position, colour, scale and a highlight flag that
 * decides whether buildTexture leaves a hole in the overlay. draw tints the batch and draws frame
 * 0 of the owning minimap's shared animation at the position plus the offset.
 */
package fi.braretec.space.map;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.jump.ColorPalette;

public final class MinimapSector
{
	public MinimapSector(Minimap minimap, String id, float x, float y)
	{
		this.minimap = minimap;
		this.sectorId = id;
		this.x = x;
		this.y = y;
		this.color = ColorPalette.makeColor(244, 30, 51, 255);
        this.scale = 1;
	}
	
	public void setHighlighted(boolean value)
	{
		this.highlighted = value;
	}
	public boolean isHighlighted()
	{
		return highlighted;
	}
	
	public final void draw(float offX, float offY, SpriteBatch b)
	{
		boolean highlighted = this.highlighted;
        
        b.setColor(color);

        minimap.animation.draw(0, x+offX, y+offY, scale, 0, b);
	}
	
	public void setColor(Color c)
	{
		// The colour is copied, so the caller's Color is not changed by later in-place edits such
		// as resetSectorColors.
		this.color = new Color(c);
	}
	
	public void setScale(float scale)
	{
        this.scale = scale;
	}
	
	final Minimap minimap;
	boolean highlighted;
	/**
	 * Package-visible because Minimap mutates it in place or replaces it.
	 */
	Color color;
	float x;
	float y;
	final String sectorId;
    private float scale;
}
