/*
 * Holds what a sector contains and moves ships between sectors. Ships sit in SectorOccupant
 * wrappers, next to floating items, updateables created on demand, and a jump log. Jumps run in
 * two steps: setShipJumpingTo gives an occupant a target, then jumpShips moves every jumping
 * occupant into its target's content and logs the move when either sector is in scanner range.
 * setSector must be called before ships are added or jumped, because occupants and log entries use
 * thisSector.
 */
package fi.braretec.space.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.jump.hud.ShipIconHud;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.ItemFloatingInSpace;
import fi.braretec.space.items.Motor;

import java.util.Iterator;

public abstract class BaseSectorContent implements SpaceMap
{
	protected JumpSector thisSector;
	protected boolean inScannerRange;
	protected boolean distressed;
	protected boolean active;
	protected final Array<SectorOccupant> ships = new Array<SectorOccupant>();
	protected final Array<ItemFloatingInSpace> items = new Array<ItemFloatingInSpace>();
	/**
	 * Created on the first addUpdateable, so getUpdateables returns null until then.
	 */
	protected Array<Updateable> updateables;
	protected Array<JumpLogEntry> log = new Array<JumpLogEntry>();
	
	@Override
	public void clear()
	{
		for(SectorOccupant p : ships)
		{
			// Each ship gets one update call before the occupant list is emptied.
			if(p.ship != null) { p.ship.update(); }
		}
		ships.clear();
		items.clear();
		if(updateables != null) { updateables.clear(); }
		log.clear();
	}
	
	@Override
	public boolean getDistressed()
	{
		return distressed;
	}
	
	@Override
	public Array<SectorOccupant> getOccupants()
	{
		return ships;
	}
	
	/**
	 * Checks if an enemy ship is jumping to sector.
	 */
	public boolean isEnemyJumpHere(JumpSector jumpSector, SceneNode myPlayer)
	{
		for(SectorOccupant p : ships)
		{
			if(p.isJumping())
			{
				// Ships owned by myPlayer are skipped. isJumping has already resolved the target,
				// so this call returns the same sector.
				if(p.resolveJumpTarget() == jumpSector && p.ship.owner != myPlayer)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public boolean isShipJumping(SpaceShip ship)
	{
		for(SectorOccupant p : ships)
		{
			// Only the first occupant holding this ship counts; addShip keeps at most one per
			// ship.
			if(p.ship == ship) { return p.isJumping(); }
		}
		return false;
	}
	
	@Override
	public Array<Updateable> getUpdateables()
	{
		return updateables;
	}
	
	@Override
	public void addUpdateable(Updateable u)
	{
		if(updateables == null)
		{
			updateables = new Array<Updateable>();
		}
		updateables.add(u);
	}
	
	@Override
	public void setItems(Array<ItemFloatingInSpace> items)
	{
		this.items.clear();
		// Copies the elements, so later changes to the caller's array do not alter this list.
		this.items.addAll(items);
	}
	
	@Override
	public Array<ItemFloatingInSpace> getItems()
	{
		return items;
	}
	
	@Override
	public void setActivate(boolean b)
	{
		active = b;
	}
	
	@Override
	public boolean getActive()
	{
		return this.active;
	}

	@Override
	public void updateTick() {}
	
	@Override
	public void setSector(JumpSector jumpSector)
	{
		this.thisSector = jumpSector;
	}
	
	@Override
	public void endTurn()
	{
		distressed = false;
		// Motors are fully charged at turn end only in sectors that are not active.
		if(active == false)
		{
			for(SectorOccupant p : ships)
			{
				if(p.ship instanceof BasicShip) { ((BasicShip)p.ship).getMotor().completeCharge(); }
			}
		}
	}
	
	@Override
	public Array<SpaceShip> getShips()
	{
		// A new array is built on each call, holding the same ship objects.
		Array<SpaceShip> ref = new Array<SpaceShip>();
		for(SectorOccupant p : ships)
		{
			ref.add(p.ship);
		}
		return ref;
	}
	
	@Override
	public void jumpShips()
	{
		// An explicit iterator is used so that iter.remove can drop occupants that jump while the
		// loop runs.
		for(Iterator<SectorOccupant> iter = this.ships.iterator(); iter.hasNext();)
		{
			SectorOccupant p = iter.next();
			
			Motor motor = null;
			if(p.ship instanceof BasicShip) { motor = ((BasicShip)p.ship).getMotor(); }
			
			// reset
			if(motor != null)
			{
				// The EMP state is cleared for every ship with a motor, whether it jumps or not.
				if(motor.isEmpd())
				{
					motor.setEmpd(false);
					ShipIconHud.removeEscortIcon(Game.audio.getAnimation("empDisableSmall", false), (BasicShip)p.ship);
				}
			}
			
			if(p.isJumping())
			{
				if(motor != null) { motor.resetCharge(); }
				
				JumpLogEntry e = new JumpLogEntry();
				e.occupantType = p.getOccupantType();
				e.fromSector = thisSector;
				e.toSector = p.resolveJumpTarget();
				// Entries go into this source sector's log only when the source or the target is
				// in scanner range.
				if(e.fromSector.getContent().inScannerRange() || e.toSector.getContent().inScannerRange()) { this.log.add(e); }
				
				if(p.ship.isFlagged() == false)
				{
					// distance holds the jump angle, so for an angle of 90 an unflagged ship gets
					// a move target of 270. Every jumping ship is then rotated to 90.
					p.ship.setMoveTarget(p.distance+180);
				}
				p.ship.setRotation(p.distance);
				
				// add ship to the target sector and remove it here
				p.resolveJumpTarget().getContent().addShip(p.ship, true).setOccupantType(p.getOccupantType());
				iter.remove();
			}
		}
	}
	
	@Override
	public boolean inScannerRange()
	{
		return inScannerRange;
	}

	@Override
	public Array<JumpLogEntry> getLog()
	{
		return log;
	}

	@Override
	public SectorOccupant addShip(SpaceShip ship, boolean top)
	{
		for(SectorOccupant p : ships)
		{
			// Adding a ship that is already present returns its existing occupant and creates no
			// duplicate.
			if(p.ship == ship) { return p; }
		}
		
		SectorOccupant p = new SectorOccupant(ship);
		// setCurrentSector also tells the ship which sector it is in.
		p.setCurrentSector(thisSector);
		ships.add(p);
		return p;
	}

	@Override
	public boolean containsShip(SpaceShip ship)
	{
		for(SectorOccupant p : ships)
		{
			if(p.ship == ship) { return true; }
		}
		return false;
	}

	@Override
	public void removeShip(SpaceShip spaceShip)
	{
		for(Iterator<SectorOccupant> iter = ships.iterator(); iter.hasNext();)
		{
			if(iter.next().ship == spaceShip)
			{
				iter.remove();
				// Only the first matching occupant is removed.
				break;
			}
		}
	}
	
	protected SectorOccupant getSectorOccupant(SpaceShip ship)
	{
		for(SectorOccupant p : ships)
		{
			if(p.ship == ship) { return p; }
		}
		return null;
	}

	@Override
	public void setShipJumpingTo(SpaceShip ship, JumpSector jumpSector)
	{
		for(SectorOccupant p : ships)
		{
			// Nothing happens if the ship is not here. Choosing this same sector as the target
			// clears the jump.
			if(p.ship == ship){ p.setJumpTarget(jumpSector); break; }			
		}
	}
}
