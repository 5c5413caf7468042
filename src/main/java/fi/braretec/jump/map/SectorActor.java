/*
 * Shows one star-map sector as a screen element, drawn in screen projection and positioned with
 * the map camera offset.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.screen.Element;
import fi.braretec.space.map.JumpSector;

//screen element placed at a sector of the star map
public final class SectorActor implements Element{
	final StarMap map;
	
	private final JumpSector sector;
	
	public SectorActor(StarMap map, JumpSector sector) {
		super();
		this.map=map;
		this.sector=sector;
		
	}

	@Override
	public final void draw(SpriteBatch batch) {
		
		// The sector draws in screen coordinates; the restore below returns the batch to the map's
		// saved matrix.
		batch.setProjectionMatrix(map.screenMatrix);
		
		sector.draw(batch);
		
		batch.setProjectionMatrix(map.savedMatrix);//reset
		
	}
	
	@Override
	public final float getX() {
		// For example, sector x 50 with cameraX 10 gives 60.
		return sector.getPos().x+map.cameraX;
	}


	@Override
	public final float getY() {
		return sector.getPos().y+map.cameraY;
	}

	@Override
	public final boolean isActionDone() {
		// Compares by reference, so only this exact sector instance counts.
		return map.selectedSector==sector;
	}

	

	

	


}
