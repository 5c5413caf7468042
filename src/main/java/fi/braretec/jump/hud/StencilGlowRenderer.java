/*
 * Builds, once, a glowing silhouette texture of a sprite: it draws the sprite into the default
 * framebuffer at screen centre, uses stencil passes to colour an outline band and an inner fill,
 * optionally overlays a scanline grid, then copies that screen area into a texture and clears the
 * screen to black. Because render draws onto the live screen and clears it afterwards, it must run
 * before the frame's own drawing. The rendered flag stops later calls from repeating the work
 * until dispose drops the texture. draw then blits the captured texture centred on a point, scaled
 * back by the camera zoom used during capture.
 */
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

public final class StencilGlowRenderer {
	/**
	 * Created lazily on the first render and reused; its fragment stage discards pixels with alpha
	 * at or below 0.1, so transparent sprite pixels never mark the stencil.
	 */
	private ShaderProgram shader;
	/**
	 * Set after a capture; reset only in dispose, and only when a texture exists.
	 */
	private boolean rendered;
	TextureRegion texture;
	/**
	 * Camera zoom used for the capture; draw scales the texture by it so an oversized sprite
	 * returns to its full size.
	 */
	private float zoom;

	public final void dispose() {
		if(this.texture != null) {
			this.rendered = false;
			// The region's texture owns the GL resource, so it is disposed and the reference
			// dropped before a new render can capture again.
			this.texture.getTexture().dispose();
			this.texture = null;
		}
	}

	public final void render(FrameAnimation animation, float scale, Color maskColor, Color outlineColor, Color fillColor) {
		if(!this.rendered) {

			FrameAnimation scanlines;
			if(Game.audio.hasAnimation("overlayScanlines")){
				scanlines = Game.audio.getAnimation("overlayScanlines", false);
			} else {
				scanlines = null;
			}
			int scaledWidth = (int)(animation.getFrameWidth(0.0F) * scale);
			int scaledHeight = (int)(animation.getFrameHeight(0.0F) * scale);
			// A 20 pixel margin is added before rounding up to a power of two; for example a
			// 100x60 frame at scale 1.5 is 150x90, giving 170x110 and a 256x128 texture.
			int texWidth = MathUtils.nextPowerOfTwo(scaledWidth + 20);
			int texHeight = MathUtils.nextPowerOfTwo(scaledHeight + 20);
			float cameraZoom = 1.0F;
			float zoomX = 1.0F;
			// zoom the camera out when the sprite does not fit on the screen
			if(Gdx.graphics.getWidth() < scaledWidth) {
				// Example: a 1500 pixel wide sprite on a 1280 pixel screen gives zoomX of
				// 1502/1280, about 1.173, and texWidth becomes the next power of two above
				// 1520/1.173, about 1295, which is 2048.
				zoomX = (float)(scaledWidth + 2) / Gdx.graphics.getWidth();
				texWidth = MathUtils.nextPowerOfTwo((int)((scaledWidth + 20) / zoomX));
				cameraZoom = zoomX;
			}

			float zoomY;
			if(Gdx.graphics.getHeight() < scaledHeight) {
				zoomY = (float)(scaledHeight + 2) / Gdx.graphics.getHeight();
				// The camera uses the larger of the two zooms so the sprite fits both ways.
				cameraZoom = cameraZoom < zoomY ? zoomY : cameraZoom;
				texHeight = MathUtils.nextPowerOfTwo((int)((scaledHeight + 20) / zoomY));
			} else {
				zoomY = 1.0F;
			}

			float centerX = Gdx.graphics.getWidth() / 2.0F;
			float centerY = Gdx.graphics.getHeight() / 2.0F;
			// The capture rectangle is centred on the screen; grabX and grabY are clamped to 0
			// because pixels cannot be read from off screen.
			int rectX = (int)(centerX - texWidth / 2.0F);
			int rectY = (int)(centerY - texHeight / 2.0F);
			int grabX = rectX < 0 ? 0 : rectX;
			int grabY = rectY < 0 ? 0 : rectY;
			int rectWidth;
			// When the sprite is wider than the texture, the fill rectangle is widened to the
			// sprite so every stencil-marked pixel gets coloured, and the read position shifts by
			// the scaled difference.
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

			OrthographicCamera camera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			camera.position.x = centerX;
			camera.position.y = centerY;
			camera.zoom = cameraZoom;
			camera.update();
			// Additive blending with only alpha writable, and a clear to white with zero alpha, so
			// the mask passes that follow leave colour channels untouched.
			Gdx.gl.glBlendFunc(1, 1);
			Gdx.gl.glColorMask(false, false, false, true);
			Gdx.gl.glClearColor(1.0F, 1.0F, 1.0F, 0.0F);
			Gdx.gl.glClear(16640);
			Gdx.gl20.glClear(256);
			Gdx.gl20.glEnable(2960);
			Gdx.gl20.glEnable(3042);
			Gdx.gl20.glClear(1024);
			Gdx.gl20.glDepthMask(false);
			if(this.shader == null) {
				this.shader = new ShaderProgram("attribute vec4 a_position;\nattribute vec4 a_color;\nattribute vec2 a_texCoord0;\nuniform mat4 u_projTrans;\nvarying vec4 v_color;\nvarying vec2 v_texCoords;\n\nvoid main()\n{\n v_color = a_color;\n v_color.a = v_color.a * (255.0/254.0);\n v_texCoords = a_texCoord0;\n gl_Position = u_projTrans * a_position;\n}\n", "#ifdef GL_ES\n#define LOWP lowp\nprecision mediump float;\n#else\n#define LOWP \n#endif\nvarying LOWP vec4 v_color;\nvarying vec2 v_texCoords;\nuniform sampler2D u_texture;\nvoid main()\n{\n vec4 colour = v_color * texture2D(u_texture, v_texCoords);\n" +
                        "if(colour.a > 0.1)\n gl_FragColor = colour;\n else\n    discard;\n}");
				if(Game.debug) {
					System.out.println("shader is compiled:" + this.shader.isCompiled());
				}

				if(Game.debug) {
					System.out.println("log:" + this.shader.getLog());
				}
			}

			// stencil 1: the sprite and its 4px outline
			Gdx.gl20.glStencilFunc(512, 0, 255);
			Gdx.gl20.glStencilOp(7681, 7680, 7680);
			Gdx.gl20.glStencilMask(255);
			Gdx.gl20.glColorMask(false, false, false, true);
			UpgradeScreen.renderer.shapes.setTransform(camera.combined);
			UpgradeScreen.renderer.shapes.fillRect(rectX, rectY, rectWidth, rectHeight, maskColor);
			UpgradeScreen.renderer.shapes.end();
			// Stencil value 1 is written by the full-scale sprite and by four shrunk copies
			// shifted 4 pixels each way, so the marked area reaches a little beyond the sprite's
			// edge.
			Gdx.gl20.glStencilFunc(512, 1, 255);
			Gdx.gl20.glStencilOp(7681, 7680, 7680);
			Gdx.gl20.glStencilMask(255);
			SpriteBatch batch = UpgradeScreen.renderer.begin();
			batch.setProjectionMatrix(camera.combined);
			batch.setShader(this.shader);
			float innerScale = scale - 0.1F;
			animation.draw(0.0F, centerX, centerY, scale, scale, 0.0F, batch);
			animation.draw(0.0F, centerX, centerY, innerScale, innerScale, 0.0F, batch);
			animation.draw(0.0F, centerX + 4.0F, centerY, innerScale, innerScale, 0.0F, batch);
			animation.draw(0.0F, centerX - 4.0F, centerY, innerScale, innerScale, 0.0F, batch);
			animation.draw(0.0F, centerX, centerY + 4.0F, innerScale, innerScale, 0.0F, batch);
			animation.draw(0.0F, centerX, centerY - 4.0F, innerScale, innerScale, 0.0F, batch);
			UpgradeScreen.renderer.batch.end();
			Gdx.gl20.glStencilMask(0);
			// Colour writes return and only pixels whose stencil equals 1 take the outline colour;
			// the inner area is overpainted in the second pass.
			Gdx.gl20.glStencilFunc(514, 1, 255);
			Gdx.gl20.glColorMask(true, true, true, true);
			UpgradeScreen.renderer.shapes.setTransform(camera.combined);
			UpgradeScreen.renderer.shapes.fillRect(rectX, rectY, rectWidth, rectHeight, outlineColor);
			UpgradeScreen.renderer.shapes.end();
			// stencil 2: the slightly shrunk sprite
			Gdx.gl20.glStencilFunc(512, 2, 255);
			Gdx.gl20.glStencilOp(7681, 7680, 7680);
			Gdx.gl20.glStencilMask(255);
			Gdx.gl20.glColorMask(false, false, false, true);
			batch = UpgradeScreen.renderer.begin();
			batch.setProjectionMatrix(camera.combined);
			animation.draw(0.0F, centerX, centerY, scale - 0.05F, scale - 0.05F, 0.0F, batch);
			UpgradeScreen.renderer.batch.end();
			Gdx.gl20.glStencilMask(0);
			Gdx.gl20.glStencilFunc(514, 2, 255);
			Gdx.gl20.glColorMask(true, true, true, true);
			UpgradeScreen.renderer.shapes.setTransform(camera.combined);
			UpgradeScreen.renderer.shapes.fillRect(rectX, rectY, rectWidth, rectHeight, fillColor);
			UpgradeScreen.renderer.shapes.end();
			// The custom shader is removed and the stencil test disabled before the scanlines, so
			// the grid covers the whole tiled area rather than just the silhouette.
			batch.setShader((ShaderProgram)null);
			Gdx.gl20.glDisable(2960);
			Gdx.gl20.glFlush();
			if(scanlines != null) {
				batch.begin();
				float tileWidth = scanlines.getFrameWidth(0.0F);
				float tileHeight = scanlines.getFrameHeight(0.0F);
				float tilesX = scaledWidth / tileWidth;
				float tilesY = scaledHeight / tileHeight;
				// One extra column and row make the grid overlap the sprite's edges; for example a
				// 150 pixel width with 64 pixel tiles gives 2.34 tiles, so 4 columns starting 75
				// pixels left of centre.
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

				batch.end();
			}

			this.rendered = true;
			// The capture happens before the clear below, which wipes the temporary drawing from
			// the screen.
			this.texture = ScreenUtils.getFrameBufferTexture(grabX, grabY, texWidth, texHeight);
			Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
			Gdx.gl.glClear(16384);
			this.zoom = cameraZoom;
		}

	}



	public final void draw(SpriteBatch batch, float xt, float yt) {
		if(this.texture != null) {
			// Linear filtering smooths the texture when draw scales it by the capture zoom.
			this.texture.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			float w2 = this.texture.getRegionWidth() / 2.0F;
			float h2 = this.texture.getRegionHeight() / 2.0F;
			// The origin is the region's centre, so scaling by zoom grows it around (xt, yt) and
			// the texture stays centred there.
			batch.draw(this.texture, (int)(xt - w2), (int)(yt - h2), w2, h2, this.texture.getRegionWidth(), this.texture.getRegionHeight(), this.zoom, this.zoom, 0.0F);
		}

	}

}
