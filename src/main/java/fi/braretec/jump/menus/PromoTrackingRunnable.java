/*
 * Reports the current promo track code to the PromoCodes service; PromoClickListener queues it on
 * the game executor when the promo is accepted.
 */
package fi.braretec.jump.menus;

import fi.braretec.shared.Services.PromoCodes;

final class PromoTrackingRunnable implements Runnable {
   final PromoClickListener owner;

   PromoTrackingRunnable(PromoClickListener owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      (new PromoCodes("YOUR_APP_ID", "YOUR_APP_SECRET")).checkPromoCode(PromoPopup.trackCode);
   }
}
