/*
 * Loading steps a LoadScreen drives, plus its forwarded input callbacks.
 */
package fi.braretec.framework;

import fi.braretec.framework.input.InputListener;

public interface LoadingTask extends InputListener {
	void prepare();
	void flush();
	void getCamera();
	boolean getCameraX();
}
