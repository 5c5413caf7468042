/*
 * Exposes a FrameAnimation as a timeline whose Widget is posed from this timeline's transform.
 * getVertices and countVertices both test the same two conditions: isActive must accept the frame,
 * and the frame must not be the one held by the last frame state. When both pass, the animation's
 * first frame is expanded into world-space parts. Otherwise applyPose pushes the transform onto
 * the widget instead. The transform's keyframe is swapped only for the duration of a call and then
 * put back.
 */
package fi.braretec.framework.animation;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.library.TextureAsset;
import fi.braretec.framework.screen.Widget;
import fi.braretec.utils.XmlNode;

/**
 * Animated framed image vertices (usually the renderable is a Widget)
 */
public class ActorAnimation extends BaseTimeline {

  /**
   * Owns the FrameAnimation passed to the constructor; copies built by copyFor wrap the same
   * FrameAnimation in a new Widget.
   */
  private Widget actor;

  public ActorAnimation(Keyframe parent, FrameAnimation animation) {
    super(parent);
    animation.setFlipped(true);
    actor = new Widget(0, 0, animation);
    // Replaces any inherited frame states with one active state at frame 1, so isActiveAt(1) is
    // true until the list changes.
    frames.clear();
    frames.add(new FrameState(1, true));
  }

  public final Widget getActor() {
    return actor;
  }

  /** 
   * @return true if the given frame is the frame of the last frame state
   */
  private boolean isActiveAt(int keyFrame) {
    // Only the last entry is checked. With the single default state [1 active], frame 1 matches
    // and frame 5 does not.
    return frames.get(frames.size - 1).frame == keyFrame;
  }

  /**
   * A null name leaves the widget's current name in place, both here and in load.
   */
  @Override
  public final void setName(String name) {
    super.setName(name);
    if (this.name != null) {
      actor.name = this.name;
    }
  }

  @Override
  public final void load(XmlNode node) {
    super.load(node);
    if (name != null) {
      actor.name = name;
    }
  }

  @Override
  public final Part[] getVertices(Keyframe keyframe) {
    if (!isActive(keyframe.frame)) return null;
    // Bone animations have always one frame, no need to get specific one.
    // The widget transformations are used instead
    if (isActiveAt(keyframe.frame)) return null;
    FrameAnimation anim = actor.getAnimation();

    Keyframe old = transform.keyframe;
    transform.setKeyframe(keyframe);
    // Only the frame at time 0 is expanded, so parts never change over the animation's own
    // playback.
    PartGroup frame = anim.getFrame(0f);
    Part[] vertices = new Part[frame.parts.length];

    float worldDx = transform.getWorldX();
    float worldDy = transform.getWorldY();
    float sx = transform.getScaledX();
    float sy = transform.getScaledY();
    float baseRotation = transform.getAngle();

    int i = 0;
    for (Part part : frame.parts) {
      TextureAsset region = part.region;
      // apply transformation for this frame
      float dx = part.x;
      float dy = part.y;
      float finalSx = sx * part.scaleX;
      float finalSy = sy * part.scaleY;
      // The shared scratch vector is read back into rdx and rdy before the next part overwrites
      // it. Example: part at (10, 0) with sx 2 and angle 90 becomes about (0, 20) before the world
      // offset is added.
      Vector2 tmp = GeometryUtils.tmp;
      tmp.x = dx * sx;
      tmp.y = dy * sy;
      if (baseRotation != 0) {
        tmp.rotateDeg(baseRotation);
      }
      float rdx = tmp.x + worldDx;
      float rdy = tmp.y + worldDy;
      float partRotation = part.rotation + baseRotation;
      // A negative x scale mirrors the part, so its own rotation turns the other way while the
      // base angle is kept.
      if (sx < 0) {
        partRotation = -part.rotation + baseRotation;
      }
      // transform vertices
      vertices[i++] = new Part(rdx, rdy, partRotation,
          finalSx, finalSy, region, part.colorBits);
    }
    // Puts the transform's original keyframe back so the call leaves the timeline's state
    // unchanged.
    transform.setKeyframe(old);
    // return all vertices used by this frame
    return vertices;
  }

  @Override
  public final int countVertices(int keyFrame) {
    // Uses the same tests as getVertices, so the count equals the length of the returned array, or
    // 0 when that method returns null.
    return isActive(keyFrame) && !isActiveAt(keyFrame) ?
        actor.getAnimation().getFrame(0f).parts.length : 0;
  }

  @Override
  public final Timeline copyFor(Keyframe parent) {
    FrameAnimation anim = actor.getAnimation();
    // The constructor calls setFlipped(true) again on the shared animation and resets the frame
    // states, which the loop below then overwrites.
    ActorAnimation copy = new ActorAnimation(parent, anim);
    copy.frames.clear();
    for (FrameState frame : frames) {
      copy.frames.add(frame.copy());
    }
    copy.transform.copyFrom(transform);
    return copy;
  }

  public final void applyPose() {
    // Uses the transform's current keyframe, unlike getVertices, which swaps in a given one.
    actor.setPosition2(transform.getWorldX(), transform.getWorldY());
    actor.setScale(transform.getScaledX(), transform.getScaledY());
    actor.setRotation(transform.getAngle());
  }
}
