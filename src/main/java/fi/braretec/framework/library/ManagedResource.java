/*
 * Tracks instances in a static list, and each constructor call registers the new object as
 * unloaded. finishAll marks every registered resource loaded and then empties the list, so a later
 * finishAll sees only resources created after it. beginPending creates the pending list when it is
 * absent, and clearPending empties it and resets it to null.
 */
package fi.braretec.framework.library;

import java.util.Iterator;
import java.util.LinkedList;

public abstract class ManagedResource {
	private static final LinkedList<ManagedResource> all = new LinkedList<ManagedResource>();
	private static LinkedList<ManagedResource> pending;
	private boolean loaded;
	
	public static void finishAll() {
		for (Iterator<ManagedResource> resources = all.iterator(); resources.hasNext();) {
			ManagedResource res = resources.next();
			
			if (!res.loaded) {
				res.loaded = true;
			}
		}
		
		all.clear();
	}
	
	public static void clearPending() {
		if (pending != null) {
			for (Iterator<ManagedResource> all = pending.iterator(); all.hasNext();) {
				ManagedResource res = all.next();
				
				if (!res.loaded) {
				}
			}
			
			pending.clear();
			pending = null;
		}
	}
	
	public static void beginPending() {
		if (pending == null) {
			pending = new LinkedList<ManagedResource>();
		}
		
		for (Iterator<ManagedResource> all = ManagedResource.all.iterator(); all.hasNext();) {
			ManagedResource res = all.next();
			
			if (!res.loaded) {
			}
		}
		
	}
	
	public ManagedResource() {
		ManagedResource.all.add(this);
		this.loaded = false;
	}
	
}
