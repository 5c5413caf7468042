/*
 * Ship mission entry that draws the ShipMissionEntry content, then the "defendIcon1" animation at
 * baseX, baseY with the entry's scale, then the primary button on top.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.jump.data.Missions$MissionParameter;

final class DefendMissionPopup extends ShipMissionEntry {
  private FrameAnimation pickupIcon=Game.audio.getAnimation("pickupIcon1",true);
  private FrameAnimation deliverIcon=Game.audio.getAnimation("deliverIcon1",true);
  private FrameAnimation defendIcon=Game.audio.getAnimation("defendIcon1",true);
	
	final DialogPopup popup;
	  public DefendMissionPopup(DialogPopup popup,Missions$MissionParameter par,TextLabel label2) {

		  super(popup,par,label2);
		  this.popup=popup;

	  }

	  @Override
	public final void draw(SpriteBatch batch) {
		super.draw(batch);
		defendIcon.draw(0, baseX,baseY, scale, 0, batch);
		// primaryButton can be null here, so it is drawn only when present.
		if(primaryButton!=null)
		primaryButton.draw(batch);
	 }

	
}
