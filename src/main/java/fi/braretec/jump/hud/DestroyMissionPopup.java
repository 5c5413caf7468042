/*
 * Ship mission entry that draws the ShipMissionEntry content, then the "destroyIcon1" animation at
 * baseX, baseY with the entry's scale, then the primary button when one was set.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.jump.data.Missions$MissionParameter;

final class DestroyMissionPopup extends ShipMissionEntry {
	private FrameAnimation pickupIcon=Game.audio.getAnimation("pickupIcon1",true);
	private FrameAnimation deliverIcon=Game.audio.getAnimation("deliverIcon1",true);
	private FrameAnimation destroyIcon=Game.audio.getAnimation("destroyIcon1", true);
	
	final DialogPopup popup;
	  public DestroyMissionPopup(DialogPopup popup,Missions$MissionParameter par,TextLabel label2) {
		  super(popup,par,label2);
		  this.popup=popup;
	  }

	  @Override
	public final void draw(SpriteBatch batch) {
		// The base drawing comes first, so the destroy icon and the button are layered over it.
		super.draw(batch);
		destroyIcon.draw(0, baseX,baseY, scale, 0, batch);
		if(primaryButton!=null)
		primaryButton.draw(batch);
	 }

	
}
