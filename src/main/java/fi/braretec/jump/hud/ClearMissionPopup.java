/*
 * Ship mission entry that draws the base ShipMissionEntry content, then the "deliverIcon1"
 * animation at baseX, baseY with the entry's scale, then the primary button if one exists.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.jump.data.Missions$MissionParameter;

final class ClearMissionPopup extends ShipMissionEntry {
	/**
	 * Field initializers run after the ShipMissionEntry constructor returns, so these animations
	 * are not loaded while that constructor runs.
	 */
	private FrameAnimation pickupIcon=Game.audio.getAnimation("pickupIcon1",true);
	private FrameAnimation deliverIcon=Game.audio.getAnimation("deliverIcon1",true);
	private FrameAnimation clearIcon=Game.audio.getAnimation("clearIcon1",true);
	
	final DialogPopup popup;
	  public ClearMissionPopup(DialogPopup popup,Missions$MissionParameter par,TextLabel label2) {
		  super(popup,par,label2);
		  
		  this.popup=popup;
		  
		
	  }

	  @Override
	public final void draw(SpriteBatch batch) {
		super.draw(batch);
		deliverIcon.draw(0, baseX,baseY, scale, 0, batch);
		if(primaryButton!=null)
		primaryButton.draw(batch);
	 }

	
}
