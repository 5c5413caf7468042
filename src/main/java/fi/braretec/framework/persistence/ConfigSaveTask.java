/*
 * Writes a snapshot of a ConfigStore's XML to disk on a background executor, encrypted through
 * SaveGame when asked. It then clears the store's loaded flag so saveAsync can schedule the next
 * save.
 */
package fi.braretec.framework.persistence;

import com.badlogic.gdx.Gdx;

import fi.braretec.framework.Game;
import fi.braretec.utils.XmlNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class ConfigSaveTask implements Runnable{
	
	final ConfigStore outer;
	
	final String path;
	final boolean encrypt;
	final XmlNode data;
	
	ConfigSaveTask(ConfigStore store, String path, boolean encrypt, XmlNode data){
		this.outer = store;
		
		this.path = path;
		this.encrypt = encrypt;
		this.data = data;
	}

	@Override
	public final void run(){
		// The same directory rule as ConfigStore.load, so saves and loads use one path.
		String path = Gdx.files.getLocalStoragePath();
		String directory = System.getProperty("user.dir");

		if (!path.equals(""))
			directory = path;

		File file = new File(directory + "/" + this.path);
		
		if (encrypt) {
			try {
				FileOutputStream output = new FileOutputStream(file);
				output.write(SaveGame.Encrypt(data.toString()));
				output.close();
			} catch (IOException e) {
				// Errors from the encrypted write are always printed, while errors on the plain
				// path print only in debug builds.
				e.printStackTrace();
			}
		}else{
			try {
				data.saveToFile(file);
			} catch (IOException e) {
				if (Game.debug)
					e.printStackTrace();
			} 
		}

		// Reset even after a failed write, since saveAsync skips saving while this flag is set.
		outer.loaded = false;
	}
}
