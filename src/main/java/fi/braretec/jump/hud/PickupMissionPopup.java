/*
 * Abstract base for item pickup entries. For pickup parameters it posts a PickupItemLocator, which
 * later fills icon, background and secondaryButton. draw paints the background and then the icon
 * at posX - 120, each only once it is set.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.jump.data.Missions$MissionParameter;
import fi.braretec.jump.data.Missions$PickupItemParameter;

abstract class PickupMissionPopup extends DualButtonItem {
	  FrameAnimation icon;
	  FrameAnimation background;
	
	 	final DialogPopup popup;
		public PickupMissionPopup(DialogPopup popup,Missions$MissionParameter par) {
	  		super(popup);
			
	  		this.popup=popup;
	  		if(par instanceof Missions$PickupItemParameter){
	  			Gdx.app.postRunnable(new PickupItemLocator(this,popup,par));
	  		}
	  	}
	
	 @Override
	public void draw(SpriteBatch batch) {
	
	   if(background!=null)
	   background.draw(0, posX-120, baseY, batch);
	   
		   if(icon!=null)
		   icon.draw(0, posX-120, baseY, batch);
	 }
}
