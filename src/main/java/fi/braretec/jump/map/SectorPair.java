/*
 * Unordered pair of jump sectors, equal by instance identity whichever order the two are stored.
 */
package fi.braretec.jump.map;

import fi.braretec.space.map.JumpSector;

final class SectorPair{

	
	public JumpSector sectorA;
	public JumpSector sectorB;
	
	
	
	SectorPair() {
		super();
		
	}
	@Override
	public final boolean equals(Object obj) {
		if(obj instanceof SectorPair){
			SectorPair other=(SectorPair) obj ;
			return(other.sectorA==this.sectorA && other.sectorB==this.sectorB  
				|| other.sectorA==this.sectorB && other.sectorB==this.sectorA);//could be pair swapped
		}
		return false;
	}
	
	@Override
	public final int hashCode() {
		// The sum is the same when the sectors are swapped, so hashing agrees with equals.
		return System.identityHashCode(sectorA) + System.identityHashCode(sectorB);
	}
	
}
