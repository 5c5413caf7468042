/*
 * Renders a generated Group as a single part placed by the timeline's transform. The source
 * generates the group once in the constructor, so copyFor, which goes through the constructor,
 * gives each copy its own group.
 */
package fi.braretec.framework.animation;

import fi.braretec.framework.animation.gen.GenData;
import fi.braretec.framework.animation.gen.Group;

/**
 * Program generated renderer which is synced to the animation
 */
public final class ModelAnimation extends BaseTimeline {

  private GenData source;
  private Group mesh;
  private int index;

  public ModelAnimation(Keyframe parent, int index, GenData source) {
    super(parent);
    this.index = index;
    this.mesh = source.generate();
    this.source = source;
    frames.clear();
    frames.add(new FrameState(1, true));
  }

  @Override
  public final Part[] getVertices(Keyframe keyframe) {
    if (!isActive(keyframe.frame)) return null;
    Part[] vertices = new Part[1];
    // save old keyframe
    Keyframe old = transform.keyframe;
    // The keyframe is swapped only while the world values are read, then restored.
    transform.setKeyframe(keyframe);
    vertices[0] = new Part(transform.getWorldX(), transform.getWorldY(),
        transform.getAngle(), transform.getScaledX(), transform.getScaledY(), mesh);
    transform.setKeyframe(old);
    return vertices;
  }

  @Override
  public final int countVertices(int keyFrame) {
    // Returns 0 when there is no mesh or the frame is inactive, otherwise the single part
    // getVertices builds.
    return mesh == null || !isActive(keyFrame) ? 0 : 1;
  }

  @Override
  public final Timeline copyFor(Keyframe parent) {
    ModelAnimation copy = new ModelAnimation(parent, index, source);
    copy.frames.clear();
    for (FrameState frame : frames) {
      copy.frames.add(frame.copy());
    }
    copy.transform.copyFrom(transform);
    return copy;
  }
}
