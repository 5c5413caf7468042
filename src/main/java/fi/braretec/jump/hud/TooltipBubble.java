/*
 * A text bubble that lays itself out near the top centre of the screen when its discussion begins,
 * starting fully transparent, and that never builds a tooltip frame.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.screen.DiscussionEvent;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.jump.txts.Texts;

public final class TooltipBubble extends TextBubble
{
  public TooltipBubble(String text, Texts.Font f, boolean left) {
    super(text, f, true);
    if (JumpGame.editorMode) {
      this.box = Game.audio.getNinePatch("tooltip9Box");
    }
    this.offsetX = 50;
    this.boxHeight = 150;
    // Zero keeps the animation at the layout y itself.
    this.bubbleOffset = 0;
    this.positionBox = false;
  }

  @Override
  public final void onEvent(DiscussionEvent.Event e) {
    // Only Begin is handled: the bubble is laid out at half the screen width, 100 below the top
    // edge.
    if (e == DiscussionEvent.Event.Begin) {
      this.layout((int) Settings2.halfWidth, Settings2.screenOffsetY
          + Settings2.height - 100);
      this.alpha = 0.0f;
    }
  }
}
