/*
 * Delivery mission entry that combines the pickup view with the target ship. The
 * PickupMissionPopup constructor may post a locator for the item, and this constructor posts a
 * DeliverItemLocator. As a result, shipAnim and both buttons are filled in later on the libGDX
 * main loop, and draw skips each one while it is still null.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.jump.data.Missions$DeliverItemParameter;
import fi.braretec.jump.data.Missions$MissionParameter;
import fi.braretec.space.entities.ShipView;

final class  DeliverMissionPopup extends PickupMissionPopup {
	private FrameAnimation pickupIcon=Game.audio.getAnimation("pickupIcon1",true);
	private FrameAnimation deliverIcon=Game.audio.getAnimation("deliverIcon1",true);
	
	ShipView shipAnim;
	final DialogPopup popup;
	
	public DeliverMissionPopup(DialogPopup popup,Missions$MissionParameter par) {
		super(popup,par);
		this.popup=popup;
		
		if(par instanceof Missions$DeliverItemParameter)
			Gdx.app.postRunnable(new DeliverItemLocator(this, popup, par));
		
	}

	  @Override
	public final void draw(SpriteBatch batch) {
		  super.draw(batch);

		  // Resets the batch colour to white so the icons below are not tinted by any colour set
		  // earlier.
		  batch.setPackedColor(PartGroup.WHITE_BITS);
		  deliverIcon.draw(0, posX-60, posY, 1, 90, batch);
		  pickupIcon.draw(0, baseX,baseY, scale, 0, batch);
		  
		  if(shipAnim!=null){
			 shipAnim.animation.draw(0, posX+10, posY, shipAnim.scale, 0, batch); 
		  }
		  
		  if(secondaryButton!=null)
		  secondaryButton.draw(batch);
			  
		  if(primaryButton!=null)
		  primaryButton.draw(batch);
	 }

	
}
