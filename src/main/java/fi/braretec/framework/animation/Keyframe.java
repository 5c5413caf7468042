/*
 * Holds one local transform and packed color at a frame, together with world values derived from a
 * parent keyframe. updateWorldTransform reads the parent's world fields, so parents must be
 * updated before their children. interpolate blends two keyframes into a new one without a parent.
 * The setters convert world-space input back into local values. setScale refreshes only the world
 * scale; setPosition and setRotation change local values alone, so the world fields are stale
 * until updateWorldTransform runs again.
 */
package fi.braretec.framework.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.NumberUtils;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.utils.XmlNode;

/**
 * Keyframe of a bone animation. Contains transformation (translate, rotate, scale) for a specific frame.
 */
public final class Keyframe implements Comparable {

  public int frame;
  float x;
  float y;
  float rotation;
  float scaleX;
  float scaleY;
  float color;
  
  float worldX, worldY, worldRotation, worldScaleX, worldScaleY;
  float worldColor;

  Keyframe parent;

  /**
   * Compute the world transformation and color of a keyframe from its parent
   * @param keyframe the keyframe to update
   */
  static void updateWorldTransform(Keyframe keyframe) {
    if (keyframe.parent != null) {
      keyframe.worldScaleX = keyframe.scaleX * keyframe.parent.worldScaleX;
      keyframe.worldScaleY = keyframe.scaleY * keyframe.parent.worldScaleY;
      GeometryUtils.tmp.x = keyframe.x / keyframe.scaleX;
      GeometryUtils.tmp.y = keyframe.y / keyframe.scaleY;
      GeometryUtils.tmp.rotateDeg(keyframe.parent.worldRotation);
      // Dividing by the local scale and then multiplying by the world scale leaves x times the
      // parent's world scale. Example: x 10, scaleX 2, parent worldScaleX 3 and worldX 5 give
      // worldScaleX 6 and worldX 35.
      keyframe.worldX = keyframe.parent.worldX + GeometryUtils.tmp.x * keyframe.worldScaleX;
      keyframe.worldY = keyframe.parent.worldY + GeometryUtils.tmp.y * keyframe.worldScaleY;
      // Tests the parent's local scaleX, not its world scale. When exactly one of the two x scales
      // is negative, the parent rotation is subtracted; otherwise it is added.
      if (keyframe.parent.scaleX < 0) {
        if (!(keyframe.scaleX < 0)) {
          keyframe.worldRotation = keyframe.rotation - keyframe.parent.worldRotation;
        } else {
          keyframe.worldRotation = keyframe.rotation + keyframe.parent.worldRotation;
        }
      } else if (keyframe.scaleX < 0) {
        keyframe.worldRotation = keyframe.rotation - keyframe.parent.worldRotation;
      } else {
        keyframe.worldRotation = keyframe.rotation + keyframe.parent.worldRotation;
      }
      // multiply the parent color with the local color, channel by channel
      int parentColor = NumberUtils.floatToIntColor(keyframe.parent.worldColor);
      int localColor = NumberUtils.floatToIntColor(keyframe.color);
      // Each channel is multiplied as a fraction and truncated. For example, 255 and 128 give 128,
      // and 128 and 128 give 64.
      keyframe.worldColor = NumberUtils.intToFloatColor((int)((parentColor >>> 24 & 0xff) / 255f * ((localColor >>> 24 & 0xff) / 255f) * 255f) << 24
          | (int)((parentColor >>> 16 & 0xff) / 255f * ((localColor >>> 16 & 0xff) / 255f) * 255f) << 16
          | (int)((parentColor >>> 8 & 0xff) / 255f * ((localColor >>> 8 & 0xff) / 255f) * 255f) << 8
          | (int)((parentColor & 0xff) / 255f * ((localColor & 0xff) / 255f) * 255f));
    } else {
      keyframe.worldX = keyframe.x;
      keyframe.worldY = keyframe.y;
      keyframe.worldRotation = keyframe.rotation;
      keyframe.worldScaleX = keyframe.scaleX;
      keyframe.worldScaleY = keyframe.scaleY;
      keyframe.worldColor = keyframe.color;
    }
  }

  public Keyframe(XmlNode node) {
    // Attribute f is the frame, sx and sy the scales, r the rotation, and col an int color
    // converted to a packed float.
    frame = node.getInt("f");
    x = node.getFloat("x");
    y = node.getFloat("y");
    scaleX = node.getFloat("sx");
    scaleY = node.getFloat("sy");
    rotation = node.getFloat("r");
    color = NumberUtils.intToFloatColor(node.getInt("col"));
  }

  public Keyframe(int frame) {
    this.frame = frame;
    // Frame 0 is bumped to 1. Position and rotation stay 0, scale is 1, and the color is white.
    if (frame == 0) this.frame = 1;
    scaleX = 1;
    scaleY = 1;
    color = Color.WHITE.toFloatBits();
  }

  public static Keyframe interpolate(int frame, Keyframe p1, Keyframe p2, BoneAnimation.InterpolateMode modo) {
    int offset = frame - p1.frame;
    int timespan = p2.frame - p1.frame;
    // Handles a zero offset and a zero span before dividing, so equal frames never reach the
    // division below.
    if (offset == 0) {
      return p1.copy();
    } else if (timespan == 0) {
      return p2.copy();
    }

    // Example: p1 at frame 10, p2 at frame 20, requested frame 15 gives position 0.5. The result
    // has no parent.
    float position = (float)offset / timespan;
    Keyframe interp = new Keyframe(frame);
    Interpolation interpolation = modo.getInterpolation();
    interp.x = interpolation.apply(p1.x, p2.x, position);
    interp.y = interpolation.apply(p1.y, p2.y, position);
    interp.rotation = interpolation.apply(p1.rotation, p2.rotation, position);
    interp.scaleX = interpolation.apply(p1.scaleX, p2.scaleX, position);
    interp.scaleY = interpolation.apply(p1.scaleY, p2.scaleY, position);

    int color1 = NumberUtils.floatToIntColor(p1.color);
    int color2 = NumberUtils.floatToIntColor(p2.color);
    // The low byte is read as red and the high byte as alpha. Each channel is blended in the range
    // 0 to 1 and repacked in the same order.
    float r = interpolation.apply((color1 & 0xff) / 255f, (color2 & 0xff) / 255f, position);
    float g = interpolation.apply((color1 >>> 8 & 0xff) / 255f, (color2 >>> 8 & 0xff) / 255f, position);
    float b = interpolation.apply((color1 >>> 16 & 0xff) / 255f, (color2 >>> 16 & 0xff) / 255f, position);
    float a = interpolation.apply((color1 >>> 24 & 0xff) / 255f, (color2 >>> 24 & 0xff) / 255f, position);
    interp.color = NumberUtils.intToFloatColor((int)(a * 255f) << 24 | (int)(b * 255f) << 16 | (int)(g * 255f) << 8 | (int)(r * 255f));

    return interp;
  }

  /**
   * Attach this frame to a parent
   * @param parent the parent keyframe
   */
  public final void setParent(Keyframe parent) {
    this.parent = parent;
  }

  /**
   * Create a duplicate keyframe
   * @return duplicate of this keyframe
   */
  public final Keyframe copy() {
    // The parent reference is shared, but the world fields are not copied, so they are zero until
    // updateWorldTransform runs on the copy.
    Keyframe copy = new Keyframe(frame);
    copy.x = x;
    copy.y = y;
    copy.rotation = rotation;
    copy.scaleX = scaleX;
    copy.scaleY = scaleY;
    copy.color = color;
    copy.parent = parent;
    return copy;
  }

  public final float getWorldX() {
    return worldX;
  }

  public final float getWorldY() {
    return worldY;
  }

  public final float getWorldRotation() {
    return worldRotation;
  }

  public final float getWorldScaleX() {
    return worldScaleX;
  }

  public final float getWorldScaleY() {
    return worldScaleY;
  }
  
  public final float getScaleX() {
    return scaleX;
  }
  
  public final float getScaleY() {
    return scaleY;
  }

  public final void setScale(float scaleX, float scaleY) {
    this.scaleX = scaleX;
    this.scaleY = scaleY;

    // Only the scale is refreshed here; the world position and rotation keep their old values.
    if (parent != null) {
      worldScaleX = parent.worldScaleX * scaleX;
      worldScaleY = parent.worldScaleY * scaleY;
    } else {
      worldScaleX = scaleX;
      worldScaleY = scaleY;
    }
  }

  public final void setPosition(float x, float y) {
    // Inverts the position step of updateWorldTransform by removing the parent's world offset,
    // unrotating, and dividing by the parent's world scale, leaving the world fields unchanged.
    if (parent != null) {
      GeometryUtils.tmp.x = x - parent.worldX;
      GeometryUtils.tmp.y = y - parent.worldY;
      GeometryUtils.tmp.rotateDeg(-parent.worldRotation);
      this.x = GeometryUtils.tmp.x / parent.worldScaleX;
      this.y = GeometryUtils.tmp.y / parent.worldScaleY;
    } else {
      this.x = x;
      this.y = y;
    }
  }

  /**
   * Set rotation transformation of this keyframe
   * @param angle for this keyframe
   */
  public final void setRotation(float angle) {
    float last = rotation;
    // Shifts the angle by 360 when it has the opposite sign to the previous rotation, past the
    // threshold. Example at root: last 175, angle -170 becomes 190.
    if (parent != null) {
      if (last < -10 && angle > 0) {
        angle -= 360;
      } else if (last > 10 && angle < 0){
        angle += 360;
      }
      // With a parent, the stored rotation is relative. For example, last 20, angle -30 and parent
      // world rotation 45 store 330 - 45 = 285.
      this.rotation = angle - parent.worldRotation;
    } else {
      if (last < -170 && angle > 0) {
        angle -= 360;
      } else if (last > 170 && angle < 0){
        angle += 360;
      }
      this.rotation = angle;
    }
  }
  
  /**
   * Get the rgba value of this keyframe
   * @return rgba color packed as a float
   */
  public final float getWorldColorValue() {
    return worldColor;
  }
  
  /**
   * Set rgba color value of this keyframe
   * @param color packed as a float
   */
  public final void setColor(float color) {
    this.color = color;
  }

  @Override
  public final int compareTo(Object obj) {
    Keyframe k2 = (Keyframe)obj;
    return frame > k2.frame ? 1 : frame < k2.frame ? -1 : 0;
  }
}
