/*
 * Escort mission entry whose primary button links to the escorted ship's sector, taken from a
 * Missions$EscortShip parameter. setSector drops the secondary button when the given sector is the
 * one the active ship is in. draw layers the escort icon, then the secondary button, then the
 * primary button.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.jump.GameState;
import fi.braretec.jump.data.Missions$EscortShip;
import fi.braretec.jump.data.Missions$MissionParameter;
import fi.braretec.space.map.JumpSector;

final class EscortMissionPopup extends ShipMissionEntry {
	  @SuppressWarnings("unused")
	private FrameAnimation pickupIcon=Game.audio.getAnimation("pickupIcon1",true);
	  private FrameAnimation flyArrow=Game.audio.getAnimation("flyArrow1",true);
	  private FrameAnimation escortIcon=Game.audio.getAnimation("escortIcon1",true);
	
	final DialogPopup popup;
	  public EscortMissionPopup(DialogPopup popup,Missions$MissionParameter par,TextLabel label2) {
		  super(popup,par,label2);
		  
		  this.popup=popup;
		  
		  JumpSector sector=null;
		  if(par instanceof Missions$EscortShip){
			  sector=((Missions$EscortShip)par).getSector();
		  }
		  // Other parameter types, or a null sector, leave primaryButton unset, which is why draw
		  // checks it.
		  if(sector!=null){
			  primaryButton=new SectorIcon(sector.getId(), sector.getName(),sector.getType(), popup.highlightColor);
		  }
		
	  }
	
	  @Override
	protected final void setSector(JumpSector sector) {
		  super.setSector(sector);
		  // The comparison is by reference, so only the very JumpSector object the active ship
		  // holds clears the button.
		  if(sector==GameState.getActiveShip().getJumpSector())
			  secondaryButton=null;;
	  }

	  @Override
	public final void draw(SpriteBatch batch) {
		super.draw(batch);

		escortIcon.draw(0, baseX,baseY, scale, 0, batch);
		if(secondaryButton!=null){
				secondaryButton.draw(batch);
		}
		if(primaryButton!=null)
		primaryButton.draw(batch);
	 }

	
}
