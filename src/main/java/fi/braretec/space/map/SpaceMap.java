/*
 * Declares the operations of a space map that can be serialised through DataSerializer. It covers
 * clearing, an active flag, moving jumping ships, scanning and distress state, per-tick and
 * end-of-turn updates, the registered Updateable objects, the ships, occupants and floating items
 * in the current sector, drawing, and a jump log. addShip returns the SectorOccupant created for
 * the added ship.
 */
package fi.braretec.space.map;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.ItemFloatingInSpace;

public interface SpaceMap extends DataSerializer
{
	public void clear();

	public boolean getActive();
	public void setActivate(boolean value);
	public void jumpShips();
	
	public boolean getSectorClear(SceneNode sector);
	public boolean getDistressed();
	public boolean inScannerRange();
	public void scan(float posX, float posY, JumpSector sector);
	
	
	public void updateTick();
	
	public Array<Updateable> getUpdateables();
	public void addUpdateable(Updateable u);
	
	public void removeShip(SpaceShip s);
	public boolean isShipJumping(SpaceShip s);
	
	public void setSector(JumpSector sector);
	
	public SectorOccupant addShip(SpaceShip ship, boolean visible);
	
	public boolean containsShip(SpaceShip ship);

	public void draw(SpriteBatch batch);
	
	public Array<ItemFloatingInSpace> getItems();
	public void setItems(Array<ItemFloatingInSpace> items);
	
	public void setDistressReached(JumpSector sector);

	public void setShipJumpingTo(SpaceShip ship, JumpSector sector);

	public Array<SpaceShip> getShips();
	
	public Array<SectorOccupant> getOccupants();
	
	public void endTurn();
	
	public Array<JumpLogEntry> getLog();
}
