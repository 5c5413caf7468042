/*
 * Click handler that, on each click, switches its StoryPopup to the story type fixed when the
 * handler was built.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.hud.DialogPopup.StoryIllustration.StoryType;

final class StoryClickListener implements ClickListener {
  final StoryPopup owner;
  final StoryType type;

  StoryClickListener (StoryPopup owner, StoryType type) {
    this.owner = owner;
    this.type = type;
  }

  @Override
  public void clicked () {
    owner.setType(type);
  }
}
