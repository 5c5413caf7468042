package fi.braretec.framework.persistence;

import com.badlogic.gdx.Gdx;

import fi.braretec.framework.Game;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Key/value settings kept as an XML tree under one root, guarded by a reentrant lock so locked
 * methods can call each other.
 */
public class ConfigStore{

	volatile boolean loaded;

	protected volatile XmlNode store;
	protected final ReentrantLock lock;

	/**
	 * Creates a store, loads the encrypted configuration file
	 * <code>fileName</code> from the game's storage directory. If it can't be
	 * loaded an empty "data" element is used. The <code>ciphered</code> flag is
	 * not used; the file is always read encrypted.
	 * 
	 * @param fileName
	 * @param ciphered
	 */
	public ConfigStore(String fileName, boolean ciphered) {
		// Falls back to an empty "data" root when the file is missing, unreadable or parses to
		// null, so store is set after construction.
		if (!load(fileName, true) || store == null)
			store = FastXMLReader.createElement("data");

		lock = new ReentrantLock();
	}

	/**
	 * Adds to Integer stored in preferences an Int value
	 * 
	 * @param branchName
	 * @param branchKey
	 * @param value
	 *            Value to add
	 */
	public final void addInt(String branchName, String branchKey, int value) {
		// Holding the lock across getInt and putString makes the read-add-write one step; the lock
		// is reentrant, so the nested calls don't block.
		lock.lock();

		try {
			putString(branchName, branchKey, Integer.toString(getInt(branchName, branchKey) + value));
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Gets the attribute <code>branchKey</code> of the branch
	 * <code>branchName</code>, or null if not found.
	 * 
	 * @param branchName
	 * @param branchKey
	 */
	private String lookup(String branchName, String branchKey) {
		String response = null;
		lock.lock();

		try {
			if (store == null){
				return response;
			}
			XmlNode branch = store.findChild(branchName);

			if (branch == null){
				return response;
			}
			
			if (!branch.hasAttributes()){
				return response;
			}
			
			// Values from lookup, getInt and putString live as attributes of the branch, while
			// getString and setValue use child element text; the two forms don't see each other.
			return branch.getAttribute(branchKey);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Gets an Int value from preferences. If not found 0.
	 * 
	 * @param branchName
	 * @param branchKey
	 */
	public final int getInt(String branchName, String branchKey) {
		int result = 0;
		lock.lock();
		
		try {
			String value = lookup(branchName, branchKey);
			
			if(value == null) {
				return result;
			}
			
			// A value that is not an integer is reported only in debug builds and yields 0.
			result = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			if (Game.debug)
				e.printStackTrace();
		} finally {
			lock.unlock();
		}
		
		return result;
	}

	/**
	 * Gets a String value from preferences. If not found "".
	 * 
	 * @param branchName
	 * @param branchKey
	 */
	public final String getString(String branchName, String branchKey) {
		String result = "";
		lock.lock();

		try {
			if (store == null)
				return result;

			XmlNode branch = null;

			if (store.hasChildren()){
				branch = store.getChildNamed(branchName);
			}

			// Even a read creates the branch when it is absent.
			if (branch == null)
				branch = store.createChild(branchName);

			if (branch == null)
				return result;

			XmlNode key = null;

			if (branch.hasChildren())
				key = branch.getChildNamed(branchKey);
			
			if (key == null)
				return result;
			
			String text = key.getText();
			
			if(text != null)
				result = text;
		} finally {
			lock.unlock();
		}
		
		return result;
	}

	/**
	 * Increments an Int value stored in preferences
	 * 
	 * @param branchName
	 * @param branchKey
	 */
	public final void increment(String branchName, String branchKey) {
		lock.lock();
		
		try {
			addInt(branchName, branchKey, 1);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sets the text of the child <code>branchKey</code> of the branch
	 * <code>branchName</code>, creating both if needed.
	 * 
	 * @param branchName
	 * @param branchKey
	 * @param value
	 */
	public final void setValue(String branchName, String branchKey, String value) {
		lock.lock();

		try {
			if (store == null)
				return;

			XmlNode branch = null;

			if (store.hasChildren())
				branch = store.getChildNamed(branchName);

			if (branch == null)
				branch = store.createChild(branchName);

			if (branch == null)
				return;

			XmlNode key = null;

			if (branch.hasChildren())
				key = branch.getChildNamed(branchKey);

			if (key == null)
				key = branch.createChild(branchKey);

			key.setText(value);

		} finally {
			lock.unlock();
		}
	}

	/**
	 * Saves current preferences to disk.
	 */
	public final void saveAsync(String fileName, boolean encrypted){
		XmlNode data = null;
		
		// The loaded flag marks a save in progress; a call made while one runs is skipped, not
		// queued.
		if(!loaded){
			lock.lock();
			
			try{
				// The tree is copied under the lock so the background task writes a snapshot while
				// edits continue.
				data = store.copy();
			}catch(OutOfMemoryError error){}
			catch(Exception exception){}
			finally{
				lock.unlock();
			}
			
			if(data != null){
				loaded = true;
				// The task is always given true, so the file is written encrypted whatever
				// encrypted says.
				Game.runOnExecutor(new ConfigSaveTask(this, fileName, true, data));
			}
		}
	}

	public final void putString(String branchName, String branchKey, String value) {
		XmlNode branch = null;
		lock.lock();

		try {
			if (store == null)
				return;

			if (store.hasChildren())
				branch = store.getChildNamed(branchName);

			if (branch == null)
				branch = store.createChild(branchName);

			if (branch == null)
				return;

			branch.setAttribute(branchKey, value);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Loads the preferences from disk.
	 */
	private boolean load(String fileName, boolean encrypted) {
		boolean result = true;
		// A non-empty path from Gdx.files.getLocalStoragePath() replaces the working directory as the storage folder.
		String path = Gdx.files.getLocalStoragePath();
		String directory = System.getProperty("user.dir");

		if (!path.equals(""))
			directory = path;

		File file = new File(directory + "/" + fileName);
		if (!file.exists()){
			result = false;
		}
		else {
			if (encrypted) {
				try {
					FileInputStream input = new FileInputStream(file);
					// The buffer is sized to the file length, so the byte loop fills it exactly
					// when the file doesn't change during the read.
					byte[] buffer = new byte[(int) file.length()];
					int data = 0;
					int count = 0;

					do {
						data = input.read();

						if (data != -1) {
							buffer[count++] = (byte) data;
						}

					} while (data != -1);

					String text = SaveGame.Decrypt(buffer);

					input.close();

					// A null decryption result counts as a failed load, so the constructor uses an
					// empty root.
					if (text == null)
						return false;

					store = FastXMLReader.parseText(text);
				} catch (IOException e) {
					if (Game.debug)
						e.printStackTrace();
				} catch (NullPointerException e) {
					if (Game.debug)
						e.printStackTrace();
				}
			} else{
				store = FastXMLReader.parseFile(file);
			}
		}

		return result;
	}

	@Override
	public String toString() {
		lock.lock();
		
		try {
			if (store != null)
				return store.toString();
			else
				return super.toString();
		} finally {
			lock.unlock();
		}
	}
}
