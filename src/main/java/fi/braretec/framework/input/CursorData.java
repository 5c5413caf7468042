/*
 * Holds one cursor image and its hotspot under a name that CursorManager matches against load
 * paths; systemCursor starts as Crosshair.
 */
package fi.braretec.framework.input;

import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.Cursor.SystemCursor;
import com.badlogic.gdx.graphics.Pixmap;

public final class CursorData{
   public final String      name;
   public final Pixmap      pixmap;
   public final int         hotspotX,hotspotY;
   public       Cursor      cursor;
   public       SystemCursor systemCursor;

   public CursorData(String nam,Pixmap pix, int hotX, int hotY){
      this.name=nam;
      this.pixmap=pix;
      this.hotspotX=hotX;this.hotspotY=hotY;
      systemCursor=SystemCursor.Crosshair;
   }
}
