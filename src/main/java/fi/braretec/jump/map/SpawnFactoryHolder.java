/*
 * Keeps a star map reference together with one spawn factory item given at construction.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.data.Maps$SpawnFactoryItem;

final class SpawnFactoryHolder {

	final StarMap map;
	
	private Maps$SpawnFactoryItem spawnFactoryItem;

	public SpawnFactoryHolder(StarMap map,Maps$SpawnFactoryItem spawnline) {
		this.map=map;
		this.spawnFactoryItem=spawnline;
	}

}
