package fi.braretec.framework.loader;

import com.badlogic.gdx.Gdx;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 *
 * A class to manage downloading of remote texture files. Remote textures are
 * stored as local cached files. Requires a running game instance.
 *
 */
public final class ImageDownloader implements Runnable {

	private final String url;
	private FrameAnimation animation;

	private final String fileName;
	private volatile boolean success;
	private volatile boolean finished;

	private final boolean cached;

	/**
	 * Construct a new downloader instance. The image file is defined by the
	 * fileName, and the url defines where the remote location is. If the file
	 * already exists as a local file and the cache holds the same url, the
	 * downloader uses that file and acts as if it had been downloaded.
	 * Otherwise the file is downloaded in the background.
	 *
	 * @param fileName
	 *            name of the file
	 * @param url
	 *            remote url
	 */
	public ImageDownloader(String fileName, String url) {
		this.fileName = fileName;
		this.url = url;
		// The cache maps a file name to the url it came from; a missing or different url means
		// downloading again.
		String cache = Game.getInstance().getCache().getString("images", fileName);
		if (cache == null || !cache.equals(url)) {
			// Here "cached" means a download is needed.
			cached = true;
		} else {
			if (new File(getLocalPath()).exists()) {
				// The local copy matches the url, so it counts as finished and successful with no
				// download.
				finished = true;
				success = true;
				cached = false;
			} else {
				cached = true;
			}
		}
		if (cached) {
			Game.runOnExecutor(this);
		}

	}

	/**
	 * Loads lazily once; returns null if the file is missing, and then tries again on the next
	 * call.
	 */
	public final FrameAnimation getAnimation() {
		if (animation != null) {
			return animation;
		}
		try {
			animation = FrameAnimation.load(getLocalPath(), false);
			// The url is cached only after the file loads.
			Game.getInstance().getCache().setValue("images", fileName, url);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return animation;
	}

	public final boolean isSuccess() {
		return success;
	}

	public final boolean isFinished() {
		return finished;
	}

	private String getLocalPath() {
		String temp = Gdx.files.getLocalStoragePath();
		String pathc = System.getProperty("file.separator");
		// An empty base path falls back to the working directory.
		if (temp.equals("")) {
			temp = System.getProperty("user.dir");
		}
		return temp + pathc + fileName;
	}

	@Override
	public final void run() {
		String p = getLocalPath();
		try {
			File f = new File(p);
			// Deletes any old copy so a failed download leaves no stale file.
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			URL url = new URL(this.url);
			InputStream in = new BufferedInputStream(url.openStream());
			File save = new File(getLocalPath());
			FileOutputStream fout = new FileOutputStream(save);

			final byte data[] = new byte[1024];
			int count;
			while ((count = in.read(data)) != -1) {
				fout.write(data, 0, count);
			}
			in.close();
			fout.flush();
			fout.close();
			success = true;
			Game.getInstance().getCache().setValue("images", fileName, this.url);
		} catch (IOException e) {
			success = false;
			e.printStackTrace();
		}
		// Set last, after success, so a reader that sees finished also sees the result.
		finished = true;
	}
}
