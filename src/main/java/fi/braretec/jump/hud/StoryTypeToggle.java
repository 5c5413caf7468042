/*
 * Attachment that, on each update, holds its menu item at the end of its animation while the
 * illustration's current story type is this toggle's type, and releases it otherwise. Together
 * with StoryTypeClickListener, this keeps only the selected type held. It draws nothing.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.screen.Attachment;
import fi.braretec.framework.screen.Widget;

final class StoryTypeToggle implements Attachment {
	final DialogPopup.StoryIllustration illustration;
	final DialogPopup.StoryIllustration.StoryType type;
	final Widget menuItem;

	StoryTypeToggle (final DialogPopup.StoryIllustration illustration, DialogPopup.StoryIllustration.StoryType type, Widget menuItem) {
		this.illustration = illustration;
		this.type = type;
		this.menuItem = menuItem;
	}

	@Override
	public final void update (float delta) {
		if (this.illustration.storyType == this.type) {
			this.menuItem.setHoldAtEnd(true);
		} else {
			this.menuItem.setHoldAtEnd(false);
		}
	}

	@Override
	public final void draw (SpriteBatch batch, float x, float y) {
	}
}
