package fi.braretec.jump.map;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.TrailMesh;
import fi.braretec.space.map.JumpSector;

public final class JumpLine{
	
	
	public boolean visible; 
	

	final StarMap map;

	
	public JumpSector target; 
	public JumpSector source;
	protected final TrailMesh line;

	public JumpLine(StarMap map, JumpSector source, JumpSector target) {
		super();
		this.map=map;
		this.target = target;
		this.source=source;
		Vector2 targetPos=target.getPos();
		Vector2 sourcePos=source.getPos();
		final float distance=sourcePos.dst(targetPos);
		
		FrameAnimation lineFrame=Game.audio.getAnimation("jumpLine",true);
		
		float height=lineFrame.getFrameWidth(0);
		
		// At least one section, so a link shorter than one frame width does not give a zero
		// count. For example, distance 100 with frame width 16 gives 6 sections.
		int sections=Math.max((int)(distance/height),1);
		
		line=new TrailMesh(lineFrame,sections);
		int length = sections;
		
		
		float xSegment=(targetPos.x-sourcePos.x)/length;
		float ySegment=(targetPos.y-sourcePos.y)/length;
		
		// The first point sits one segment past the source, not on it.
		float nowX=sourcePos.x+xSegment;
		float nowY=sourcePos.y+ySegment;
		// The start point plus top more points land on segments 1 to sections-1, ending one
		// segment short of the target. With 6 sections that is points 1 to 5. With 2 or fewer
		// sections the loop never runs.
		length-=2;// -2 because make sure we dont go over target pos
		
		int top=length;
		
		float alpha=map.dimLinkColor;
		this.line.setStart(nowX, nowY,alpha);
		for(int i=0;i<top;i++){
			
			nowX=nowX+xSegment;
			nowY=nowY+ySegment;
			line.addPointAtAngle(nowX, nowY,alpha);
		}
		
	}

	public final void update(float d){
		
		line.setColor(d);

	}
	
	public final void draw(SpriteBatch batch){
		line.draw(batch);
	}
	
}
