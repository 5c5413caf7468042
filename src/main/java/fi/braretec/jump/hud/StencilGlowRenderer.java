package fi.braretec.jump.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ScreenUtils;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;

/**
 * Renders a sprite once into an offscreen grab with an outline and fill made by stencil passes,
 * then reuses that texture until dispose.
 */
public final class StencilGlowRenderer {
	private ShaderProgram shader;
	private boolean rendered;
	TextureRegion texture;
	private float zoom;

	/**
	 * Disposing the texture also clears the rendered flag, so the next render builds it again.
	 */
	public final void dispose() {
		if(this.texture != null) {
			this.rendered = false;
			this.texture.g().b();
			this.texture = null;
		}
	}

	public final void render(FrameAnimation animation, float scale, Color maskColor, Color outlineColor, Color fillColor) {
		// All the work happens only on the first call; later calls do nothing until dispose.
		if(!this.rendered) {

			FrameAnimation scanlines;
			if(Game.assets.hasAnimation("overlayScanlines")){
				scanlines = Game.assets.getAnimation("overlayScanlines", false);
			} else {
				scanlines = null;
			}
			// Width takes the frame height and height the frame width, which matches the swap used
			// for the scanline tiles.
			int scaledWidth = (int)(animation.getFrameHeight(0.0F) * scale);
			int scaledHeight = (int)(animation.getFrameWidth(0.0F) * scale);
			// Leaves 20 pixels of margin and rounds up to a power of two; a 100 wide sprite gives
			// 120, rounded to 128.
			int texWidth = MathUtils.b(scaledWidth + 20);
			int texHeight = MathUtils.b(scaledHeight + 20);
			float cameraZoom = 1.0F;
			float zoomX = 1.0F;
			// zoom the camera out when the sprite does not fit on the screen
			if(Gdx.b.b() < scaledWidth) {
				zoomX = (float)(scaledWidth + 2) / Gdx.b.b();
				texWidth = MathUtils.b((int)((scaledWidth + 20) / zoomX));
				cameraZoom = zoomX;
			}

			float zoomY;
			if(Gdx.b.c() < scaledHeight) {
				zoomY = (float)(scaledHeight + 2) / Gdx.b.c();
				// One camera zoom serves both axes, so the larger of the two ratios is used.
				cameraZoom = cameraZoom < zoomY ? zoomY : cameraZoom;
				texHeight = MathUtils.b((int)((scaledHeight + 20) / zoomY));
			} else {
				zoomY = 1.0F;
			}

			float centerX = Gdx.b.b() / 2.0F;
			float centerY = Gdx.b.c() / 2.0F;
			int rectX = (int)(centerX - texWidth / 2.0F);
			int rectY = (int)(centerY - texHeight / 2.0F);
			// The grab origin is clamped at zero so reading pixels never starts off screen.
			int grabX = rectX < 0 ? 0 : rectX;
			int grabY = rectY < 0 ? 0 : rectY;
			int rectWidth;
			if(texWidth < scaledWidth) {
				rectX = (int)(rectX - (scaledWidth - texWidth) / 2.0F);
				grabX = rectX < 0 ? (int)(grabX - (texWidth - scaledWidth / zoomX) / 2.0F) : grabX;
				rectWidth = scaledWidth;
			} else if(rectX < 0) {
				grabX += rectX;
				rectWidth = texWidth;
			} else {
				rectWidth = texWidth;
			}

			int rectHeight;
			if(texHeight < scaledHeight) {
				rectY = (int)(rectY - (scaledHeight - texHeight) / 2.0F);
				grabY = rectY < 0 ? (int)(grabY - (texHeight - scaledHeight / zoomY) / 2.0F) : grabY;
				rectHeight = scaledHeight;
			} else if(rectY < 0) {
				grabY += rectY;
				rectHeight = texHeight;
			} else {
				rectHeight = texHeight;
			}

			OrthographicCamera camera = new OrthographicCamera(Gdx.b.b(), Gdx.b.c());
			camera.a.x = centerX;
			camera.a.y = centerY;
			camera.m = cameraZoom;
			camera.a();
			// Additive blending with only alpha writable builds up a mask first and does not touch
			// the colors.
			Gdx.g.glBlendFunc(1, 1);
			Gdx.g.glColorMask(false, false, false, true);
			Gdx.g.glClearColor(1.0F, 1.0F, 1.0F, 0.0F);
			Gdx.g.glClear(16640);
			Gdx.h.glClear(256);
			Gdx.h.glEnable(2960);
			Gdx.h.glEnable(3042);
			Gdx.h.glClear(1024);
			Gdx.h.glDepthMask(false);
			if(this.shader == null) {
				// The vertex shader lifts alpha slightly and the fragment shader discards texels
				// with alpha 0.1 or less, so faint edges never write to the stencil.
				this.shader = new ShaderProgram("attribute vec4 a_position;\nattribute vec4 a_color;\nattribute vec2 a_texCoord0;\nuniform mat4 u_projTrans;\nvarying vec4 v_color;\nvarying vec2 v_texCoords;\n\nvoid main()\n{\n v_color = a_color;\n v_color.a = v_color.a * (255.0/254.0);\n v_texCoords = a_texCoord0;\n gl_Position = u_projTrans * a_position;\n}\n", "#ifdef GL_ES\n#define LOWP lowp\nprecision mediump float;\n#else\n#define LOWP \n#endif\nvarying LOWP vec4 v_color;\nvarying vec2 v_texCoords;\nuniform sampler2D u_texture;\nvoid main()\n{\n vec4 colour = v_color * texture2D(u_texture, v_texCoords);\n" +
                        "if(colour.a > 0.1)\n gl_FragColor = colour;\n else\n    discard;\n}");
				if(Game.debug) {
					System.out.println("shader is compiled:" + this.shader.c());
				}

				if(Game.debug) {
					System.out.println("log:" + this.shader.a());
				}
			}

			// stencil 1: the sprite and its 4px outline
			Gdx.h.glStencilFunc(512, 0, 255);
			Gdx.h.glStencilOp(7681, 7680, 7680);
			Gdx.h.glStencilMask(255);
			Gdx.h.glColorMask(false, false, false, true);
			UpgradeScreen.renderer.shapes.begin(camera.f);
			UpgradeScreen.renderer.shapes.fillRect(rectX, rectY, rectWidth, rectHeight, maskColor);
			UpgradeScreen.renderer.shapes.end();
			// Each draw sets stencil to 1, and the shifted copies spread the mask 4 pixels in
			// every direction to form the outline.
			Gdx.h.glStencilFunc(512, 1, 255);
			Gdx.h.glStencilOp(7681, 7680, 7680);
			Gdx.h.glStencilMask(255);
			SpriteBatch batch = UpgradeScreen.renderer.beginBatch();
			batch.a(camera.f);
			batch.a(this.shader);
			float innerScale = scale - 0.1F;
			animation.draw(0.0F, centerX, centerY, scale, scale, 0.0F, batch);
			animation.draw(0.0F, centerX, centerY, innerScale, innerScale, 0.0F, batch);
			animation.draw(0.0F, centerX + 4.0F, centerY, innerScale, innerScale, 0.0F, batch);
			animation.draw(0.0F, centerX - 4.0F, centerY, innerScale, innerScale, 0.0F, batch);
			animation.draw(0.0F, centerX, centerY + 4.0F, innerScale, innerScale, 0.0F, batch);
			animation.draw(0.0F, centerX, centerY - 4.0F, innerScale, innerScale, 0.0F, batch);
			UpgradeScreen.renderer.batch.f();
			Gdx.h.glStencilMask(0);
			// Only pixels with stencil 1 take the outline color.
			Gdx.h.glStencilFunc(514, 1, 255);
			Gdx.h.glColorMask(true, true, true, true);
			UpgradeScreen.renderer.shapes.begin(camera.f);
			UpgradeScreen.renderer.shapes.fillRect(rectX, rectY, rectWidth, rectHeight, outlineColor);
			UpgradeScreen.renderer.shapes.end();
			// stencil 2: the slightly shrunk sprite
			Gdx.h.glStencilFunc(512, 2, 255);
			Gdx.h.glStencilOp(7681, 7680, 7680);
			Gdx.h.glStencilMask(255);
			Gdx.h.glColorMask(false, false, false, true);
			batch = UpgradeScreen.renderer.beginBatch();
			batch.a(camera.f);
			animation.draw(0.0F, centerX, centerY, scale - 0.05F, scale - 0.05F, 0.0F, batch);
			UpgradeScreen.renderer.batch.f();
			Gdx.h.glStencilMask(0);
			Gdx.h.glStencilFunc(514, 2, 255);
			Gdx.h.glColorMask(true, true, true, true);
			UpgradeScreen.renderer.shapes.begin(camera.f);
			UpgradeScreen.renderer.shapes.fillRect(rectX, rectY, rectWidth, rectHeight, fillColor);
			UpgradeScreen.renderer.shapes.end();
			batch.a((ShaderProgram)null);
			Gdx.h.glDisable(2960);
			Gdx.h.glFlush();
			if(scanlines != null) {
				// Scanlines draw with the stencil test off, across the whole sprite area.
				batch.e();
				float tileWidth = scanlines.getFrameHeight(0.0F);
				float tileHeight = scanlines.getFrameWidth(0.0F);
				float tilesX = scaledWidth / tileWidth;
				float tilesY = scaledHeight / tileHeight;
				// One extra row and column cover the edges the centered grid leaves uncovered.
				int columns = (int)Math.ceil(tilesX) + 1;
				int rows = (int)Math.ceil(tilesY) + 1;

				for(int column = 0; column < columns; ++column) {
					float tileX = column * tileWidth + centerX - 0.5F * tilesX * tileWidth;

					for(int row = 0; row < rows; ++row) {
						scanlines.draw(0.0F, tileX, row * tileHeight + centerY - 0.5F * tilesY * tileHeight, batch);
					}
				}

				// the same grid again, rotated by 90 degrees
				for(int column = 0; column < columns; ++column) {
					float tileX = column * tileWidth + centerX - 0.5F * tilesX * tileWidth;

					for(int row = 0; row < rows; ++row) {
						scanlines.draw(0.0F, tileX, row * tileHeight + centerY - 0.5F * tilesY * tileHeight, 1.0F, 90.0F, batch);
					}
				}

				batch.f();
			}

			this.rendered = true;
			// The grab must come before the clear below, which wipes the frame.
			this.texture = ScreenUtils.a(grabX, grabY, texWidth, texHeight);
			Gdx.g.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
			Gdx.g.glClear(16384);
			this.zoom = cameraZoom;
		}

	}



	public final void draw(SpriteBatch batch, float xt, float yt) {
		if(this.texture != null) {
			// The filter is set again on each draw because the texture is scaled by the zoom.
			this.texture.g().a(TextureFilter.Linear, TextureFilter.Linear);
			float w2 = this.texture.n() / 2.0F;
			float h2 = this.texture.o() / 2.0F;
			// Drawn centered on the point, then scaled back up by the zoom so an oversized sprite
			// returns to its full size.
			batch.a(this.texture, (int)(xt - w2), (int)(yt - h2), w2, h2, this.texture.n(), this.texture.o(), this.zoom, this.zoom, 0.0F);
		}

	}

}
