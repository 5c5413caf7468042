/*
 * Acts on the outcome of the reset-keys question popup, reaching the settings screen through the
 * click listener that created it.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.Gdx;

import fi.braretec.framework.screen.TransitionCallback;

final class ResetKeysDialogListener implements TransitionCallback
{
   final ResetKeysClickListener parentListener;
   
   ResetKeysDialogListener(ResetKeysClickListener parentListener) 
   {
      this.parentListener=parentListener;
   }
   
   @Override
   public final void onResult(boolean isPopupEnding, int result)
   {
      if (isPopupEnding&&result==912)
      {
         SettingsScreen menu=parentListener.menu;
         
         // The reset runs through Gdx.app.postRunnable, so it executes later on the application's
         // render thread rather than inside this callback.
         Gdx.app.postRunnable(new ResetKeysRunnable(menu));
      }
   }
}
