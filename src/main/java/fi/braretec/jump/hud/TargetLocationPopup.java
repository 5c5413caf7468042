/*
 * Mission entry that points at a target sector: the constructor turns a SectorParameter's sector
 * into the primary button, and draw shows the "clearIcon1" animation with that button over it.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.data.Missions$MissionParameter;
import fi.braretec.jump.data.Missions.SectorParameter;
import fi.braretec.space.map.JumpSector;
import fi.braretec.space.map.JumpSector.Type;

final class TargetLocationPopup extends DualButtonItem {
	@SuppressWarnings("unused")
	private FrameAnimation pickupIcon=Game.audio.getAnimation("pickupIcon1",true);
	@SuppressWarnings("unused")
	private FrameAnimation deliverIcon=Game.audio.getAnimation("deliverIcon1",true);
	private FrameAnimation clearIcon=Game.audio.getAnimation("clearIcon1",true);
	
	private SectorIcon placeholderIcon=new SectorIcon("", "", Type.Normal, Color.WHITE);
	
	final DialogPopup popup;
	  public TargetLocationPopup(DialogPopup popup,Missions$MissionParameter par) {
		  super(popup);
		  this.popup=popup;
		  
		  JumpSector location=null;
		  // Other parameter types leave location null.
		  if(par instanceof SectorParameter)
			  location=((SectorParameter)par).getSector();
		  
		  // The hidden check comes first, so a hidden mission shows "???" in the OK colour even
		  // when its sector is known.
		  if(par.isLocationHidden()){
			  primaryButton=new SectorIcon("", "???", Type.Normal, ColorPalette.okColor);
		  }
		  else if(location!=null){
			  primaryButton=new SectorIcon(location.getId(), location.getName(), location.getType(),popup.highlightColor);
		  }
	  }

	@Override
	public final void draw(SpriteBatch batch) {
		clearIcon.draw(0,baseX,baseY, scale, 0,batch);
		primaryButton.draw(batch);
	}

	
	
}
