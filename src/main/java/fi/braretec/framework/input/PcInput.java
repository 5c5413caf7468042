/*
 * Extends the base processor with a list of input handlers that see pointer movement first, plus a
 * cursor-change callback and a screen widget query. Each handler is added at most once, compared
 * by identity.
 */
package fi.braretec.framework.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Releasable;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.screen.Widget;

public abstract class PcInput extends BaseInputProcessor implements Releasable
,Runnable {
      private Widget          screen;
      private CursorChangeListener cursorListener;
private Array<InputHandler> handlers;

      public final void addHandler(InputHandler widget){
         // Created on first add; until then mouseMoved skips the handler pass.
         if(handlers==null) handlers=new Array<InputHandler>();
         if(!handlers.contains(widget, true)){
            handlers.add(widget);
         }
      }
      /**
       * Handlers that follow the pointer get its game position before the current screen does, so a tooltip the
       * screen shows wins over theirs.
       */
      @Override
      public boolean mouseMoved(final int screenX, final int screenY){
         if(handlers!=null){
            // Gives the same game coordinates as the base class, since toScreenX(1f) is scaleX:
            // offset plus screen position over scale, with Y flipped.
            final int x=(int)(Settings2.screenOffsetX+screenX/toScreenX(1f)),
                  y=(int)(Settings2.screenOffsetY+(Gdx.graphics.getHeight()-screenY)/toScreenY(1f));
            for(InputHandler handler:handlers){
               if(handler instanceof MouseMoveListener) ((MouseMoveListener)handler).updateCursor(x,y);
            }
         }
         return super.mouseMoved(screenX,screenY);
      }
      public final void setCursorListener(CursorChangeListener listener2){
         this.cursorListener=listener2;
      }
      public final CursorChangeListener getCursorListener(){
         return this.cursorListener;
      }
      public final boolean hasScreen(){
         return this.screen!=null;
      }
}
