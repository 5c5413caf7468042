/*
 * Texture asset for a sub-rectangle of a managed texture that also listens to another asset. load
 * stamps it with Game.renderCount and registers it on owner, so owner must be set before load. An
 * unload event unloads it, and Patch.toAnimation removes stale ones.
 */
package fi.braretec.framework.screen;

import fi.braretec.framework.Game;
import fi.braretec.framework.library.AssetListener;
import fi.braretec.framework.library.ManagedTexture;
import fi.braretec.framework.library.TextureAsset;

final class RegionItem extends TextureAsset implements AssetListener {
	public TextureAsset owner;

	int lastFrame;

	public RegionItem(final String name, final ManagedTexture source, final String path, final int x, final int y,
			final int w, final int h) {
		super(name, source, path, x, y, w, h);
	}

	@Override
	public final void requestLoad() {
		super.requestLoad();
	}

	@Override
	public final void load() {
		super.load();
		lastFrame = Game.renderCount;
		owner.addListener(this);
	}

	@Override
	public final void onRelease() {
		super.requestLoad();
	}

	@Override
	public final void onUnload() {
		this.unload();
	}
}
