package fi.braretec.framework.collision;

/**
 * Marker interface for colliding objects
 */
public interface Collider {	
	
}
