/*
 * Source and callbacks LoadingHandler uses to load and prepare the asset library.
 */
package fi.braretec.framework;

import fi.braretec.framework.library.AssetLibrary;

public interface GameLoader {
	public void prepare();
	public void onLoaded();

	public String getLibraryName();
	public String getLoadSource();
	public AssetLibrary getLibrary();
	public void finish();
	public boolean isReady();
}
