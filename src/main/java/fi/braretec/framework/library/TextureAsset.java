/*
 * A rectangle of a ManagedTexture that can be loaded, dropped and rebuilt at runtime, with
 * listeners told about it. Loading takes two steps: requestLoad sets a flag, and load builds the
 * region only while that flag is set. unload fires onUnload and drops the region. flushListeners
 * then rebuilds the region if one existed and fires onRelease on each listener.
 */
package fi.braretec.framework.library;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;

import java.util.Iterator;

/**
 * Use if needs to load / unload textures at runtime.
 */
public class TextureAsset implements Unloadable
{
public int regionX;
public int regionY;
public int regionWidth;
public int regionHeight;
public final String name,path;
public TextureRegion region;
private Array<AssetListener> listeners;
private boolean loadPending,reloadPending;
public TextureAsset(String name, ManagedTexture texture, String path,
int x,
int y,
int width,
int height)
{
// Runs the private constructor first, then sets the source, so load skips the lookup by path.
this(name,path,x,y,width,height);
this.source=texture;
}
private ManagedTexture source;
private TextureAsset(String name,String path,
 int x,
 int y,
 int width,
 int height)
{
   this.regionX=x;
   this.regionY=y;
   this.regionWidth=width;
   this.regionHeight=height;
   this.name=name;
   this.path=path;
}
public final ManagedTexture getSource() {
   return source;
}
public final void addListener(AssetListener listener){
   if(listeners==null){
      listeners=new Array<AssetListener>();
   }
   if(!listeners.contains(listener, true)){
      listeners.add(listener);
   }
}
public final Array<AssetListener> getListeners() {
   return listeners;
}
public void requestLoad() {
   loadPending=true;
}
public void load() {
   if(!loadPending) return;
   // Without a source, the texture is found by path through Game.audio; if the texture is still
   // null after loading, region keeps its previous value.
   if(source==null)source=Game.audio.findTexture(path);
   if(source.texture==null)source.load();
   Texture tex=source.texture;
   if(tex!=null)region=new TextureRegion(tex,regionX,regionY,regionWidth,regionHeight);
   loadPending=false;
}
public final void flushListeners() {
   if(reloadPending){
      requestLoad();
      load();
   }
   reloadPending=false;
   if (listeners != null) {
      final Iterator<AssetListener> iter = this.listeners.iterator();
      while(iter.hasNext()) {
         iter.next().onRelease();
         // Each listener is removed as it is notified, so it hears onRelease once and must
         // register again for the next cycle.
         iter.remove();
      }
   }
}
@Override
public final void unload() {
      if(listeners!=null) {
         for(AssetListener listener:listeners) listener.onUnload();
      }
      if(region!=null) {
         region=null;
         reloadPending=true;
      }else{
         reloadPending=false;
      }
}
}
