/*
 * Attachment that draws frame 0 of a hangar's animation at the given position. Its size comes from
 * the hangar's upgrade popup animation size, and update does nothing.
 */
package fi.braretec.space.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.screen.Attachment;

final class HangarDrawable implements Attachment {

	final Hangar hangar;
	final FrameAnimation animation;

	HangarDrawable(Hangar hangar, FrameAnimation animation) {
		this.hangar = hangar;
		this.animation = animation;
	}

	@Override
	public final void update(float delta) {
	}

	@Override
	public final void draw(SpriteBatch batch, float x, float y) {
		animation.draw(0, x, y, hangar.upgradePopup.getAnimWidth(), hangar.upgradePopup.getAnimHeight(), 0, batch);
	}

}
