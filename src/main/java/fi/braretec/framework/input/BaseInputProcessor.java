/*
 * Turns raw libGDX pointer and scroll events into game coordinates and forwards each one to a
 * single receiver. That receiver is the FullInputListener in listener when one is set, otherwise
 * the game's current InputListener. Positions are divided by the scaleX/scaleY that updateScale
 * derives from window size over Settings2 width and height, then shifted by Settings2's screen
 * offset, with Y flipped so it grows upward. setGame must run before any event arrives. Each event
 * method here returns true, so every event counts as handled.
 */
package fi.braretec.framework.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.geometry.GeometryUtils;

public abstract class BaseInputProcessor implements InputProcessor
{
protected FullInputListener listener;
protected Game game;
/**
 * Last pointer position in game coordinates; only mouseMoved and touchDragged update it, touches
 * do not.
 */
public static int mouseX,mouseY;
/**
 * Read by toGamePos only, and separate from the scaleX/scaleY used to convert events.
 */
public static float scale,offsetX,offsetY;
protected final void goBack(){
   if(Game.debug){
      System.out.println("Gameinput:back button pressed");
   }
   this.game.getCurrentState().dispose();
}
public final void setGame(Game game)
{
   this.game=game;
}
@Override
public boolean mouseMoved(final int screenX, final int screenY)
{
   final InputListener in=this.game.getInput();
   final float vx = Settings2.screenOffsetX *scaleX, vy= Settings2.screenOffsetY *scaleY;
   // Equals x = screenOffsetX + screenX/scaleX and y = screenOffsetY + (height - screenY)/scaleY.
   // For example, a 1600x1200 window over an 800x600 game gives scale 2, so screen (100,200) with
   // zero offsets becomes (50,500).
   final int x=(int)((vx+screenX )/ scaleX),y=(int)((Gdx.graphics.getHeight()-(screenY- vy))/scaleY);
   mouseX=x;mouseY=y;
   // With no game input the event is dropped, even when listener is set.
   if(in!=null){
      if(this.listener!=null){
         this.listener.mouseMoved(x,y);
      }else{
         in.mouseMoved(x,y);
      }
   }
	return true;
}
@Override
public final boolean scrolled(final float amountX, final float amountY)
{
   // Listeners take whole notches: the sign of the vertical scroll amount.
   final int i=(int)Math.signum(amountY);
   final InputListener in=this.game.getInput();
   if(in!=null)
   {
      if(this.listener!=null){
         this.listener.scrolled(i);
      }else{
         in.scrolled(i);
      }
   }
	return true;
}
@Override
public final boolean touchDown(final int screenX, final int screenY, final int pointer, final int button)
{
   final float vx = Settings2.screenOffsetX *scaleX, vy= Settings2.screenOffsetY *scaleY;
   final int x=(int)((vx+screenX )/ scaleX),y=(int)((Gdx.graphics.getHeight()-(screenY- vy))/scaleY);
   final InputListener in=this.game.getInput();
   if(in!=null)
   {
      if(this.listener!=null){
         this.listener.touchDown(x,y,pointer, button);
      }else{
         in.touchDown(x,y,pointer, button);
      }
   }
	return true;
}
@Override
public final boolean touchDragged(final int screenX, final int screenY, final int pointer)
{
   final float vx = Settings2.screenOffsetX *scaleX, vy= Settings2.screenOffsetY *scaleY;
   final int x=(int)((vx+screenX )/ scaleX),y=(int)((Gdx.graphics.getHeight()-(screenY- vy))/scaleY);
   mouseX=x;mouseY=y;
   final InputListener in=this.game.getInput();
   if(in!=null)
   {
      if(this.listener!=null){
         this.listener.touchDragged(x,y,pointer);
      }else{
         in.touchDragged(x,y,pointer);
      }
   }
	return true;
}
@Override
public final boolean touchUp(final int screenX, final int screenY, final int pointer, final int button)
{
   final float vx = Settings2.screenOffsetX *scaleX, vy= Settings2.screenOffsetY *scaleY;
   final int x=(int)((vx+screenX )/ scaleX),y=(int)((Gdx.graphics.getHeight()-(screenY- vy))/scaleY);
   final InputListener in=this.game.getInput();
   if(in!=null)
   {
      if(this.listener!=null){
         this.listener.touchUp(x,y,pointer, button);
      }else{
         in.touchUp(x,y,pointer, button);
      }
   }
	return true;
}
/**
 * Window pixels per game unit; zero until updateScale runs, and stale after a window resize until
 * it runs again.
 */
private static float scaleX,scaleY;
public static void updateScale() {
   scaleX= Gdx.graphics.getWidth() /(float) Settings2.width;
   scaleY= Gdx.graphics.getHeight() /(float) Settings2.height;
}
public static float toScreenX(float x) {return x*scaleX;}
public static float toScreenY(float y) {return y*scaleY;}
public static Vector2 toGamePos(float x,float y) {
   // Writes into the shared GeometryUtils.tmp vector, so the next call overwrites the returned
   // value; copy it to keep it. For example, offsetX 10, scale 0.5 and x 30 give 20.
   GeometryUtils.tmp.x= (offsetX +x)* scale;
   GeometryUtils.tmp.y= (offsetY +y)* scale;
   return GeometryUtils.tmp;
}
}
