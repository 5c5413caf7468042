/*
 * Wraps a ship in a sector together with its jump state: the target sector, the angle to it kept
 * in distance, its occupant type and the sector it sits in. After load, the target exists only as
 * an id until resolveJumpTarget looks it up in the current sector's map. setCurrentSector must
 * therefore come before the first isJumping or resolveJumpTarget call. save writes the ship's data
 * and, when the ship is jumping, the target id as js.
 */
package fi.braretec.space.map;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.utils.XmlNode;

public final class SectorOccupant implements DataSerializer
{
	/**
	 * Angle from the current sector's position to the target's, as computed by
	 * GeometryUtils.angleBetweenPoints; jumpShips uses it to rotate the ship.
	 */
	public float distance;
	public final SpaceShip ship;
	private JumpSector jumpTarget;
	private JumpSector currentSector;
	public boolean jumpPending;
	/** Set once the ship has come into this sector with its group's jump. */
	public boolean arrived;
	private SectorOccupant.OccupantType occupantType;
	private String pendingSectorId;
	
	public final JumpSector resolveJumpTarget()
	{
		if(pendingSectorId != null)
		{
			// The lookup happens once. The id is cleared even when no sector matches, which leaves
			// the occupant with no target.
			jumpTarget = currentSector.getSectorMap().getSector(pendingSectorId);
			pendingSectorId = null;
			if(jumpTarget != null)
			{
				// Recomputes the angle; if the id names the current sector, the target becomes
				// null here.
				setJumpTarget(jumpTarget);
			}
		}
		return jumpTarget;
	}
	public SectorOccupant(SpaceShip ship)
	{
		super();
		this.ship = ship;
		occupantType = SectorOccupant.OccupantType.NotSet;
		jumpPending = false;
	}
	public final SectorOccupant.OccupantType getOccupantType()
	{
		return occupantType;
	}
	public final void setOccupantType(SectorOccupant.OccupantType occupantType)
	{
		this.occupantType = occupantType;
	}

	public final JumpSector getCurrentSector()
	{
		return currentSector;
	}

	public final void setCurrentSector(JumpSector currentSector)
	{
		this.currentSector = currentSector;
		ship.setJumpSector(this.currentSector);
	}

	public final void setJumpTarget(JumpSector jumpTarget)
	{
		// Targeting the sector the ship is already in cancels the jump instead of storing it, and
		// the angle keeps its old value.
		if(jumpTarget == currentSector){ this.jumpTarget = null; }
		else
		{
			this.jumpTarget = jumpTarget;
			Vector2 s = currentSector.getPos();
			Vector2 d = jumpTarget.getPos();
			distance = GeometryUtils.angleBetweenPoints(s.x, s.y, d.x, d.y);
		}
	}

	public final boolean isJumping()
	{
		return resolveJumpTarget() != null;
	}

	@Override
	public final void save(XmlNode node)
	{
		ship.save(node);
		// isJumping resolves the target first, so jumpTarget is not null here.
		if(isJumping()) { node.setAttribute("js", jumpTarget.getId()); }
	}

	@Override
	public final void load(XmlNode node)
	{
		// Only the pending target id is read back here; the ship's own data is not loaded by this
		// method.
		pendingSectorId = node.getAttribute("js");
	}

	public enum OccupantType
	{
		Player,
		Enemy,
		Unknown,
		Friendly,
		NotSet,
		EnemyStation,
		FriendlyStation,
		UnknownStation
	}
}
