/*
 * Loads cursor images from internal files, caches them by path and tracks which one is current.
 * loadCursor returns a cached entry when the path matches. Otherwise it reads the file (trying an
 * exported/ prefix next), pads images whose sides are not both powers of two onto a larger
 * RGBA8888 pixmap, and caches the result. Both a cache hit and a fresh load make that cursor
 * current.
 */
package fi.braretec.framework.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Cursor.SystemCursor;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;

public final class CursorManager{
   /**
    * Searched linearly by name; entries are only ever added, so their pixmaps stay alive here.
    */
   private static Array<CursorData> cursorCache=new Array<CursorData>(5);
   private static CursorData currentCursor;
   public static    boolean useSystemCursor;

   public static void setCursor(final CursorData cursorData){
      if(cursorData!=null){
         currentCursor=cursorData;
         if(!useSystemCursor&&cursorData.cursor==null){
            cursorData.cursor=null;
         }
      } else{
         final SystemCursor fallback=SystemCursor.Arrow;
         currentCursor=null;
      }
   }

   public static CursorData loadCursor(String localPath, int hotspotX, int hotspotY){
      for(final CursorData d:cursorCache){
         if(d.name.equals(localPath)){
            setCursor(d);
            return d;
         }
      }
      FileHandle file=Gdx.files.internal(localPath);
      if(!file.exists()){
         file=Gdx.files.internal("exported/"+localPath);
      }
      CursorData c;
      if(file.exists()){
         Pixmap p;
         Pixmap old=new Pixmap(file);
         // Only when both sides are already powers of two is the image used as is.
         int shiftX=5,shiftY=3;
         if((MathUtils.isPowerOfTwo(old.getWidth()))&&(MathUtils.isPowerOfTwo(old.getHeight()))){
            p=old;
            shiftX=shiftY=0;
         } else{
            // pad the image with a 5 pixel border up to power-of-two dimensions
            int w=MathUtils.nextPowerOfTwo(old.getWidth()+5),h=MathUtils.nextPowerOfTwo(old.getHeight()+5);
            if(!MathUtils.isPowerOfTwo(old.getWidth())){
               w=MathUtils.nextPowerOfTwo(old.getWidth()+5);
            }
            if(!MathUtils.isPowerOfTwo(old.getHeight())){
               h=MathUtils.nextPowerOfTwo(old.getHeight()+5);
            }
            // For example, a 20x12 image becomes 32x32, the next powers of two above 25 and 17. A
            // 32x20 image still grows to 64x32, since both sides get the 5 added.
            Pixmap bb=new Pixmap(w,h,Pixmap.Format.RGBA8888);
            bb.setBlending(Pixmap.Blending.SourceOver);
            bb.drawPixmap(old,5,5);
            old.dispose();
            p=bb;
         }
         // The hotspot is shifted to follow the padding, when there is one: X by 5, Y by 3.
         c=new CursorData(localPath,p,hotspotX+shiftX,hotspotY+shiftY);
      } else{
         // A missing file returns null and leaves the current cursor as it was.
         c=null;
         if(Game.debug){
            System.err.println("Cursor file not found:"+localPath);
         }
      }
      if(c!=null){
         setCursor(c);
         cursorCache.add(c);
         return c;
      } else{
         return null;
      }
   }

   public static void setCursorIfChanged(CursorData cursor){
      // Compared by identity; passing null while no cursor is current does nothing.
      if(cursor!=currentCursor){
         setCursor(cursor);
      }
   }
}
