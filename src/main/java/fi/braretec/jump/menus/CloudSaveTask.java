/*
 * Uploads the save as a Callable: a SaveWriter around this task goes to the screen's services
 * upload, then the cloud list is refreshed; the call returns the upload result, or false after an
 * IOException.
 */
package fi.braretec.jump.menus;

import java.io.IOException;
import java.util.concurrent.Callable;

final class CloudSaveTask implements Callable<Boolean> {
	final CloudAccountScreen screen;

	CloudSaveTask(CloudAccountScreen screen2) {
		screen = screen2;
	}

	@Override
	public Boolean call() {
		Boolean result;

		try {
			final long T0 = System.nanoTime();
			boolean outcome = screen.services.uploadFile(new SaveWriter(this),
					1, "savefile", 1);
			final long T1 = System.nanoTime();

			result = outcome;

			this.screen.refreshCloudList();

		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}
}
