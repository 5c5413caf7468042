/*
 * Exploration mission entry that asks for a sector of a given type. The constructor appends that
 * type in parentheses to the second label and builds a sector icon with an empty id and name just
 * for its artwork. draw shows the explore icon and the icon's back and front animations without
 * any DualButtonItem drawing.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.data.Missions$FindSectorParameter;
import fi.braretec.jump.data.Missions$MissionParameter;
import fi.braretec.space.map.JumpSector.Type;

final class FindSectorPopup extends DualButtonItem {
	private FrameAnimation exploreIcon;
	private SectorIcon sectorIcon;
	
	
	
	final DialogPopup popup;
	  public FindSectorPopup(DialogPopup popup,Missions$MissionParameter par,TextLabel label2) {
		  super(popup);
		  this.popup=popup;
		  
		  // The parameter must be a Missions$FindSectorParameter, or this cast throws
		  // ClassCastException.
		  Type type=((Missions$FindSectorParameter)par).getFindType();
		  
		  label2.appendText("("+type.toString()+")");
		  
		 exploreIcon=Game.audio.getAnimation("exploreIcon1", true);
		 sectorIcon =new SectorIcon("", "", type, ColorPalette.okColor);
	  }

	  @Override
	public final void draw(SpriteBatch batch) {
		exploreIcon.draw(0, baseX,baseY, scale, 0, batch);
		
		sectorIcon.backAnim.draw(0, posX-120, posY-15, batch);
		sectorIcon.anim.draw(0, posX-120, posY-15, batch);
	 }

	
}
