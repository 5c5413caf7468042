/*
 * Game loader that shows a splash image while assets load. finish() resets the timer and loads the
 * splash once; onLoaded() draws it at the screen centre with its own projection; prepare()
 * advances it and then drops it; isReady() reports true once more than two seconds of frame time
 * have passed since the last finish().
 */
package fi.braretec.jump;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

import fi.braretec.framework.GameLoader;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.TiledBackground;
import fi.braretec.framework.graphics.Gui;
import fi.braretec.framework.library.AssetLibrary;

import java.io.FileNotFoundException;

final class SplashLoader implements GameLoader {
	private FrameAnimation splash;

	private float elapsed;

	private Matrix4 projection;

	private Matrix4 oldTransform;

	@Override
	public final void finish() {
		elapsed = 0;
		if (splash == null) {
			try {
				// A missing file is ignored and leaves splash null, so onLoaded then draws
				// nothing.
				splash = FrameAnimation.load("splashScreen.png", true);
			} catch (FileNotFoundException e) {
			}
		}
	}

	@Override
	public final AssetLibrary getLibrary() {
		// Only editor mode supplies a library; otherwise null is returned.
		if (JumpGame.editorMode) {
			return new UiLibrary();
		}
		return null;
	}

	@Override
	public final String getLoadSource() {
		return "textures";
	}

	@Override
	public final String getLibraryName() {
		return "animations";
	}

	@Override
	public final void onLoaded() {
		if (splash != null) {
			SpriteBatch b = Gui.instance.begin();
			// The projection and the batch's original matrix are captured only on the first draw,
			// and the original is restored after each draw.
			if (projection == null) {
				oldTransform = b.getProjectionMatrix().cpy();
				projection = TiledBackground.createCamera(0, 0, 1);
			}

			b.setProjectionMatrix(projection);

			splash.draw(0f, Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, b);

			Gui.instance.batch.end();
			b.setProjectionMatrix(oldTransform);
		}
	}

	@Override
	public final void prepare() {
		if (splash != null) {
			splash.advance();
			splash = null;
		}
	}

	@Override
	public final boolean isReady() {
		elapsed += Gdx.graphics.getDeltaTime();
		return elapsed > 2;
	}
}
