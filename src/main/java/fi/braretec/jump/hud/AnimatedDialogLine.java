/*
 * Text label with a character animation beside it. Each constructor sets the animation before
 * calling layoutText, because the override reads its frame size to enlarge the height and shift
 * the offsets. setPosition then splits the position into a text point and an animation point, and
 * draw uses both.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.jump.data.Dialogs.Character;
import fi.braretec.jump.txts.Texts.Font;

class AnimatedDialogLine extends TextLabel {
protected FrameAnimation animation;
protected float posX2,posY2;
protected float yOffset;
public AnimatedDialogLine(Character source,String text,Font fontType) {
	animation=Game.audio.getAnimation(source.getAnim(), true);
	maxWidth-=110;
	layoutText(text, fontType);
	color=Color.WHITE;
	yOffset=-40;
}

public AnimatedDialogLine(FrameAnimation anim,String text,Font fontType,float yOffset) {
	this.animation=anim;
	maxWidth-=110;
	layoutText(text, fontType);
	color=Color.WHITE;
	this.yOffset=yOffset;
}

@Override
protected TextBounds layoutText(String text, Font fontType) {
	TextBounds bounds=super.layoutText(text, fontType);

	height=(int)Math.max(height,animation.getFrameHeight(0)+10);
	
	float width2=Math.max(animation.getFrameWidth(0),100);
	
	// Example: text 400 wide with a 64-pixel frame (counted as at least 100) gives 400 - 100 - 20
	// = 280.
	width=(int)(bounds.width-width2-20);
	
	offsetX=-270;
	offsetY+=40;
	
	return bounds;
}

@Override
public void setPosition(int posX, int posY) {
	super.setPosition(posX, posY);
	posX2=posX-240;
	this.posX=(float) (this.posX+Math.max(animation.getFrameWidth(0),100));
	// Example: posY 300, offsetY 120 and the default yOffset of -40 give 300 + 80 - 40 = 340.
	posY2=posY+Math.min(80, offsetY)+yOffset;
}
@Override
public void draw(SpriteBatch batch) {
	super.draw(batch);
	
	animation.draw(0, posX2, posY2, batch);
}
}
