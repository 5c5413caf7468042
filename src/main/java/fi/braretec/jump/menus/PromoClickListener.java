/*
 * Handles the promo popup's accept click. It marks the popup confirmed and closed, and queues
 * promo tracking on the game executor when a track code exists outside debug builds. It then opens
 * a link chosen from the popup's static fields, which are filled from remote config.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.Game;
import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.JumpGame;

final class PromoClickListener implements ClickListener {
   final PromoPopup popup;

   PromoClickListener(PromoPopup popup) {
      this.popup = popup;
   }

   @Override
   public final void clicked() {
      this.popup.confirmed = true;
      this.popup.open = false;
      if(!Game.debug) {
         if(PromoPopup.trackCode != null) {
            Game.runOnExecutor(new PromoTrackingRunnable(this));
         }
      }
      // With promoOpenUrl set, editor mode prefers the PC link and falls back to promoLink; other
      // modes open promoLink directly.
      if (PromoPopup.promoOpenUrl) {
    	  if (JumpGame.editorMode) {
    		  if (PromoPopup.promoLinkPc != null) {
                  Game.getInstance().platform.openUrl(PromoPopup.promoLinkPc);
              } else if (PromoPopup.promoLink != null) {
                  Game.getInstance().platform.openUrl(PromoPopup.promoLink);
              }
    	  } else {
    		  Game.getInstance().platform.openUrl(PromoPopup.promoLink);
    	  }
      } else {
	      // Otherwise a store link is picked: touch builds use the Amazon link and Android uses
	      // the Google link. Editor mode opens only the PC link or the general link, then stops.
	      String link = PromoPopup.googleLink;
	      if(JumpGame.touchEnabled) {
	         link = PromoPopup.amazonLink;
	      } else if(JumpGame.androidEnabled) {
	         link = PromoPopup.googleLink;
	      } else if(JumpGame.editorMode) {
	         if(PromoPopup.promoLinkPc != null) {
	            Game.getInstance().platform.openUrl(PromoPopup.promoLinkPc);
	            return;
	         }
	
	         if(PromoPopup.promoLink != null) {
	            Game.getInstance().platform.openUrl(PromoPopup.promoLink);
	            return;
	         }
	
	         return;
	      }
	
	      // A missing link, or the literal text null, falls back to promoLink.
	      if(link != null && !"null".equals(link)) {
	         Game.getInstance().platform.openUrl(link);
	      } else if(PromoPopup.promoLink != null) {
	         Game.getInstance().platform.openUrl(PromoPopup.promoLink);
	      }
      }
   }
}
