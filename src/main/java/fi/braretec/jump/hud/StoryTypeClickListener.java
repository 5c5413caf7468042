/*
 * Click handler that selects its stored story type on the illustration.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;

final class StoryTypeClickListener implements ClickListener {
	final DialogPopup.StoryIllustration illustration;
	final DialogPopup.StoryIllustration.StoryType type;

	StoryTypeClickListener (final DialogPopup.StoryIllustration illustration, DialogPopup.StoryIllustration.StoryType type) {
		this.illustration = illustration;
		this.type = type;
	}

	@Override
	public final void clicked () {
		this.illustration.setType(this.type);
	}
}
