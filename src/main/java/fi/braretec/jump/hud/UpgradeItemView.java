/*
 * Builds and draws one upgrade entry from a bone rig. The constructor bakes the rig's base
 * animation, splits off the icon child "i" and the level template child "u", and wraps the base in
 * a clickable Widget. setItemIcon and refreshLayout bake the icon and the level markers into
 * separate animations, and draw plays all three layers at the shared scroll time. The scroll moves
 * forward while the widget is held, through HoldScrollListener, or while scrollBy runs expanded;
 * it moves back otherwise.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.animation.AnimationTimeline;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.BoneAnimation;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.animation.RegionAnimation;
import fi.braretec.framework.animation.Timeline;
import fi.braretec.framework.screen.Drawable;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.jump.data.Upgrades$Upgrade;
import fi.braretec.space.items.BaseItem;

public final class UpgradeItemView implements Drawable
{
  final UpgradeScreen screen;
  private BoneAnimation boneAnimation;
  private Bone iconBone;
  private float iconX;
  private float iconY;
  private Bone templateBone;
  private float templateX;
  private float templateY;
  private int maxLevel;
  private FrameAnimation baseAnimation;
  private FrameAnimation levelAnimation;
  private FrameAnimation itemAnimation;
  private int currentLevel;
  Upgrades$Upgrade upgrade;
  /**
   * Playback time shared by all three layers, kept between 0 and just under maxScroll.
   */
  float scroll;
  float maxScroll;
  boolean expanded;
  JumpItemData$ItemAttribute itemAttribute;
  BaseItem itemRef;
  private Widget widget;
  private boolean visible;

  public UpgradeItemView(UpgradeScreen screen, Bone source)
  {
    this.screen = screen;
    float positionX = source.getX();
    float positionY = source.getY();
    Array<Timeline> timelines = source.getTimelines();
    // A size is never negative, so this check always passes. An empty timeline list then depends
    // on first() handling it.
    if (timelines.size >= 0) {
      // Only the first timeline is read, and only an AnimationTimeline yields a bone; otherwise
      // boneAnimation stays null and no widget or base animation is built.
      Timeline timeline = (Timeline)timelines.first();
      if ((timeline instanceof AnimationTimeline)) {
        AnimationTimeline animTimeline = (AnimationTimeline)timeline;
        Bone timelineBone = animTimeline.getBone();
        this.boneAnimation = new BoneAnimation(timelineBone, "");
        // 0.016 seconds per frame, about 60 frames per second; every layer uses this frame time.
        this.boneAnimation.setFrameTime(0.016F);
      }
    }if (this.boneAnimation != null) {
      Bone animatedBone = this.boneAnimation.getData();
      // In editor mode x is scaled about screen.xOffset and shifted 160 right: with xOffset 0,
      // scale 0.5 and x 200, positionX becomes 260.
      if (JumpGame.editorMode) {
        animatedBone.setScale(UpgradeScreen.buttonScale, UpgradeScreen.buttonScale);
        positionX = positionX - screen.xOffset;
        positionX *= UpgradeScreen.buttonScale;
        positionX = positionX + 160.0F + screen.xOffset;
      }
      // Position and scale are set before the current keyframe and again before the end keyframe,
      // so both poses are laid out at the same place.
      animatedBone.setPosition(positionX, positionY);
      animatedBone.applyCurrentKeyframe();
      animatedBone.selectKeyframe(animatedBone.getEndTime());
      animatedBone.setPosition(positionX, positionY);
      if (JumpGame.editorMode) {
        animatedBone.setScale(UpgradeScreen.buttonScale, UpgradeScreen.buttonScale);
      }
      animatedBone.applyCurrentKeyframe();
      // The icon and template children are read at the end pose and then detached, so the base
      // animation leaves them out; they are drawn later as their own layers.
      this.iconBone = animatedBone.findBone("i");
      this.iconX = this.iconBone.getX();
      this.iconY = this.iconBone.getY();
      if (JumpGame.editorMode) {
        this.iconY -= 4.0F;
      }
      animatedBone.removeChild(this.iconBone);
      this.templateBone = animatedBone.findBone("u");
      this.templateX = this.templateBone.getX();
      this.templateY = this.templateBone.getY();
      animatedBone.removeChild(this.templateBone);
      this.baseAnimation = this.boneAnimation.buildAnimation();
      this.baseAnimation.setFlipped(true);
      // Bounds the scroll used by scrollBy and HoldScrollListener.
      this.maxScroll = this.baseAnimation.getDuration();
      this.widget = new Widget((int)positionX, (int)positionY, this.baseAnimation);
      this.widget.setClickListener(new UpgradeItemClickListener(this, screen));
      // The widget starts hidden; setVisible adds it to the screen's actor stack or removes it.
      this.widget.setVisibleFlag(false);
      this.widget.completionListener = new HoldScrollListener(this, screen);
    }
  }

  public final void setUpgrade(Upgrades$Upgrade upgrade) {
    this.upgrade = upgrade;
  }

  public final void setItemIcon(FrameAnimation baseAnim) {
    // Replaces the icon bone's timelines with one region, from the first part of the first frame
    // of baseAnim, then bakes it with the constructor's two-keyframe layout.
    this.iconBone.clearTimelines();
    this.iconBone.addTimeline(new RegionAnimation(baseAnim.frames[0].parts[0].region, this.iconBone.getCurrentKeyframe()));
    this.iconBone.selectKeyframe(1);
    this.iconBone.setPosition(this.iconX, this.iconY);
    if (JumpGame.editorMode) {
      this.iconBone.setScale(UpgradeScreen.buttonScale, UpgradeScreen.buttonScale);
    }
    this.iconBone.applyCurrentKeyframe();
    this.iconBone.selectKeyframe(this.iconBone.getEndTime());
    this.iconBone.setPosition(this.iconX, this.iconY);
    if (JumpGame.editorMode) {
      this.iconBone.setScale(UpgradeScreen.buttonScale, UpgradeScreen.buttonScale);
    }
    this.iconBone.applyCurrentKeyframe();
    BoneAnimation boneAnimation = new BoneAnimation(this.iconBone, "");
    boneAnimation.setFrameTime(0.016F);
    this.itemAnimation = boneAnimation.buildAnimation();
    this.itemAnimation.setFlipped(true);
  }

  public final void reset() {
    setExpanded(false);
    setVisible(false);
    this.scroll = 0.0F;
  }

  public final void setVisible(boolean visible) {
    this.visible = visible;
    if (this.visible)
      this.screen.addActorToStack(this.widget);
    else
      this.screen.removeActorFromStack(this.widget);
  }

  public final void setExpanded(boolean expanded)
  {
    this.expanded = expanded;
    // Expanding hides the screen's stats panel; collapsing leaves it as it is.
    if (expanded)
    {
      this.screen.statsPanel.setVisible(false);
    }
  }

  @Override
public final void draw(SpriteBatch batch) {
    if (!this.visible) {
      return;
    }
    if (this.baseAnimation != null) {
      this.baseAnimation.draw(this.scroll, 0.0F, 0.0F, batch);
    }
    // The batch color is reset to white before each layer, so a tint left by the previous layer
    // does not carry over.
    batch.setPackedColor(PartGroup.WHITE_BITS);
    if (this.levelAnimation != null) {
      this.levelAnimation.draw(this.scroll, 0.0F, 0.0F, batch);
    }
    batch.setPackedColor(PartGroup.WHITE_BITS);
    if (this.itemAnimation != null)
      this.itemAnimation.draw(this.scroll, 0.0F, 0.0F, batch);
  }

  /**
   * With maxScroll 1 and scroll 0.95, scrollBy(0.1) while expanded clamps to 0.9999; while
   * collapsed, scroll 0.05 minus 0.1 clamps to 0.
   */
  public final void scrollBy(float amount)
  {
    if (this.expanded) {
      this.scroll += amount;
      if (this.scroll > this.maxScroll)
        this.scroll = (this.maxScroll - 0.0001F);
    }
    else {
      this.scroll -= amount;
      if (this.scroll < 0.0F) {
        this.scroll = 0.0F;
      }
    }
  }

  public final void refreshLayout(int currentLevel, int maxLevel)
  {
    // Working on a copy leaves templateBone unchanged for later calls.
    Bone duplicateBone = this.templateBone.copyAtKeyframe(-1, true);

    // l1 and l3 are read before the loop removes them, because they supply the styles for reached
    // and unreached levels.
    Timeline level3Timeline = duplicateBone.getTimeline("l3");
    Timeline level1Timeline = duplicateBone.getTimeline("l1");

    // For markers l0 to l3, indices up to currentLevel take the l1 style, those above it up to
    // maxLevel take the l3 style, and those past maxLevel are dropped; each clone keeps the
    // transform of the marker it replaces. With currentLevel 1 and maxLevel 2, l0 and l1 use l1,
    // l2 uses l3, and l3 is removed.
    for (int levelIndex = 0; levelIndex < 4; levelIndex++)
    {
      Timeline timelineToReplace = duplicateBone.getTimeline("l" + levelIndex);
      if (timelineToReplace != null)
      {
        duplicateBone.removeTimeline(timelineToReplace);
        if (levelIndex <= maxLevel)
        {
          Timeline sourceTimeline;
          if (levelIndex <= currentLevel)
            sourceTimeline = level1Timeline;
          else {
            sourceTimeline = level3Timeline;
          }
          Timeline clonedTimeline = sourceTimeline.copyFor(sourceTimeline.getTransform().getKeyframe());
          duplicateBone.addTimeline(clonedTimeline);
          clonedTimeline.getTransform().copyFrom(timelineToReplace.getTransform());
        }
      }

    }

    // Stored so tryUpgrade can step up from them.
    this.maxLevel = maxLevel;
    this.currentLevel = currentLevel;

    duplicateBone.selectKeyframe(1);
    duplicateBone.setPosition(this.templateX, this.templateY);
    if (JumpGame.editorMode) {
      duplicateBone.setScale(UpgradeScreen.buttonScale, UpgradeScreen.buttonScale);
    }
    duplicateBone.applyCurrentKeyframe();
    duplicateBone.selectKeyframe(this.templateBone.getEndTime());
    duplicateBone.setPosition(this.templateX, this.templateY);
    if (JumpGame.editorMode) {
      duplicateBone.setScale(UpgradeScreen.buttonScale, UpgradeScreen.buttonScale);
    }
    duplicateBone.applyCurrentKeyframe();

    BoneAnimation boneAnimation = new BoneAnimation(duplicateBone, "");
    boneAnimation.setFrameTime(0.016F);
    this.levelAnimation = boneAnimation.buildAnimation();
    this.levelAnimation.setFlipped(true);
  }

  public final boolean tryUpgrade(int pointsAvailable)
  {
    // Until refreshLayout has run, maxLevel is 0 and this returns false. Level 2 of 3 becomes 3
    // and returns true; the next call finds 4 greater than 3 and returns false with nothing
    // changed.
    int nextLevel = this.currentLevel + 1;
    if (nextLevel <= this.maxLevel)
    {
      refreshLayout(nextLevel, this.maxLevel);
      // upgrade is dereferenced here, so setUpgrade must be called first.
      this.upgrade.setLevel(nextLevel);
      return true;
    }
    return false;
  }

  public final void clearAnimation() {
    // draw skips a null level layer, so only the base and the icon remain.
    this.levelAnimation = null;
  }

  public final void setItemRef(BaseItem itemRef)
  {
    this.itemRef = itemRef;
  }

  public final void setItemAttribute(JumpItemData$ItemAttribute itemAttribute) {
    this.itemAttribute = itemAttribute;
  }
}
