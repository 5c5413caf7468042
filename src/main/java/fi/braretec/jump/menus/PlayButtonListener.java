/*
 * Joins the menu's play widget to the menu animation. onScreenLoaded places the loaded widget
 * using the menu offsets, stores it, and registers this listener on menuAnimation. When that
 * animation finishes, onFinished adds the widget to the actor stack unless the menu is already
 * loaded. In editor mode the widget is added at once and moved to the bottom-left. clicked pushes
 * a PromoPopup with the menu's promoText.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.Gdx;

import fi.braretec.framework.animation.AnimationListener;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.loader.ScreenLoadListener;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.JumpGame;

final class PlayButtonListener implements AnimationListener, ScreenLoadListener {
   /**
    * Set by onScreenLoaded; onFinished adds it to the stack.
    */
   private Widget screen;
   final MainMenuScreen menu;

   private PlayButtonListener(MainMenuScreen menu) {
      this.menu = menu;
   }

   /**
    * The byte argument is ignored; this only forwards to the private constructor.
    */
   PlayButtonListener(MainMenuScreen menu, byte unused) {
      this(menu);
   }

   @Override
   public final void clicked() {
      PromoPopup popup = new PromoPopup();
      this.menu.pushScreen(this.menu.promoText, 93217, popup);
   }

   @Override
   public final void onScreenLoaded(Widget loaded) {
      float wideX = 90.0F;
      // The default spot is (1150, 80), shifted by the menu offsets; editor mode overrides it
      // below.
      loaded.setPosition2(1150.0F + this.menu.menuOffsetX, 80.0F + this.menu.menuOffsetY);
      this.screen = loaded;
      this.menu.menuAnimation.addListener(this);
      if (JumpGame.editorMode) {
         this.menu.addActorToStack(loaded);
         FrameAnimation animation;
         // A widget without an animation loads one, so its frame width can be measured.
         if ((animation = loaded.getAnimation()) == null) {
            loaded.loadAnimation();
            animation = loaded.getAnimation();
         }

         float y = 90.0F;
         if (animation != null) {
            // The widget is lifted by half its frame width plus a 10-pixel margin; 90 is used
            // when it has no animation.
            y = animation.getFrameWidth(0.0F) / 2.0F + 10.0F;
         }

         // Screens narrower than 1300 px use x 55 instead of 90.
         if (Gdx.graphics.getWidth() < 1300) {
            loaded.setPosition2(55.0F, y);
         } else {
            loaded.setPosition2(wideX, y);
         }
      }

   }

   @Override
   public final void onFinished() {
      // Depends on onScreenLoaded having run first; before that, screen is still null.
      if (!this.menu.loaded) {
         this.menu.addActorToStack(this.screen);
      }

   }
}
