package fi.braretec.framework.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

import fi.braretec.framework.Game;

/**
 * A background that tiles the first frame of an animation over an area,
 * drawn with its own camera projection.
 */
public final class TiledBackground {

  protected Matrix4 oldProjection;
  protected Matrix4 cameraMatrix;
  private float width, height, zoom;
  private FrameAnimation tileSet;
  private int areaWidth, areaHeight;
  private float color;

  public TiledBackground(String pack, int areaWidth, int areaHeight) {
    // Only frame 0 of the loaded animation is ever drawn, tiled across the area.
    tileSet = Game.audio.getAnimation(pack, true);
    zoom = 1;
    this.areaWidth = areaWidth;
    this.areaHeight = areaHeight;
    color = PartGroup.WHITE_BITS;
  }

  /**
   * Tint the background frames with the specified color
   * @param col
   */
  public final void setColor(Color col) {
    color = col.toFloatBits();
  }

  /**
   * Construct a camera that draws the frame like a background
   * @param dx
   * @param dy
   * @param zoom
   * @return camera - which to assign as parent's projection
   */
  public static Matrix4 createCamera(float dx, float dy, float zoom) {
    // The camera is sized to the screen and centred on it, so one world unit maps to one pixel at
    // zoom 1. The matrix is then translated by dx and dy.
    OrthographicCamera cam = new OrthographicCamera(
          Gdx.graphics.getWidth(), Gdx.graphics.getHeight()); 
    cam.translate(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f, 0);
    cam.zoom = zoom;
    cam.update();
    Matrix4 mat = cam.combined;
    mat.translate(dx, dy, 0);
    return mat;
  }
  
  public final void draw(SpriteBatch batch) {
    // The camera and the previous projection are captured on the first draw only, so later changes
    // to the batch projection or to the offset are not seen.
    if (cameraMatrix == null) {
      oldProjection = batch.getProjectionMatrix().cpy();
      cameraMatrix = createCamera(width, height, zoom);
    }
    batch.setProjectionMatrix(cameraMatrix);
    
    int bx = (int)tileSet.getFrameWidth(0f);
    int by = (int)tileSet.getFrameHeight(0f);
    int sx = (int)(width / bx) +1;
    int sy = (int)(height / by) +1;
    // Three extra tiles are drawn in each direction to cover the edges. For example, an area 100
    // wide with 32-pixel tiles draws 3 + 3 = 6 columns.
    int lx = areaWidth / bx + 3;
    int ly = areaHeight / by + 3;
    
    batch.setPackedColor(color);
    for (int x = 0; x < lx; x++) {
      for (int y = 0; y < ly; y++) {
        tileSet.draw(0f, x * bx - sx * bx, y * by - sy * by, batch);
      }
    }
    
    // Restores the projection that was captured on the first draw.
    batch.setProjectionMatrix(oldProjection);
  }  
}
