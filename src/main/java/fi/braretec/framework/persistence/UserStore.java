/*
 * Keeps the encrypted "user" configuration. At most once a minute it sends a copy of it to
 * BugReporter.sendUsageMetrics, along with the platform name, the game name and a
 * language-plus-variant string. refreshIfDue is meant to be called repeatedly. lastSync starting
 * at 0 makes the first call send.
 */
package fi.braretec.framework.persistence;

import fi.braretec.framework.Game;
import fi.braretec.framework.PlatformServices;
import fi.braretec.framework.Settings2;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

import java.util.Date;

/**
 * A UserStore is an encrypted ConfigStore kept in the "user" file whose
 * contents are periodically sent in the background.
 */
public final class UserStore extends ConfigStore{
	
	private volatile boolean loading;
	private volatile long lastSync;
	
	public UserStore(){
		super("user", true);
		
		this.lastSync = 0;
	}
	
	public final void refreshIfDue(){
		// A call that sees a sync in progress returns at once.
		if (loading)
			return;
		
		long value = new Date().getTime();
		
		// Do background sync every 1 min
		if (value - lastSync < 60000)
			return;
		
		loading = true;
		XmlNode clone = null;
		lock.lock();
		
		try{
			clone = store.copy();
		}catch(NullPointerException e){
			e.printStackTrace();
			// A null store is replaced by an empty data element. clone stays null, so this call
			// ends without syncing.
			store = FastXMLReader.createElement("data");
		}finally{
			lock.unlock();
		}
		
		if (clone == null){
			loading = false;
			return;
		}
		
		PlatformServices services = Game.getInstance().platform;

		// lastSync advances before the send and also in debug builds, so a failed or skipped send
		// waits a full minute.
		lastSync = value;

		try{
			if (!Game.debug) {
				final String platform = services.getPlatformName();
				final String gameId = Game.getInstance().getGameName();
				final String type = services.getPlatformLanguage() + Settings2.variant;

				BugReporter.sendUsageMetrics(platform, gameId, type, clone);
			}
		}catch(Exception e){
			if(Game.debug)
				e.printStackTrace();
		}
		
		loading = false;
	}
}
