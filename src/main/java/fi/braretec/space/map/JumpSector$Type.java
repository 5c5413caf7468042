package fi.braretec.space.map;

public enum JumpSector$Type
{
	Normal,
	Spawn,
	Special,
	NoFlyZone,
	BlackHole,
	Storm,
	Asteroid;
	
	/**
	 * One flag per enum constant, so a cancel request is shared by every sector of that type.
	 */
	private boolean cancelInstantFtl;
	
	public final void requestInstantFtlCancel(boolean cancel)
	{
		cancelInstantFtl = true;
	}
	
	public final boolean isJumpable()
	{
		return (this != BlackHole && this != Asteroid);
	}
	
	/**
	 * This also returns the jump behavior.
	 */
	public final boolean consumeJumpable()
	{
		if(cancelInstantFtl)
		{
			cancelInstantFtl = false;
			return false;
		}
		return isJumpable();
	}
}
